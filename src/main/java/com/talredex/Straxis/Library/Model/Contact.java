/*
 * Parcelable model of one contact section, holding a list of Phones and a list of Emails, which
 * are Parcelable too. writeToParcel writes the five strings and then both lists. The parcel
 * constructor reads them back in the same order, using each nested type's CREATOR to rebuild its
 * list. The lists start empty and grow through addPhones and addEmails.
 */
package com.talredex.Straxis.Library.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact SECTION: title, address, map position and its phones and emails. Text fields are
 * "" when the feed leaves them out.
 */
public class Contact implements Parcelable
{
	private String contactTitle = "";
	private String address1 = "";
	private String address2 = "";
	private String latitude = "";
	private String longitude = "";
	/**
	 * Start empty so addPhones and addEmails can append without a null check.
	 */
	private List<Phones> phones = new ArrayList<Phones>();
	private List<Emails> emails = new ArrayList<Emails>();

	public Contact()
	{

	}

	/**
	 * The field order must match writeToParcel: title, address1, address2, latitude, longitude,
	 * phones, emails. A mismatch shifts every later value.
	 */
	public Contact(Parcel source)
	{
		contactTitle = source.readString();
		address1 = source.readString();
		address2 = source.readString();
		// Latitude and longitude stay strings; nothing in this class reads them as numbers.
		latitude = source.readString();
		longitude = source.readString();
		phones = source.createTypedArrayList(Phones.CREATOR);
		emails = source.createTypedArrayList(Emails.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(contactTitle);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeTypedList(phones);
		dest.writeTypedList(emails);
	}

	public String getContactTitle()
	{
		return contactTitle;
	}

	public void setContactTitle(String contactTitle)
	{
		this.contactTitle = contactTitle;
	}

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	/**
	 * Returns the live list, so changes made through it show in the contact and in any later
	 * parcel.
	 */
	public List<Phones> getPhones()
	{
		return phones;
	}

	/**
	 * Appends one entry and keeps duplicates.
	 */
	public void addPhones(Phones phone)
	{
		phones.add(phone);
	}

	public List<Emails> getEmails()
	{
		return emails;
	}

	/**
	 * Appends one entry and keeps duplicates, like addPhones.
	 */
	public void addEmails(Emails email)
	{
		emails.add(email);
	}

	public static final Creator<Contact> CREATOR = new Creator<Contact>()
	{
		@Override
		public Contact[] newArray(int size)
		{
			return new Contact[size];
		}

		@Override
		public Contact createFromParcel(Parcel source)
		{
			return new Contact(source);
		}
	};

	/**
	 * One phone entry, held as a single string; Contact parcels a list of these.
	 */
	public static class Phones implements Parcelable
	{
		private String numbers = "";

		public Phones()
		{

		}

		public Phones(Parcel source)
		{
			numbers = source.readString();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(numbers);
		}

		public String getNumbers()
		{
			return numbers;
		}

		public void setNumbers(String numbers)
		{
			this.numbers = numbers;
		}

		public static final Creator<Phones> CREATOR = new Creator<Phones>()
		{
			@Override
			public Phones[] newArray(int size)
			{
				return new Phones[size];
			}

			@Override
			public Phones createFromParcel(Parcel source)
			{
				return new Phones(source);
			}
		};
	}

	/**
	 * One email entry, held as a single string and parcelled the same way as Phones.
	 */
	public static class Emails implements Parcelable
	{
		private String email = "";

		public Emails()
		{

		}

		public Emails(Parcel source)
		{
			email = source.readString();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(email);
		}

		public String getEmail()
		{
			return email;
		}

		public void setEmail(String email)
		{
			this.email = email;
		}

		public static final Creator<Emails> CREATOR = new Creator<Emails>()
		{
			@Override
			public Emails[] newArray(int size)
			{
				return new Emails[size];
			}

			@Override
			public Emails createFromParcel(Parcel source)
			{
				return new Emails(source);
			}
		};
	}
}
