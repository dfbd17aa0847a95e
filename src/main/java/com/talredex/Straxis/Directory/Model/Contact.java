/*
 * Represents one directory person: six text fields plus lists of addresses, phones and emails,
 * filled by DirectoryFeedParser and read by ContactAPI. Parcelling is done by hand: the six
 * strings first, then for each list a count followed by that many entries' fields. The private
 * Parcel constructor must read exactly the same sequence.
 */
package com.talredex.Straxis.Directory.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory person. Strings default to "" so callers can test them without null checks.
 * Contacts sort by full name, ignoring case.
 */
public class Contact implements Parcelable, Comparable<Contact> {
	private String fullName = "";
	private String jobTitle = "";
	private String department = "";
	private String company = "";
	private String imageURL = "";
	private String note = "";
	private ArrayList<Address> address = new ArrayList<Address>();
	private ArrayList<Phone> phones = new ArrayList<Phone>();
	private ArrayList<Email> emails = new ArrayList<Email>();

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	public Contact() {
	}

	/**
	 * Any change to the field order or to a list's entry layout must be mirrored in writeToParcel,
	 * or every later read is shifted.
	 */
	private Contact(Parcel in) {
		fullName = in.readString();
		jobTitle = in.readString();
		department = in.readString();
		company = in.readString();
		imageURL = in.readString();
		note = in.readString();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// The type is the first string of each address entry because the constructor takes it;
			// the other five fields are assigned directly.
			Address a = new Address(in.readString());
			a.street1 = in.readString();
			a.street2 = in.readString();
			a.city = in.readString();
			a.state = in.readString();
			a.zipCode = in.readString();
			address.add(a);
		}
		count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Java evaluates arguments left to right, so the first string read becomes the type
			// and the second the number, matching writeToParcel.
			phones.add(new Phone(in.readString(), in.readString()));
		}
		count = in.readInt();
		for (int i = 0; i < count; i++) {
			emails.add(new Email(in.readString(), in.readString()));
		}
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the live list, and DirectoryFeedParser appends addresses through it.
	 */
	public List<Address> getAddress() {
		return address;
	}

	public List<Phone> getPhones() {
		return phones;
	}

	public List<Email> getEmails() {
		return emails;
	}

	/**
	 * Example: "alice" sorts before "Bob" here, though a case-sensitive compare would put "Bob"
	 * first, since 'B' is below 'a'.
	 */
	public int compareTo(Contact another) {
		return fullName.compareToIgnoreCase(another.fullName);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fullName);
		out.writeString(jobTitle);
		out.writeString(department);
		out.writeString(company);
		out.writeString(imageURL);
		out.writeString(note);
		out.writeInt(address.size());
		// Private fields of the nested classes are read directly, which Java allows within the
		// enclosing class.
		for (Address a : address) {
			out.writeString(a.type);
			out.writeString(a.street1);
			out.writeString(a.street2);
			out.writeString(a.city);
			out.writeString(a.state);
			out.writeString(a.zipCode);
		}
		out.writeInt(phones.size());
		for (Phone p : phones) {
			out.writeString(p.type);
			out.writeString(p.number);
		}
		out.writeInt(emails.size());
		for (Email e : emails) {
			out.writeString(e.type);
			out.writeString(e.emailAddress);
		}
	}

	/**
	 * Every field starts as "", and only the type is fixed by the constructor.
	 */
	public static class Address {
		private String type = "", street1 = "", street2 = "", city = "", state = "", zipCode = "";

		public Address(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public String getStreet1() {
			return street1;
		}

		public void setStreet1(String street1) {
			this.street1 = street1;
		}

		public String getStreet2() {
			return street2;
		}

		public void setStreet2(String street2) {
			this.street2 = street2;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}
	}

	/**
	 * Phone and Email have no setters, so type and value are fixed when the parser builds them.
	 */
	public static class Phone {
		private String type, number;

		public Phone(String type, String number) {
			this.type = type;
			this.number = number;
		}

		public String getType() {
			return type;
		}

		public String getNumber() {
			return number;
		}
	}

	public static class Email {
		private String type, emailAddress;

		public Email(String type, String emailAddress) {
			this.type = type;
			this.emailAddress = emailAddress;
		}

		public String getType() {
			return type;
		}

		public String getEmailAddress() {
			return emailAddress;
		}
	}
}
