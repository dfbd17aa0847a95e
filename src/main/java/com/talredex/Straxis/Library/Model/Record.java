/*
 * Parcelable model of one catalogue record: seven strings and a list of Detail entries. A Detail
 * keeps a name and a value that grows by one line per added value, with a flag that turns on once
 * a second value is joined. Both classes write their fields in a fixed order that their parcel
 * constructors read back in the same order.
 */
package com.talredex.Straxis.Library.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalogue search result. Text fields are "" when the feed leaves them out.
 */
public class Record implements Parcelable
{
	private String bookid = "";
	private String bookTitle = "";
	private String author = "";
	private String publisher = "";
	private String status = "";
	private String imageURL = "";
	private String callNumber = "";
	/**
	 * Holds Detail entries. There is no setter, so entries are added to the list that
	 * getDescription returns.
	 */
	private List<Detail> description = new ArrayList<Detail>();

	public Record()
	{

	}

	/**
	 * The read order must match writeToParcel: bookid, bookTitle, author, publisher, status,
	 * imageURL, callNumber, then the Detail list.
	 */
	public Record(Parcel source)
	{
		bookid = source.readString();
		bookTitle = source.readString();
		author = source.readString();
		publisher = source.readString();
		status = source.readString();
		imageURL = source.readString();
		callNumber = source.readString();
		description = source.createTypedArrayList(Detail.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(bookid);
		dest.writeString(bookTitle);
		dest.writeString(author);
		dest.writeString(publisher);
		dest.writeString(status);
		dest.writeString(imageURL);
		dest.writeString(callNumber);
		dest.writeTypedList(description);
	}

	public String getBookid()
	{
		return bookid;
	}

	public void setBookid(String bookid)
	{
		this.bookid = bookid;
	}

	public String getBookTitle()
	{
		return bookTitle;
	}

	public void setBookTitle(String bookTitle)
	{
		this.bookTitle = bookTitle;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getPublisher()
	{
		return publisher;
	}

	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getImageURL()
	{
		return imageURL;
	}

	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
	}

	public String getCallNumber()
	{
		return callNumber;
	}

	public void setCallNumber(String callNumber)
	{
		this.callNumber = callNumber;
	}

	public List<Detail> getDescription()
	{
		return description;
	}

	public static final Creator<Record> CREATOR = new Creator<Record>()
	{
		@Override
		public Record[] newArray(int size)
		{
			return new Record[size];
		}

		@Override
		public Record createFromParcel(Parcel source)
		{
			return new Record(source);
		}
	};

	/**
	 * One name/value line of a record's details. A detail given several values holds them one per
	 * line and is multi-line.
	 */
	public static class Detail implements Parcelable
	{
		private String name = "";
		private String value = "";
		private boolean multiLine = false;

		public Detail()
		{

		}

		public Detail(Parcel source)
		{
			name = source.readString();
			value = source.readString();
			// The flag is stored as an int, 1 for true and 0 for false; any value other than 1
			// reads back as false.
			multiLine = source.readInt() == 1;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(name);
			dest.writeString(value);
			dest.writeInt(multiLine ? 1 : 0);
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getValue()
		{
			return value;
		}

		/**
		 * Takes the value as is while it is empty; after that each value is joined with a newline
		 * and sets multiLine. Example: addValue("Art") gives "Art", not multi-line, and then
		 * addValue("History") gives "Art\nHistory", multi-line. An empty first value leaves the
		 * value empty, so addValue("") then addValue("B") gives "B" with multiLine false. A later
		 * empty value still adds a line: "A" then "" gives "A\n".
		 */
		public void addValue(String line)
		{
			if (value.length() > 0)
			{
				value = value + "\n" + line;
				multiLine = true;
			} else
				value = line;
		}

		public boolean isMultiLine()
		{
			return multiLine;
		}

		public static final Creator<Detail> CREATOR = new Creator<Detail>()
		{
			@Override
			public Detail[] newArray(int size)
			{
				return new Detail[size];
			}

			@Override
			public Detail createFromParcel(Parcel source)
			{
				return new Detail(source);
			}
		};
	}
}
