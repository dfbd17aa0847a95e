/*
 * Wraps a list of Podcast entries so Gson can fill it from a feed and Android can carry it as one
 * parcel. writeToParcel writes the typed list, and the Parcel constructor rebuilds it through
 * Podcast.CREATOR.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the podcasts feed, which uses the readings key: {"Readings":[...]}.
 */
public class Podcasts implements Parcelable
{
	/**
	 * The field is named readings to match the JSON key, and a missing key leaves the list empty.
	 */
	@SerializedName( "Readings" )
	private List<Podcast> readings = new ArrayList<Podcast>();

	public Podcasts()
	{

	}

	public Podcasts( Parcel source )
	{
		readings = source.createTypedArrayList( Podcast.CREATOR );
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

	public List<Podcast> getReadings()
	{
		return readings;
	}

	public static final Creator<Podcasts> CREATOR = new Creator<Podcasts>()
	{
		@Override
		public Podcasts[] newArray( int size )
		{
			return new Podcasts[ size ];
		}

		@Override
		public Podcasts createFromParcel( Parcel source )
		{
			return new Podcasts( source );
		}
	};
}
