/*
 * Turns one Contact into a list of ContactsContract insert operations and applies them in a single
 * applyBatch call. The first operation creates the raw contact, and every later row refers back to
 * its result at index 0, so that operation must stay first. insertContact reports the outcome as a
 * boolean and logs any exception instead of throwing.
 */
package com.talredex.Straxis.Directory.ContactAdder;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.talredex.Straxis.Directory.Model.Contact;

import java.util.ArrayList;

/**
 * Adds a directory person to the phone's contacts through ContactsContract (needs WRITE_CONTACTS).
 * Feed types become custom labels.
 */
public class ContactAPI {
	/**
	 * Created on the first getAPI call and reused after that.
	 */
	private static ContactAPI api;

	public static ContactAPI getAPI() {
		if (api == null) api = new ContactAPI();
		return api;
	}

	public boolean insertContact(ContentResolver resolver, Contact contact) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Must remain at index 0 because data() back-references that position for RAW_CONTACT_ID.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(data(StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, contact.getFullName()).build());
		// An organization row is always added, even when company, job title and department are all
		// empty strings.
		ops.add(data(Organization.CONTENT_ITEM_TYPE)
				.withValue(Organization.COMPANY, contact.getCompany())
				.withValue(Organization.TITLE, contact.getJobTitle())
				.withValue(Organization.DEPARTMENT, contact.getDepartment())
				.withValue(Organization.TYPE, Organization.TYPE_WORK).build());
		// Each phone, email and address becomes its own data row with TYPE_CUSTOM, so the feed's
		// type string is stored verbatim as the label.
		for (Contact.Phone phone : contact.getPhones()) {
			ops.add(data(Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, phone.getNumber())
					.withValue(Phone.TYPE, Phone.TYPE_CUSTOM)
					.withValue(Phone.LABEL, phone.getType()).build());
		}
		for (Contact.Email email : contact.getEmails()) {
			ops.add(data(Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, email.getEmailAddress())
					.withValue(Email.TYPE, Email.TYPE_CUSTOM)
					.withValue(Email.LABEL, email.getType()).build());
		}
		for (Contact.Address address : contact.getAddress()) {
			String street = address.getStreet1();
			// Example: street1 "1 Main St" with street2 "Suite 4" gives "1 Main St\nSuite 4",
			// while an empty street2 leaves street1 unchanged.
			if (address.getStreet2().length() > 0) street += "\n" + address.getStreet2();
			ops.add(data(StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.STREET, street)
					.withValue(StructuredPostal.CITY, address.getCity())
					.withValue(StructuredPostal.REGION, address.getState())
					.withValue(StructuredPostal.POSTCODE, address.getZipCode())
					.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_CUSTOM)
					.withValue(StructuredPostal.LABEL, address.getType()).build());
		}
		// No note row is written for an empty note.
		if (contact.getNote().length() > 0) {
			ops.add(data(Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, contact.getNote()).build());
		}
		// A failure anywhere in the batch, such as a RemoteException or
		// OperationApplicationException, is logged and returns false.
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			Log.e("ContactAPI", "insertContact", e);
			return false;
		}
	}

	/** A data row for the raw contact inserted by the first operation. */
	private ContentProviderOperation.Builder data(String mimeType) {
		// The back reference fills RAW_CONTACT_ID with the id produced by operation 0, the raw
		// contact insert.
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}
}
