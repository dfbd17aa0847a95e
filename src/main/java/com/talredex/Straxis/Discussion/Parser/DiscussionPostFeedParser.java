/*
 * Collects Posts from a SAX stream. A post start tag opens a new post, each end tag sets the
 * matching field from the trimmed buffered text, and the closing post tag appends it.
 */
package com.talredex.Straxis.Discussion.Parser;

import com.talredex.Straxis.Discussion.Model.Posts;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads &lt;post&gt; elements: description, pubdate, author, authorimage. Text is trimmed.
 */
public class DiscussionPostFeedParser extends DefaultHandler {
	private StringBuffer nodeData = new StringBuffer();
	private List<Posts> posts = new ArrayList<Posts>();
	private Posts post;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Every start tag clears the buffer, so a field receives only the text of its own element.
		if (localName.equalsIgnoreCase("post")) post = new Posts();
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		// End tags outside a post are ignored.
		if (post == null) return;
		if (localName.equalsIgnoreCase("description")) post.setDescription(data);
		else if (localName.equalsIgnoreCase("pubdate")) post.setPubDate(data);
		else if (localName.equalsIgnoreCase("author")) post.setAuthor(data);
		else if (localName.equalsIgnoreCase("authorimage") && data.length() > 0) post.setUrlToAuthorImage(data);
		else if (localName.equalsIgnoreCase("post")) {
			// Only posts whose closing tag arrives are added.
			posts.add(post);
			post = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	/** The posts in feed order; empty, never null, before a parse. */
	public List<Posts> getData() {
		return posts;
	}
}
