/*
 * Wraps the list of daily readings so Gson can fill it from the feed and Android can pass it as
 * one parcel, with each entry rebuilt through Reading.CREATOR.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the readings feed: {"Readings":[...]}.
 */
public class Readings implements Parcelable
{
	/**
	 * Uses the same key as Podcasts, so the class a feed is parsed into decides the element type.
	 */
	@SerializedName( "Readings" )
	private List<Reading> readings = new ArrayList<Reading>();

	public Readings()
	{

	}

	public Readings( Parcel source )
	{
		readings = source.createTypedArrayList( Reading.CREATOR );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeTypedList( readings );
	}

	public List<Reading> getReadings()
	{
		return readings;
	}

	public static final Creator<Readings> CREATOR = new Creator<Readings>()
	{
		@Override
		public Readings[] newArray( int size )
		{
			return new Readings[ size ];
		}

		@Override
		public Readings createFromParcel( Parcel source )
		{
			return new Readings( source );
		}
	};
}
