/*
 * Holds one podcast entry from the podcasts feed and lets it travel between Android components as
 * a Parcelable. Gson fills the fields from the JSON keys named in the annotations. writeToParcel
 * and the parcel constructor must move the same seven values in the same order. CREATOR is what
 * Android calls to rebuild an instance from a parcel.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Podcast implements Parcelable
{
	/**
	 * Gson reads the JSON key in each annotation, not the field name, so the JSON key ReadingId
	 * lands in podcastId; changing an annotation changes which key is read.
	 */
	@SerializedName( "ReadingId" )
	private int podcastId;
	@SerializedName( "iServGuid" )
	private String iServGuid;
	@SerializedName( "Title" )
	private String title;
	@SerializedName( "PrayerText" )
	private String prayerText;
	@SerializedName( "Image" )
	private String imageurl;
	@SerializedName( "Audio" )
	private String audioUrl;
	@SerializedName( "PubDate" )
	private String pubDate;

	public Podcast()
	{

	}

	/**
	 * Reads the int id first and then the six strings, exactly as writeToParcel writes them;
	 * reordering either side shifts every later value into the wrong field.
	 */
	public Podcast( Parcel source )
	{
		setPodcastId( source.readInt() );
		setiServGuid( source.readString() );
		setTitle( source.readString() );
		setPrayerText( source.readString() );
		setImageurl( source.readString() );
		setAudioUrl( source.readString() );
		setPubDate( source.readString() );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( getPodcastId() );
		dest.writeString( getiServGuid() );
		dest.writeString( getTitle() );
		dest.writeString( getPrayerText() );
		dest.writeString( getImageurl() );
		dest.writeString( getAudioUrl() );
		dest.writeString( getPubDate() );
	}

	public void setPodcastId( int prayerId )
	{
		this.podcastId = prayerId;
	}

	public int getPodcastId()
	{
		return podcastId;
	}

	public void setiServGuid( String iServGuid )
	{
		this.iServGuid = iServGuid;
	}

	public String getiServGuid()
	{
		return iServGuid;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setPrayerText( String prayerText )
	{
		this.prayerText = prayerText;
	}

	public String getPrayerText()
	{
		return prayerText;
	}

	public void setImageurl( String imageurl )
	{
		this.imageurl = imageurl;
	}

	public String getImageurl()
	{
		return imageurl;
	}

	public void setAudioUrl( String audioUrl )
	{
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl()
	{
		return audioUrl;
	}

	public void setPubDate( String pubDate )
	{
		this.pubDate = pubDate;
	}

	public String getPubDate()
	{
		return pubDate;
	}

	/**
	 * createFromParcel delegates to the parcel constructor, and newArray only allocates an empty
	 * array of the requested size.
	 */
	public static final Creator<Podcast> CREATOR = new Creator<Podcast>()
	{
		@Override
		public Podcast[] newArray( int size )
		{
			return new Podcast[ size ];
		}

		@Override
		public Podcast createFromParcel( Parcel source )
		{
			return new Podcast( source );
		}
	};
}
