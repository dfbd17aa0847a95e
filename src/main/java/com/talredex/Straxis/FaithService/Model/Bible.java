/*
 * Maps the nested bible JSON onto four levels of Parcelable classes, so Gson can parse the whole
 * tree and Android can pass it between components in one parcel. Each level holds a title and a
 * list of the level below, ending in chapters that carry a link. Each class writes its own fields
 * and then its child list. Its Parcel constructor reads them back in the same order, so the nested
 * creators rebuild the tree from the top down.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the bible feed: Testaments > BookGroups > Books > Chapters (each with a Link).
 */
public class Bible implements Parcelable
{
	/**
	 * Gson builds this class through the no-arg constructor, so the empty list stays when the
	 * Testaments key is absent, while an explicit JSON null replaces it with null.
	 */
	@SerializedName( "Testaments" )
	private List<Testament> testaments = new ArrayList<Testament>();

	public Bible()
	{

	}

	public Bible( Parcel source )
	{
		// Reads the list that writeToParcel wrote, building each testament through
		// Testament.CREATOR; a list written as null comes back as null.
		testaments = source.createTypedArrayList( Testament.CREATOR );
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// The whole tree is flattened here, since each testament writes its own groups, books and
		// chapters in turn.
		dest.writeTypedList( testaments );
	}

	/**
	 * Always an ArrayList (Gson and the parcel both build one); FaithBible casts it.
	 */
	public List<Testament> getTestaments()
	{
		return testaments;
	}

	/**
	 * Android looks up this public static field by the name CREATOR when it unparcels a Bible from
	 * an intent or bundle.
	 */
	public static final Creator<Bible> CREATOR = new Creator<Bible>()
	{
		@Override
		public Bible[] newArray( int size )
		{
			return new Bible[ size ];
		}

		@Override
		public Bible createFromParcel( Parcel source )
		{
			return new Bible( source );
		}
	};

	/**
	 * Old or New Testament.
	 */
	public static class Testament implements Parcelable
	{
		@SerializedName( "Title" )
		private String title;
		@SerializedName( "BookGroups" )
		private List<BookGroup> bookGroups = new ArrayList<BookGroup>();

		public Testament()
		{

		}

		public Testament( Parcel source )
		{
			// The title must be read before the list because writeToParcel writes it first;
			// swapping either side shifts every later value.
			title = source.readString();
			bookGroups = source.createTypedArrayList( BookGroup.CREATOR );
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags )
		{
			dest.writeString( title );
			// Writes each group in order, and each group in turn writes its books and their
			// chapters.
			dest.writeTypedList( bookGroups );
		}

		public String getTitle()
		{
			return title;
		}

		public List<BookGroup> getBookGroups()
		{
			return bookGroups;
		}

		public static final Creator<Testament> CREATOR = new Creator<Testament>()
		{
			@Override
			public Testament[] newArray( int size )
			{
				return new Testament[ size ];
			}

			@Override
			public Testament createFromParcel( Parcel source )
			{
				return new Testament( source );
			}
		};
	}

	/**
	 * A group of books within a testament, e.g. "Gospels".
	 */
	public static class BookGroup implements Parcelable
	{
		@SerializedName( "Title" )
		private String title;
		@SerializedName( "Books" )
		private List<Book> books = new ArrayList<Book>();

		public BookGroup()
		{

		}

		public BookGroup( Parcel source )
		{
			// Reads in the same order as writeToParcel: the title, then the books.
			title = source.readString();
			books = source.createTypedArrayList( Book.CREATOR );
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags )
		{
			dest.writeString( title );
			dest.writeTypedList( books );
		}

		public String getTitle()
		{
			return title;
		}

		public List<Book> getBooks()
		{
			return books;
		}

		public static final Creator<BookGroup> CREATOR = new Creator<BookGroup>()
		{
			@Override
			public BookGroup[] newArray( int size )
			{
				return new BookGroup[ size ];
			}

			@Override
			public BookGroup createFromParcel( Parcel source )
			{
				return new BookGroup( source );
			}
		};
	}

	/**
	 * One book and its chapters.
	 */
	public static class Book implements Parcelable
	{
		@SerializedName( "Title" )
		private String title;
		@SerializedName( "Chapters" )
		private List<Chapter> chapters = new ArrayList<Chapter>();

		public Book()
		{

		}

		public Book( Parcel source )
		{
			// Reads in the order writeToParcel writes: the title, then the chapters built through
			// Chapter.CREATOR.
			title = source.readString();
			chapters = source.createTypedArrayList( Chapter.CREATOR );
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags )
		{
			dest.writeString( title );
			dest.writeTypedList( chapters );
		}

		public String getTitle()
		{
			return title;
		}

		public List<Chapter> getChapters()
		{
			return chapters;
		}

		public static final Creator<Book> CREATOR = new Creator<Book>()
		{
			@Override
			public Book[] newArray( int size )
			{
				return new Book[ size ];
			}

			@Override
			public Book createFromParcel( Parcel source )
			{
				return new Book( source );
			}
		};
	}

	/**
	 * One chapter; Link is the web page of its text.
	 */
	public static class Chapter implements Parcelable
	{
		@SerializedName( "Title" )
		private String title;
		@SerializedName( "Link" )
		private String link;

		public Chapter()
		{

		}

		public Chapter( Parcel source )
		{
			// Reads the title and then the link, in the order writeToParcel writes them; a null
			// link survives the round trip as null.
			title = source.readString();
			link = source.readString();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags )
		{
			dest.writeString( title );
			dest.writeString( link );
		}

		public String getTitle()
		{
			return title;
		}

		public String getLink()
		{
			return link;
		}

		public static final Creator<Chapter> CREATOR = new Creator<Chapter>()
		{
			@Override
			public Chapter[] newArray( int size )
			{
				return new Chapter[ size ];
			}

			@Override
			public Chapter createFromParcel( Parcel source )
			{
				return new Chapter( source );
			}
		};
	}
}
