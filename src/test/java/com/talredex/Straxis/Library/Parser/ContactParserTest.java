/*
 * Checks ContactParser on a feed with two sections. Each SECTION becomes one Contact, in feed
 * order, with its trimmed title, its addresses and its position. PHONE and EMAIL entries attach to
 * the section that encloses them. The second section lacks an address, a position and an email, so
 * it keeps empty strings and an empty email list.
 */
package com.talredex.Straxis.Library.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Straxis.Library.Model.Contact;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactParserTest {
	/**
	 * The spaces around Circulation test trimming. Reference has only a title and one phone.
	 */
	private static final String FEED = "<CONTACTS>"
			+ "<SECTION><TITLE> Circulation </TITLE><ADDRESS1>1 Library Way</ADDRESS1><ADDRESS2>Room 2</ADDRESS2>"
			+ "<LATITUDE>30.41</LATITUDE><LONGITUDE>-91.18</LONGITUDE>"
			+ "<PHONE><PHONEDISPLAY>555-0100</PHONEDISPLAY></PHONE><PHONE><PHONEDISPLAY>555-0101</PHONEDISPLAY></PHONE>"
			+ "<EMAIL><EMAILDISPLAY>circ@example.edu</EMAILDISPLAY></EMAIL></SECTION>"
			+ "<SECTION><TITLE>Reference</TITLE><PHONE><PHONEDISPLAY>555-0200</PHONEDISPLAY></PHONE></SECTION>"
			+ "</CONTACTS>";

	@Test
	public void phonesAndEmailsBelongToTheirSection() throws Exception {
		List<Contact> contacts = Feeds.parse(new ContactParser(), FEED).getData();
		assertEquals(2, contacts.size());
		Contact circ = contacts.get(0);
		assertEquals("Circulation|1 Library Way|Room 2|30.41|-91.18", circ.getContactTitle() + "|" + circ.getAddress1()
				+ "|" + circ.getAddress2() + "|" + circ.getLatitude() + "|" + circ.getLongitude());
		assertEquals(2, circ.getPhones().size());
		// getNumbers returns the PHONEDISPLAY text. Index 1 holding the second number shows that
		// the phones keep their feed order.
		assertEquals("555-0101", circ.getPhones().get(1).getNumbers());
		assertEquals("circ@example.edu", circ.getEmails().get(0).getEmail());
		assertEquals(1, contacts.get(1).getPhones().size());
		assertEquals("555-0200", contacts.get(1).getPhones().get(0).getNumbers());
	}

	@Test
	public void missingAddressAndPositionStayEmptySoNoMapLinkIsMade() throws Exception {
		Contact ref = Feeds.parse(new ContactParser(), FEED).getData().get(1);
		// Missing address and latitude read as empty strings, not null, and missing emails as an
		// empty list, so the joined result is "||0".
		assertEquals("||0", ref.getAddress1() + "|" + ref.getLatitude() + "|" + ref.getEmails().size());
	}
}
