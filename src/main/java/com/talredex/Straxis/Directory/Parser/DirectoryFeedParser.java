/*
 * Builds Contact objects from a SAX stream. Each start tag reads its type attribute and clears the
 * shared text buffer. Each end tag takes the trimmed text and routes it to the open address, else
 * to the open contact, or closes whichever is open. Contacts are appended only when their closing
 * tag arrives.
 */
package com.talredex.Straxis.Directory.Parser;

import com.talredex.Straxis.Directory.Model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads &lt;contact&gt; elements: fullname, jobtitle, department, company, imageurl, note,
 * &lt;address type&gt; (street1, street2, city, state, zipcode), &lt;phone type&gt; and
 * &lt;email type&gt;. Element names are matched ignoring case; text is trimmed.
 */
public class DirectoryFeedParser extends DefaultHandler {
	private StringBuffer nodeData = new StringBuffer();
	private List<Contact> contacts = new ArrayList<Contact>();
	private Contact contact;
	private Contact.Address address;
	/**
	 * Holds the type attribute of the most recent start tag, or "" when it is absent; phones,
	 * emails and addresses use it.
	 */
	private String type;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Read on every start tag, so a phone or email uses its own tag's type, provided no child
		// element starts inside it.
		type = atts.getValue("type");
		if (type == null) type = "";
		if (localName.equalsIgnoreCase("contact")) {
			contact = new Contact();
		} else if (localName.equalsIgnoreCase("address") && contact != null) {
			address = new Contact.Address(type);
		}
		// Clearing here means an element's text is only what follows its latest start tag.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		// End tags outside a contact are ignored.
		if (contact == null) return;
		// While an address is open, only its own fields and the closing address tag are handled;
		// other contact fields inside it are dropped.
		if (address != null) {
			if (localName.equalsIgnoreCase("street1")) address.setStreet1(data);
			else if (localName.equalsIgnoreCase("street2")) address.setStreet2(data);
			else if (localName.equalsIgnoreCase("city")) address.setCity(data);
			else if (localName.equalsIgnoreCase("state")) address.setState(data);
			else if (localName.equalsIgnoreCase("zipcode")) address.setZipCode(data);
			else if (localName.equalsIgnoreCase("address")) {
				contact.getAddress().add(address);
				address = null;
			}
		} else if (localName.equalsIgnoreCase("fullname")) contact.setFullName(data);
		else if (localName.equalsIgnoreCase("jobtitle")) contact.setJobTitle(data);
		else if (localName.equalsIgnoreCase("department")) contact.setDepartment(data);
		else if (localName.equalsIgnoreCase("company")) contact.setCompany(data);
		else if (localName.equalsIgnoreCase("imageurl")) contact.setImageURL(data);
		else if (localName.equalsIgnoreCase("note")) contact.setNote(data);
		else if (localName.equalsIgnoreCase("phone") && data.length() > 0) contact.getPhones().add(new Contact.Phone(type, data));
		else if (localName.equalsIgnoreCase("email") && data.length() > 0) contact.getEmails().add(new Contact.Email(type, data));
		else if (localName.equalsIgnoreCase("contact")) {
			contacts.add(contact);
			contact = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	/** The parsed contacts, in feed order; empty, never null, before a parse. */
	public List<Contact> getData() {
		return contacts;
	}
}
