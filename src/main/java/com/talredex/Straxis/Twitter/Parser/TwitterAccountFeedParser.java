/*
 * Builds a list of TwitterAccount from SAX events. startDocument makes a fresh list, each ACCOUNT
 * start tag appends a new account, and the trimmed text of a NAME or FEEDURL end tag goes into the
 * latest account. Text gathers in one buffer that is cleared at every start and end tag, so only
 * text directly inside an element is kept. Element names are matched on localName, ignoring case.
 */
package com.talredex.Straxis.Twitter.Parser;

import android.util.Log;

import com.talredex.Straxis.Twitter.Model.TwitterAccount;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the module's account list: ACCOUNT (NAME, FEEDURL)... One TwitterAccount per
 * ACCOUNT, in feed order.
 */
public class TwitterAccountFeedParser extends DefaultHandler {

	private List<TwitterAccount> accounts = null;
	private TwitterAccount account;
	private StringBuffer nodeData = new StringBuffer();

	/** Null until a document has been parsed. */
	public List<TwitterAccount> getFeed() {
		return this.accounts;
	}

	@Override
	public void startDocument() throws SAXException {
		this.accounts = new ArrayList<TwitterAccount>();
		this.account = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("ACCOUNT")) {
			this.account = new TwitterAccount();
			this.accounts.add(this.account);
		}
		// Cleared here so text between tags, such as whitespace after the previous element, is not
		// added to this element's value.
		this.nodeData.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// A NAME or FEEDURL that comes before any ACCOUNT finds account null; the exception is
		// logged and the value is dropped.
		try {
			if (localName.equalsIgnoreCase("NAME")) {
				this.account.setAccount(this.nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("FEEDURL")) {
				this.account.setFeedURL(this.nodeData.toString().trim());
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in endElement()..." + e.toString());
		}
		this.nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// characters may be called several times for one text node, so the pieces are appended.
		this.nodeData.append(ch, start, length);
	}
}
