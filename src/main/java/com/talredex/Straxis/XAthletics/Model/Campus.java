/*
 * Holds a campus name and id and writes them to, and reads them from, an Android Parcel. CREATOR
 * rebuilds an instance through the Parcel constructor.
 */
package com.talredex.Straxis.XAthletics.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One campus of a submodule config's CAMPUSLIST.
 */
public class Campus implements Parcelable {
	private String campusName;
	private String campusID;

	public Campus() {
	}

	/**
	 * Reads the name and then the id, the same order writeToParcel writes them. Both methods must
	 * change together.
	 */
	public Campus(Parcel in) {
		campusName = in.readString();
		campusID = in.readString();
	}

	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	public String getCampusID() {
		return campusID;
	}

	public void setCampusID(String campusID) {
		this.campusID = campusID;
	}

	public static final Parcelable.Creator<Campus> CREATOR = new Parcelable.Creator<Campus>() {
		public Campus createFromParcel(Parcel in) {
			return new Campus(in);
		}

		public Campus[] newArray(int size) {
			return new Campus[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(campusName);
		dest.writeString(campusID);
	}
}
