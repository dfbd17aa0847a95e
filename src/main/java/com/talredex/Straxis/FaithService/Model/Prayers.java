/*
 * Wraps the list of prayers from the feed so Gson can fill it and Android can pass it as one
 * parcel, with each prayer rebuilt through Prayer.CREATOR.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the prayers feed: {"Prayers":[...]}.
 */
public class Prayers implements Parcelable
{
	/**
	 * Starts empty and stays empty when Gson finds no Prayers key, because Gson builds the object
	 * through the no-arg constructor.
	 */
	@SerializedName( "Prayers" )
	private List<Prayer> prayers = new ArrayList<Prayer>();

	public Prayers()
	{

	}

	public Prayers( Parcel source )
	{
		prayers = source.createTypedArrayList( Prayer.CREATOR );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeTypedList( prayers );
	}

	public List<Prayer> getPrayers()
	{
		return prayers;
	}

	public static final Creator<Prayers> CREATOR = new Creator<Prayers>()
	{
		@Override
		public Prayers[] newArray( int size )
		{
			return new Prayers[ size ];
		}

		@Override
		public Prayers createFromParcel( Parcel source )
		{
			return new Prayers( source );
		}
	};
}
