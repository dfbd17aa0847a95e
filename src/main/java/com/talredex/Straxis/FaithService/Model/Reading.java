/*
 * Holds one reading's title and text as filled by Gson, and writes both strings to a parcel and
 * back so a reading can be handed between screens.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one daily reading.
 */
public class Reading implements Parcelable
{
	@SerializedName( "Title" )
	private String title;
	/**
	 * The text comes from the PrayerText key, the same key that Prayer uses.
	 */
	@SerializedName( "PrayerText" )
	private String prayerText;

	public Reading()
	{

	}

	public Reading( Parcel source )
	{
		// The order matches writeToParcel: the title first, then the text.
		title = source.readString();
		prayerText = source.readString();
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
		dest.writeString( prayerText );
	}

	public String getTitle()
	{
		return title;
	}

	public String getPrayerText()
	{
		return prayerText;
	}

	public static final Creator<Reading> CREATOR = new Creator<Reading>()
	{
		@Override
		public Reading[] newArray( int size )
		{
			return new Reading[ size ];
		}

		@Override
		public Reading createFromParcel( Parcel source )
		{
			return new Reading( source );
		}
	};
}
