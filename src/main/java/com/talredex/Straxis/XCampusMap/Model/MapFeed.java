/*
 * Wraps the parsed map content so it can be passed through a Parcel. Buildings is not Parcelable,
 * so MapFeed writes its parts itself: the default view, then the pin switch as an int 1 or 0, then
 * the campuses as a typed list. The Parcel constructor reads them back in that order into the
 * Buildings object made by the field initialiser.
 */
package com.talredex.Straxis.XCampusMap.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The campus map feed, passed between the map screens as the "mapFeed" extra.
 */
public class MapFeed implements Parcelable {

	private Buildings buildings = new Buildings();

	public MapFeed() {
	}

	private MapFeed(Parcel in) {
		buildings.setDefaultView(in.readString());
		buildings.setPinsEnabled(in.readInt() == 1);
		in.readTypedList(buildings.getCampus(), Campus.CREATOR);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(buildings.getDefaultView());
		dest.writeInt(buildings.isPinsEnabled() ? 1 : 0);
		dest.writeTypedList(buildings.getCampus());
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MapFeed> CREATOR = new Parcelable.Creator<MapFeed>() {
		public MapFeed createFromParcel(Parcel in) {
			return new MapFeed(in);
		}

		public MapFeed[] newArray(int size) {
			return new MapFeed[size];
		}
	};

	public Buildings getBuildings() {
		return buildings;
	}

	/**
	 * Replaces the held object; any code still holding the old one from getBuildings keeps the old
	 * content.
	 */
	public void setBuildings(Buildings buildings) {
		this.buildings = buildings;
	}

	/**
	 * The feed's content: the campuses, the map type to show first ("map" or "satellite") and
	 * whether every building gets a pin.
	 */
	public static class Buildings {

		/**
		 * Stays "map" unless the feed sets it.
		 */
		private String defaultView = "map";
		private boolean isPinsEnabled;
		private ArrayList<Campus> campus = new ArrayList<Campus>();

		public String getDefaultView() {
			return defaultView;
		}

		public void setDefaultView(String defaultView) {
			this.defaultView = defaultView;
		}

		public boolean isPinsEnabled() {
			return isPinsEnabled;
		}

		public void setPinsEnabled(boolean isPinsEnabled) {
			this.isPinsEnabled = isPinsEnabled;
		}

		public ArrayList<Campus> getCampus() {
			return campus;
		}

		public void addCampus(Campus campus) {
			this.campus.add(campus);
		}
	}
}
