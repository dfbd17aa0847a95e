/*
 * Holds one campus of the map feed: its id, name, default flag, centre coordinates as feed
 * strings, and its buildings in feed order. MapFeedParser sets the scalars and appends buildings
 * with addBuilding, and the list travels inside the Campus when it is written to a Parcel.
 */
package com.talredex.Straxis.XCampusMap.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A campus of the map feed: its centre and its buildings.
 */
public class Campus implements Parcelable {

	private String id = "";
	private String name = "";
	private boolean isDefault;
	private String centerLatitude = "";
	private String centerLongitude = "";
	private ArrayList<Building> buildings = new ArrayList<Building>();

	public Campus() {
	}

	private Campus(Parcel in) {
		id = in.readString();
		name = in.readString();
		// The flag goes through the Parcel as an int, 1 for true and 0 for false, so only 1 reads
		// back as true.
		isDefault = in.readInt() == 1;
		centerLatitude = in.readString();
		centerLongitude = in.readString();
		// Buildings come last, matching writeToParcel. The list already exists from its field
		// initialiser, so it is filled in place.
		in.readTypedList(buildings, Building.CREATOR);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeString(centerLatitude);
		dest.writeString(centerLongitude);
		dest.writeTypedList(buildings);
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Campus> CREATOR = new Parcelable.Creator<Campus>() {
		public Campus createFromParcel(Parcel in) {
			return new Campus(in);
		}

		public Campus[] newArray(int size) {
			return new Campus[size];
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

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getCenterLatitude() {
		return centerLatitude;
	}

	public void setCenterLatitude(String centerLatitude) {
		this.centerLatitude = centerLatitude;
	}

	public String getCenterLongitude() {
		return centerLongitude;
	}

	public void setCenterLongitude(String centerLongitude) {
		this.centerLongitude = centerLongitude;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Building> getBuildings() {
		return buildings;
	}

	public void addBuilding(Building building) {
		buildings.add(building);
	}
}
