/*
 * Holds one saint entry (title, publication date, text and audio link) as filled by Gson, and
 * flattens the four strings into a parcel and back.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one saint. PubDate is "yyyy-MM-dd HH:mm:ss"; no Audio means no player.
 */
public class Saint implements Parcelable
{
	@SerializedName( "Title" )
	private String title;
	/**
	 * Kept as the raw string, since nothing here parses it.
	 */
	@SerializedName( "PubDate" )
	private String pubDate;
	@SerializedName( "TextContent" )
	private String textContent;
	/**
	 * The field name differs from the JSON key Audio, which the annotation maps; the value is null
	 * when the key is absent.
	 */
	@SerializedName( "Audio" )
	private String audioUrl;

	public Saint()
	{

	}

	public Saint( Parcel source )
	{
		// Four reads in the order writeToParcel writes them; a new field must be added at the same
		// position on both sides.
		title = source.readString();
		pubDate = source.readString();
		textContent = source.readString();
		audioUrl = source.readString();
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
		dest.writeString( pubDate );
		dest.writeString( textContent );
		dest.writeString( audioUrl );
	}

	public String getTitle()
	{
		return title;
	}

	public String getPubDate()
	{
		return pubDate;
	}

	public String getTextContent()
	{
		return textContent;
	}

	public String getAudioUrl()
	{
		return audioUrl;
	}

	public static final Creator<Saint> CREATOR = new Creator<Saint>()
	{
		@Override
		public Saint[] newArray( int size )
		{
			return new Saint[ size ];
		}

		@Override
		public Saint createFromParcel( Parcel source )
		{
			return new Saint( source );
		}
	};
}
