/*
 * Holds one station's fields and carries them as a Parcelable. The Parcel constructor reads the
 * four strings in the order writeToParcel writes them, and CREATOR rebuilds stations from that
 * form.
 */
package com.talredex.Straxis.Radio.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One radio station. The stream URL identifies the station. The image token picks the page
 * background and the logo token the logo ("default" = show the title instead).
 */
public class RadioDetails implements Parcelable {

	private String title;
	private String url;
	private String imageToken;
	private String logoToken;

	public RadioDetails() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageToken() {
		return imageToken;
	}

	/**
	 * Stores the image token, the value that getImageToken returns.
	 */
	public void setImageName(String imageName) {
		this.imageToken = imageName;
	}

	public String getLogoToken() {
		return logoToken;
	}

	public void setLogoToken(String logoToken) {
		this.logoToken = logoToken;
	}

	/**
	 * Read order must match writeToParcel: title, url, image token, logo token.
	 */
	public RadioDetails(Parcel in) {
		title = in.readString();
		url = in.readString();
		imageToken = in.readString();
		logoToken = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(imageToken);
		dest.writeString(logoToken);
	}

	/**
	 * Used by the radio parser's getModelCreator to rebuild cached stations.
	 */
	public static final Parcelable.Creator<RadioDetails> CREATOR = new Creator<RadioDetails>() {
		public RadioDetails createFromParcel(Parcel source) {
			return new RadioDetails(source);
		}

		public RadioDetails[] newArray(int size) {
			return new RadioDetails[size];
		}
	};
}
