/*
 * One poll question with its guid, text, options and vote counts. The option and result lists
 * start empty and are filled in place through their getters by ResultParser.
 */
package com.talredex.Straxis.Polls.Model;

import java.util.ArrayList;

/**
 * One poll question. Results are filled only by the results feed.
 */
public class Poll {

	private String iservGuid;
	private String text;
	private ArrayList<Option> options = new ArrayList<Option>();
	private ArrayList<Result> results = new ArrayList<Result>();

	public String getIservGuid() {
		return iservGuid;
	}

	public void setIservGuid(String iservGuid) {
		this.iservGuid = iservGuid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<Option> getOptions() {
		return options;
	}

	public ArrayList<Result> getResults() {
		return results;
	}
}
