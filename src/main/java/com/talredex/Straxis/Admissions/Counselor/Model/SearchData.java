/*
 * Pairs an int id with a string value and carries the pair in a Parcel.
 */
package com.talredex.Straxis.Admissions.Counselor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One custom-search entry: its id matches a Counselor id.
 */
public class SearchData implements Parcelable {
	/**
	 * 0 until set.
	 */
	private int id;
	private String value = "";

	public SearchData() {
	}

	/**
	 * Reads the int and then the string, the order writeToParcel uses; the two must stay in step.
	 */
	public SearchData(Parcel in) {
		id = in.readInt();
		value = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<SearchData> CREATOR = new Parcelable.Creator<SearchData>() {
		public SearchData createFromParcel(Parcel in) {
			return new SearchData(in);
		}

		public SearchData[] newArray(int size) {
			return new SearchData[size];
		}
	};
}
