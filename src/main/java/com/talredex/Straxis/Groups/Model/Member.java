/*
 * Parcelable model of one group member, written and read as two strings: the name, then the image
 * URL.
 */
package com.talredex.Straxis.Groups.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a group: name and picture URL.
 */
public class Member implements Parcelable {

	private String name;
	private String urlToImage;

	public Member() {
	}

	/**
	 * Reads the name, then the image URL, the order writeToParcel writes them; the two must stay
	 * in step.
	 */
	public Member(Parcel source) {
		name = source.readString();
		urlToImage = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(urlToImage);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrlToImage() {
		return urlToImage;
	}

	public void setUrlToImage(String urlToImage) {
		this.urlToImage = urlToImage;
	}

	/**
	 * Lets Group rebuild its member list with createTypedArrayList.
	 */
	public static final Creator<Member> CREATOR = new Creator<Member>() {
		@Override
		public Member[] newArray(int size) {
			return new Member[size];
		}

		@Override
		public Member createFromParcel(Parcel source) {
			return new Member(source);
		}
	};
}
