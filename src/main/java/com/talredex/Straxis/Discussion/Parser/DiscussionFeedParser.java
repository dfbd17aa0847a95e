/*
 * Builds Discussion objects from a SAX stream, attaching each topic to the forum currently open.
 * Start tags open a forum, or a topic when a forum is open, and clear the shared text buffer. End
 * tags assign the trimmed text to the open topic if there is one, otherwise to the forum.
 */
package com.talredex.Straxis.Discussion.Parser;

import com.talredex.Straxis.Discussion.Model.Discussion;
import com.talredex.Straxis.Discussion.Model.Topic;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads &lt;discussion&gt; elements (id, name, image) each holding &lt;topic&gt; elements (id,
 * name). Inside a topic, id and name belong to the topic. Text is trimmed.
 */
public class DiscussionFeedParser extends DefaultHandler {
	private StringBuffer nodeData = new StringBuffer();
	private List<Discussion> discussions = new ArrayList<Discussion>();
	private Discussion discussion;
	private Topic topic;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("discussion")) {
			discussion = new Discussion();
		} else if (localName.equalsIgnoreCase("topic") && discussion != null) {
			topic = new Topic();
		}
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		// End tags outside a discussion are ignored.
		if (discussion == null) return;
		if (topic != null) {
			if (localName.equalsIgnoreCase("id")) topic.setId(data);
			else if (localName.equalsIgnoreCase("name")) topic.setName(data);
			else if (localName.equalsIgnoreCase("topic")) {
				discussion.getTopics().add(topic);
				topic = null;
			}
		} else if (localName.equalsIgnoreCase("id")) discussion.setId(data);
		else if (localName.equalsIgnoreCase("name")) discussion.setName(data);
		else if (localName.equalsIgnoreCase("image") && data.length() > 0) discussion.setUrlToImage(data);
		else if (localName.equalsIgnoreCase("discussion")) {
			// A forum is added only at its closing tag, so one left unclosed at the end of the
			// stream never reaches the list.
			discussions.add(discussion);
			discussion = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	/** The forums in feed order; empty, never null, before a parse. */
	public List<Discussion> getData() {
		return discussions;
	}
}
