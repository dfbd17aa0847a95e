package com.talredex.Straxis.Info.Parser;


import com.talredex.Straxis.Common.Parser.BaseParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the terms of use feed: the text of its TEXT elements, joined by a blank line.
 * TermOfUse shows getParsedData().toString() without its first 16 chars ("[[Terms of Use, ") and
 * last 5 (", .]]"), so the single row is [HEADER, text, END]. No text gives an empty list.
 */
public class TermofUseHandeler extends BaseParser {

	private static final String HEADER = "Terms of Use";
	private static final String END = ".";
	private ArrayList<ArrayList<String>> parsedData = new ArrayList<ArrayList<String>>();
	private StringBuffer text = new StringBuffer();
	private StringBuffer nodeData = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		parsedData.clear();
		text.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = nodeData.toString().trim();
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("TEXT") && str.length() > 0) {
			if (text.length() > 0)
				text.append("\n\n");
			text.append(str);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		if (text.length() > 0) {
			ArrayList<String> row = new ArrayList<String>();
			row.add(HEADER);
			row.add(text.toString());
			row.add(END);
			parsedData.add(row);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	public ArrayList<ArrayList<String>> getParsedData() {
		return parsedData;
	}

	@Override
	public String getCacheFileName() {
		return "terms_data";
	}

}
