/*
 * Represents a forum with an id, a name, an optional image URL and its topics, parcelled as three
 * strings and then a typed topic list. The CREATOR fills a new instance through its private fields
 * instead of a Parcel constructor. It reads them in the same order writeToParcel writes them.
 */
package com.talredex.Straxis.Discussion.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum the user may see, with its topics.
 */
public class Discussion implements Parcelable {
	private String id = "";
	private String name = "";
	/**
	 * Unlike id and name, this starts as null rather than "".
	 */
	private String urlToImage;
	private ArrayList<Topic> topics = new ArrayList<Topic>();

	public static final Parcelable.Creator<Discussion> CREATOR = new Parcelable.Creator<Discussion>() {
		public Discussion createFromParcel(Parcel in) {
			Discussion discussion = new Discussion();
			discussion.id = in.readString();
			discussion.name = in.readString();
			discussion.urlToImage = in.readString();
			// Appends into the list created by the field initializer, using Topic's CREATOR.
			in.readTypedList(discussion.topics, Topic.CREATOR);
			return discussion;
		}

		public Discussion[] newArray(int size) {
			return new Discussion[size];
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

	/** Null when the forum has no image. */
	public String getUrlToImage() {
		return urlToImage;
	}

	public void setUrlToImage(String urlToImage) {
		this.urlToImage = urlToImage;
	}

	/**
	 * Returns the live list; DiscussionFeedParser adds topics through it.
	 */
	public List<Topic> getTopics() {
		return topics;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(urlToImage);
		out.writeTypedList(topics);
	}
}
