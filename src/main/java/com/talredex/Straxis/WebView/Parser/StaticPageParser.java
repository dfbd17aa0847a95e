/*
 * During SAX parsing, each element's text is collected into one buffer. At the end of a TITLE or
 * TEXT element, the trimmed text is copied into a StaticPage created on first use; all other
 * elements are read and dropped. getData is meant to be called after the parse finishes.
 */
package com.talredex.Straxis.WebView.Parser;


import com.talredex.Straxis.Common.Parser.BaseParser;


import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for a static page feed: &lt;PAGE&gt;&lt;TITLE/&gt;&lt;TEXT&gt;html or xml, in
 * CDATA&lt;/TEXT&gt;&lt;/PAGE&gt;. getData() stays null until a TITLE or TEXT element is read.
 */
public class StaticPageParser extends BaseParser {

	public static class StaticPage {
		private String title = "";
		private String text = "";

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}
	}

	private StaticPage page;
	private StringBuffer nodeData = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing the buffer at each start tag keeps text from a parent or an earlier sibling out
		// of the next element's value.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = nodeData.toString().trim();
		nodeData.setLength(0);
		// Names match case-insensitively on localName. A repeated TITLE or TEXT overwrites the
		// earlier value.
		if (localName.equalsIgnoreCase("TITLE")) {
			if (page == null)
				page = new StaticPage();
			page.title = str;
		} else if (localName.equalsIgnoreCase("TEXT")) {
			if (page == null)
				page = new StaticPage();
			page.text = str;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text, CDATA included, across several calls, so the pieces
		// are appended.
		nodeData.append(ch, start, length);
	}

	public StaticPage getData() {
		return page;
	}

	@Override
	public String getCacheFileName() {
		return "staticpage_data";
	}

}
