/*
 * Maps the schedule JSON onto three nested Parcelable levels. Places each hold address and contact
 * strings and a list of timetable groups. Groups each hold a title and rows of days, times and
 * notes. Gson fills the tree through the no-arg constructors. At each level writeToParcel writes
 * the strings and then the child list, so the Parcel constructors, reading in the same order,
 * rebuild the tree from the top down through the nested CREATOR fields. All values, coordinates
 * included, are plain strings, and none is checked here.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the mass schedule feed: {"Places":[{..., "Groups":[{"Title", "GroupTimes":[...]}]}]}.
 */
public class Schedule implements Parcelable
{
	/**
	 * The element type is Places, one entry per element of the Places array; a missing key leaves
	 * the list empty.
	 */
	@SerializedName( "Places" )
	private List<Places> places = new ArrayList<Places>();

	public Schedule()
	{

	}

	public Schedule( Parcel source )
	{
		// Each place reads its own groups and their rows before the next place is read.
		places = source.createTypedArrayList( Places.CREATOR );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Flattens the whole schedule, since each place writes its eleven strings and then its
		// groups.
		dest.writeTypedList( places );
	}

	public List<Places> getPlaces()
	{
		return places;
	}

	public static final Creator<Schedule> CREATOR = new Creator<Schedule>()
	{
		@Override
		public Schedule[] newArray( int size )
		{
			return new Schedule[ size ];
		}

		@Override
		public Schedule createFromParcel( Parcel source )
		{
			return new Schedule( source );
		}
	};

	/**
	 * One church or chapel. Latitude and Longitude stay Strings (null = no map link).
	 */
	public static class Places implements Parcelable
	{
		/**
		 * The eleven string fields that follow are copied one to one from the JSON keys named in
		 * the annotations, and any absent key stays null.
		 */
		@SerializedName( "PlaceName" )
		private String placeName;
		@SerializedName( "Street1" )
		private String street1;
		@SerializedName( "Street2" )
		private String street2;
		@SerializedName( "City" )
		private String city;
		@SerializedName( "State" )
		private String state;
		@SerializedName( "Zip" )
		private String zip;
		@SerializedName( "Phone" )
		private String phone;
		@SerializedName( "Email" )
		private String email;
		@SerializedName( "Url" )
		private String url;
		/**
		 * Gson stores whatever text the feed sends, and turning it into a number is left to the
		 * caller.
		 */
		@SerializedName( "Latitude" )
		private String latitude;
		@SerializedName( "Longitude" )
		private String longitude;
		@SerializedName( "Groups" )
		private List<Groups> groups = new ArrayList<Groups>();

		public Places()
		{

		}

		public Places( Parcel source )
		{
			// The eleven strings are read in exactly the order writeToParcel writes them, followed
			// by the groups; reordering either block makes every later field read the wrong value.
			placeName = source.readString();
			street1 = source.readString();
			street2 = source.readString();
			city = source.readString();
			state = source.readString();
			zip = source.readString();
			phone = source.readString();
			email = source.readString();
			url = source.readString();
			latitude = source.readString();
			longitude = source.readString();
			// Rebuilt through Groups.CREATOR, and a list written as null is read back as null.
			groups = source.createTypedArrayList( Groups.CREATOR );
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags )
		{
			dest.writeString( placeName );
			dest.writeString( street1 );
			dest.writeString( street2 );
			dest.writeString( city );
			dest.writeString( state );
			dest.writeString( zip );
			dest.writeString( phone );
			dest.writeString( email );
			dest.writeString( url );
			dest.writeString( latitude );
			dest.writeString( longitude );
			// The groups go last, after the strings, to match the read side.
			dest.writeTypedList( groups );
		}

		public String getPlaceName()
		{
			return placeName;
		}

		public String getStreet1()
		{
			return street1;
		}

		public String getStreet2()
		{
			return street2;
		}

		public String getCity()
		{
			return city;
		}

		public String getState()
		{
			return state;
		}

		public String getZip()
		{
			return zip;
		}

		public String getPhone()
		{
			return phone;
		}

		public String getEmail()
		{
			return email;
		}

		public String getUrl()
		{
			return url;
		}

		public String getLatitude()
		{
			return latitude;
		}

		public String getLongitude()
		{
			return longitude;
		}

		public List<Groups> getGroups()
		{
			return groups;
		}

		public static final Creator<Places> CREATOR = new Creator<Places>()
		{
			@Override
			public Places[] newArray( int size )
			{
				return new Places[ size ];
			}

			@Override
			public Places createFromParcel( Parcel source )
			{
				return new Places( source );
			}
		};
	}

	/**
	 * One timetable block of a place, e.g. "Weekend Masses".
	 */
	public static class Groups implements Parcelable
	{
		@SerializedName( "Title" )
		private String title;
		@SerializedName( "GroupTimes" )
		private List<GroupTimes> groupTimes = new ArrayList<GroupTimes>();

		public Groups()
		{

		}

		public Groups( Parcel source )
		{
			// Reads the title and then the rows, mirroring writeToParcel.
			title = source.readString();
			groupTimes = source.createTypedArrayList( GroupTimes.CREATOR );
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
			// Each row writes its days, times and notes in that order.
			dest.writeTypedList( groupTimes );
		}

		public String getTitle()
		{
			return title;
		}

		public List<GroupTimes> getGroupTimes()
		{
			return groupTimes;
		}

		public static final Creator<Groups> CREATOR = new Creator<Groups>()
		{
			@Override
			public Groups[] newArray( int size )
			{
				return new Groups[ size ];
			}

			@Override
			public Groups createFromParcel( Parcel source )
			{
				return new Groups( source );
			}
		};
	}

	/**
	 * One row of a block: days, times and optional notes.
	 */
	public static class GroupTimes implements Parcelable
	{
		@SerializedName( "Days" )
		private String days;
		@SerializedName( "Times" )
		private String times;
		/**
		 * Null when the row has no Notes key, and writeString and readString carry the null
		 * through the parcel.
		 */
		@SerializedName( "Notes" )
		private String notes;

		public GroupTimes()
		{

		}

		public GroupTimes( Parcel source )
		{
			// The order of days, times and notes matches writeToParcel.
			days = source.readString();
			times = source.readString();
			notes = source.readString();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest, int flags )
		{
			dest.writeString( days );
			dest.writeString( times );
			dest.writeString( notes );
		}

		public String getDays()
		{
			return days;
		}

		public String getTimes()
		{
			return times;
		}

		public String getNotes()
		{
			return notes;
		}

		/**
		 * Passed to createTypedArrayList by the Groups Parcel constructor to rebuild each row.
		 */
		public static final Creator<GroupTimes> CREATOR = new Creator<GroupTimes>()
		{
			@Override
			public GroupTimes[] newArray( int size )
			{
				return new GroupTimes[ size ];
			}

			@Override
			public GroupTimes createFromParcel( Parcel source )
			{
				return new GroupTimes( source );
			}
		};
	}
}
