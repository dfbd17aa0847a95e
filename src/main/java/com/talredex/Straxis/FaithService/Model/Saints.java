/*
 * Wraps the list of saints from the feed so Gson can fill it and Android can carry it in one
 * parcel, with each saint rebuilt through Saint.CREATOR.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the saints feed: {"Saints":[...]}, today's saint first.
 */
public class Saints implements Parcelable
{
	/**
	 * Empty when the Saints key is missing, because Gson uses the no-arg constructor, so callers
	 * reading index 0 must check the size first.
	 */
	@SerializedName( "Saints" )
	private List<Saint> saints = new ArrayList<Saint>();

	public Saints()
	{

	}

	public Saints( Parcel source )
	{
		saints = source.createTypedArrayList( Saint.CREATOR );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeTypedList( saints );
	}

	public List<Saint> getSaints()
	{
		return saints;
	}

	public static final Creator<Saints> CREATOR = new Creator<Saints>()
	{
		@Override
		public Saints[] newArray( int size )
		{
			return new Saints[ size ];
		}

		@Override
		public Saints createFromParcel( Parcel source )
		{
			return new Saints( source );
		}
	};
}
