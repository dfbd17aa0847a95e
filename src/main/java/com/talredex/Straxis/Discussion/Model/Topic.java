/*
 * Represents a forum topic with an id and a name, both "" by default and parcelled as two strings
 * in that order. Its CREATOR fills a fresh Topic directly rather than through a Parcel
 * constructor.
 */
package com.talredex.Straxis.Discussion.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {
	private String id = "";
	private String name = "";

	public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
		public Topic createFromParcel(Parcel in) {
			Topic topic = new Topic();
			// The read order must match writeToParcel: id first, then name.
			topic.id = in.readString();
			topic.name = in.readString();
			return topic;
		}

		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
	}
}
