/*
 * Holds an id and a title for one audience entry and carries them between Android components as a
 * Parcelable. writeToParcel writes the id and then the title, and the Parcel constructor reads
 * them back in that same order.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push SEGMENT (audience) of the config feed.
 */
public class Segment implements Parcelable {
	private String id;
	private String title;

	public Segment() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. Swapping the two reads would put the title
	 * into id and the id into title.
	 */
	public Segment(Parcel in) {
		id = in.readString();
		title = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public static final Parcelable.Creator<Segment> CREATOR = new Parcelable.Creator<Segment>() {
		public Segment createFromParcel(Parcel in) {
			return new Segment(in);
		}

		public Segment[] newArray(int size) {
			return new Segment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
	}
}
