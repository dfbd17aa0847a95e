/*
 * Parses one fixed directory feed with DirectoryFeedParser and checks the Contact list. A fullname
 * outside any contact is ignored. Each contact's fields, address, phones and emails go to the
 * right place, an empty phone element is dropped, and missing fields read as empty strings.
 * Sorting contacts compares full names without regard to case.
 */
package com.talredex.Straxis.Directory.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.jvmhost.Feeds;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectoryFeedParserTest {
	/**
	 * The first fullname sits outside any contact. One name is padded with spaces to show
	 * trimming, the Fax phone is empty, and two names start in lower case to test the sort.
	 */
	private static final String FEED = "<directory><fullname>Not a contact</fullname>"
			+ "<contact><fullname> Ann Lee </fullname><jobtitle>Registrar</jobtitle><department>Records</department>"
			+ "<company>LU</company><imageurl>http://x/a.jpg</imageurl><note>Mornings</note>"
			+ "<address type=\"Office\"><street1>1 Main</street1><street2>Suite 2</street2><city>Ruston</city>"
			+ "<state>LA</state><zipcode>71270</zipcode></address>"
			+ "<phone type=\"Office\">318 555 1234</phone><phone type=\"Fax\"/><email type=\"Work\">ann@lu.edu</email></contact>"
			+ "<contact><fullname>bob Ray</fullname></contact>"
			+ "<contact><fullname>al Fox</fullname></contact></directory>";

	@Test
	public void fieldsGoToTheirContactAddressPhoneAndEmail() throws Exception {
		List<Contact> contacts = Feeds.parse(new DirectoryFeedParser(), FEED).getData();
		// Three contacts only: the stray fullname does not start a fourth.
		assertEquals(3, contacts.size());
		Contact ann = contacts.get(0);
		// Leading and trailing spaces in the name are removed.
		assertEquals("Ann Lee", ann.getFullName());
		assertEquals("Registrar|Records|LU|http://x/a.jpg|Mornings", ann.getJobTitle() + "|" + ann.getDepartment() + "|"
				+ ann.getCompany() + "|" + ann.getImageURL() + "|" + ann.getNote());
		Contact.Address address = ann.getAddress().get(0);
		assertEquals("Office|1 Main|Suite 2|Ruston|LA|71270", address.getType() + "|" + address.getStreet1() + "|"
				+ address.getStreet2() + "|" + address.getCity() + "|" + address.getState() + "|" + address.getZipCode());
		assertEquals("Office", ann.getPhones().get(0).getType());
		assertEquals("318 555 1234", ann.getPhones().get(0).getNumber());
		assertEquals("Work", ann.getEmails().get(0).getType());
		assertEquals("ann@lu.edu", ann.getEmails().get(0).getEmailAddress());
	}

	@Test
	public void emptyPhonesAreSkippedAndMissingFieldsAreEmpty() throws Exception {
		List<Contact> contacts = Feeds.parse(new DirectoryFeedParser(), FEED).getData();
		// The empty Fax phone is skipped, leaving only the Office phone.
		assertEquals(1, contacts.get(0).getPhones().size());
		Contact bob = contacts.get(1);
		// The joined string equals "" only if every field is an empty string; a null field would
		// add "null".
		assertEquals("", bob.getJobTitle() + bob.getDepartment() + bob.getCompany() + bob.getImageURL() + bob.getNote());
		// Calling size() on each list also shows that missing lists come back empty rather than
		// null.
		assertEquals(0, bob.getPhones().size() + bob.getEmails().size() + bob.getAddress().size());
	}

	@Test
	public void contactsSortByFullNameIgnoringCase() throws Exception {
		List<Contact> contacts = Feeds.parse(new DirectoryFeedParser(), FEED).getData();
		// A case-sensitive sort would give "Ann Lee, al Fox, bob Ray", because 'A' sorts before
		// 'a'. Ignoring case, "al" comes before "ann" since 'l' < 'n'.
		Collections.sort(contacts);
		assertEquals("al Fox,Ann Lee,bob Ray", contacts.get(0).getFullName() + "," + contacts.get(1).getFullName() + ","
				+ contacts.get(2).getFullName());
	}
}
