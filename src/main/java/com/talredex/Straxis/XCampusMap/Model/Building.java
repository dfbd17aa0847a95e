/*
 * Holds one building of a campus map feed, with its id, name, description, coordinates, address
 * parts and image URL kept as feed strings. MapFeedParser fills it through the setters, Campus
 * keeps a list of them, and Parcelable lets that list travel inside a Campus. Every field starts
 * as an empty string, so a building whose feed lacks an element returns "" for it rather than
 * null.
 */
package com.talredex.Straxis.XCampusMap.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A building of a campus. Buildings sort by name, ignoring case.
 */
public class Building implements Parcelable, Comparable<Building> {

	private String id = "";
	private String name = "";
	private String description = "";
	/**
	 * Coordinates stay the feed's text; any code that places a building on a map must parse them
	 * first.
	 */
	private String latitude = "";
	private String longitude = "";
	private String address1 = "";
	private String address2 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String imageURL = "";

	public Building() {
	}

	/**
	 * Private, so only CREATOR builds a Building from a Parcel. The eleven reads follow the order
	 * of writeToParcel exactly, and any added field must go into both at the same position.
	 */
	private Building(Parcel in) {
		id = in.readString();
		name = in.readString();
		description = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		address1 = in.readString();
		address2 = in.readString();
		city = in.readString();
		state = in.readString();
		zip = in.readString();
		imageURL = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zip);
		dest.writeString(imageURL);
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Building> CREATOR = new Parcelable.Creator<Building>() {
		public Building createFromParcel(Parcel in) {
			return new Building(in);
		}

		public Building[] newArray(int size) {
			return new Building[size];
		}
	};

	/**
	 * Compares names without case, so "library" comes after "Gym" ('l' is after 'g') and "gym" and
	 * "Gym" compare equal; both names must be non-null.
	 */
	public int compareTo(Building another) {
		return name.compareToIgnoreCase(another.getName());
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
}
