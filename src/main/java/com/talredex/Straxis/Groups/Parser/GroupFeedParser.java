/*
 * SAX handler that creates Group and Member objects when their elements open and fills their
 * fields as child elements close. nodeData gathers the text between tags, and group and member
 * track the open elements. A name or image that closes inside a member goes to the member;
 * otherwise it goes to the open group. Each parse starts from empty lists.
 */
package com.talredex.Straxis.Groups.Parser;

import com.talredex.Straxis.Groups.Model.Group;
import com.talredex.Straxis.Groups.Model.Member;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the u360 groups feed, &lt;group&gt; (id, name, description, image, member...)...,
 * and the group members feed, &lt;member&gt; (name, image)... A member inside a group belongs to
 * that group; one outside any group goes to getMembers(). An empty image stays null.
 */
public class GroupFeedParser extends DefaultHandler {

	/**
	 * Reset at every element start and end, so a closing tag sees only the text since the previous
	 * tag.
	 */
	private StringBuffer nodeData = new StringBuffer();
	private List<Group> groups = new ArrayList<Group>();
	private List<Member> members = new ArrayList<Member>();
	private Group group;
	private Member member;

	@Override
	public void startDocument() throws SAXException {
		// Clears the same list objects that getData and getMembers return, so lists taken from an
		// earlier parse are emptied too.
		groups.clear();
		members.clear();
		group = null;
		member = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("group")) {
			group = new Group();
			// Added when it opens, so a group is listed even if its fields never arrive.
			groups.add(group);
		} else if (localName.equalsIgnoreCase("member")) {
			member = new Member();
			if (group != null)
				group.getMembers().add(member);
			else
				members.add(member);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("member")) {
			member = null;
		} else if (localName.equalsIgnoreCase("group")) {
			group = null;
		} else if (member != null) {
			if (localName.equalsIgnoreCase("name"))
				member.setName(data);
			else if (localName.equalsIgnoreCase("image"))
				member.setUrlToImage(data.length() > 0 ? data : null);
		} else if (group != null) {
			if (localName.equalsIgnoreCase("id"))
				group.setGroupID(data);
			else if (localName.equalsIgnoreCase("name"))
				group.setName(data);
			else if (localName.equalsIgnoreCase("description"))
				group.setDescription(data);
			else if (localName.equalsIgnoreCase("image"))
				group.setUrlToImage(data.length() > 0 ? data : null);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	public List<Group> getData() {
		return groups;
	}

	public List<Member> getMembers() {
		return members;
	}
}
