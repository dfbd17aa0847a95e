package com.talredex.Straxis.Polls.Model;

/**
 * One answer of a poll: the id sent with a vote and the label shown.
 */
public class Option {

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
