/*
 * Holds one prayer's title and text as filled by Gson, and flattens both strings into a parcel and
 * back so a prayer can travel in an intent.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one prayer.
 */
public class Prayer implements Parcelable
{
	@SerializedName( "Title" )
	private String title;
	@SerializedName( "PrayerText" )
	private String prayerText;

	public Prayer()
	{

	}

	public Prayer( Parcel source )
	{
		// The read order must match writeToParcel, title then text, because parcel strings carry
		// no names.
		title = source.readString();
		prayerText = source.readString();
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because the parcel holds no file descriptors.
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

	public static final Creator<Prayer> CREATOR = new Creator<Prayer>()
	{
		@Override
		public Prayer[] newArray( int size )
		{
			return new Prayer[ size ];
		}

		@Override
		public Prayer createFromParcel( Parcel source )
		{
			return new Prayer( source );
		}
	};
}
