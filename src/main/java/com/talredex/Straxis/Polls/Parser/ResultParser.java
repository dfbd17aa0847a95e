package com.talredex.Straxis.Polls.Parser;

import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Polls.Model.Option;
import com.talredex.Straxis.Polls.Model.Poll;
import com.talredex.Straxis.Polls.Model.Result;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the polls feed and the poll results feed, which share one shape:
 * POLL (ISERVGUID, TEXT, OPTION (ID, VALUE, VOTES)...)... VOTES appears only in results.
 * Results are always fetched fresh, so nothing is cached.
 */
public class ResultParser extends BaseParser {

	private static final String TAG = "ResultParser";
	private StringBuffer nodeData = new StringBuffer();
	private ArrayList<Poll> polls = new ArrayList<Poll>();
	private Poll poll;
	private Option option;

	@Override
	public void startDocument() throws SAXException {
		polls.clear();
		poll = null;
		option = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("POLL")) {
				poll = new Poll();
				polls.add(poll);
			} else if (localName.equalsIgnoreCase("OPTION")) {
				option = new Option();
				poll.getOptions().add(option);
			}
		} catch (Exception e) {
			Log.e(TAG, " :raised in startElement()..." + e.toString());
		}
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			String localData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("ISERVGUID")) {
				poll.setIservGuid(localData);
			} else if (localName.equalsIgnoreCase("TEXT")) {
				poll.setText(localData);
			} else if (localName.equalsIgnoreCase("ID")) {
				option.setId(localData);
			} else if (localName.equalsIgnoreCase("VALUE")) {
				option.setValue(localData);
			} else if (localName.equalsIgnoreCase("VOTES")) {
				Result result = new Result();
				result.setVoteCount(Integer.parseInt(localData));
				poll.getResults().add(result);
			}
		} catch (Exception e) {
			Log.e(TAG, " :raised in endElement()..." + e.toString());
		}
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	/** All polls of the feed, in feed order. */
	public ArrayList<Poll> getPolls() {
		return polls;
	}

	/** The poll of a results feed; null until one has been parsed. */
	public Poll getResultPoll() {
		return polls.isEmpty() ? null : polls.get(0);
	}

	@Override
	public String getCacheFileName() {
		return "pollresult";
	}

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE;
	}

}
