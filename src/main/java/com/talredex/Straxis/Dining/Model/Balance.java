/*
 * Holds three dining balance values as strings and makes them Parcelable, so a Balance can be
 * passed in an Intent extra and rebuilt by CREATOR.
 */
package com.talredex.Straxis.Dining.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Balance implements Parcelable{

		
	private String meals;
	private String eagleBucks;
	private String sodexoBucks;

	/**
	 * Reads the values in the same order that writeToParcel writes them. Changing one order
	 * without the other would swap the fields.
	 */
	public Balance(Parcel p){
		this.setMeals(p.readString());
		this.setEagleBucks(p.readString());
		this.setSodexoBucks(p.readString());
	}
	public Balance() {
	}

	public void setMeals(String meals) {
		this.meals = meals;
	}

	public String getMeals() {
		return meals;
	}

	public void setSodexoBucks(String sodexoBucks) {
		this.sodexoBucks = sodexoBucks;
	}

	public String getSodexoBucks() {
		return sodexoBucks;
	}

	public void setEagleBucks(String eagleBucks) {
		this.eagleBucks = eagleBucks;
	}

	public String getEagleBucks() {
		return eagleBucks;
	}

	/**
	 * Rebuilds a Balance from a parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Balance> CREATOR = new Parcelable.Creator<Balance>() {
		public Balance createFromParcel(Parcel in) {
			return new Balance(in);
		}

		public Balance[] newArray(int size) {
			return new Balance[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
        arg0.writeString(getMeals());
        arg0.writeString(getEagleBucks());
        arg0.writeString(getSodexoBucks());
	}
}
