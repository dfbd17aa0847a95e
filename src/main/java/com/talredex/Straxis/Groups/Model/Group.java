/*
 * Parcelable model of one group. GroupFeedParser fills it field by field, and Groups sends it to
 * GroupDiscussions as an intent extra. The parcel constructor reads the fields in the order
 * writeToParcel writes them: id, name, description, image URL, then the member list.
 */
package com.talredex.Straxis.Groups.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the user: id, name, description (may be null), image URL and members.
 */
public class Group implements Parcelable {

	private String groupID;
	private String name;
	private String description;
	private String urlToImage;
	/**
	 * Starts empty so the parser can append members through getMembers().add.
	 */
	private List<Member> members = new ArrayList<Member>();

	public Group() {
	}

	/**
	 * The read order must match writeToParcel exactly, so a new field has to be added at the same
	 * place in both.
	 */
	public Group(Parcel source) {
		groupID = source.readString();
		name = source.readString();
		description = source.readString();
		urlToImage = source.readString();
		members = source.createTypedArrayList(Member.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupID);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(urlToImage);
		dest.writeTypedList(members);
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlToImage() {
		return urlToImage;
	}

	public void setUrlToImage(String urlToImage) {
		this.urlToImage = urlToImage;
	}

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		// Stores the list reference it is given, so later changes to that list show here.
		this.members = members;
	}

	/**
	 * Lets Parcel rebuild a Group, e.g. when the intent extra is read.
	 */
	public static final Creator<Group> CREATOR = new Creator<Group>() {
		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}

		@Override
		public Group createFromParcel(Parcel source) {
			return new Group(source);
		}
	};
}
