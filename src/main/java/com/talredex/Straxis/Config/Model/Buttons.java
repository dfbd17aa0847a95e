/*
 * Carries a config button's id and label. writeToParcel writes them as two strings in that order,
 * and the Parcel constructor reads them back in the same order so CREATOR can rebuild the button.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One BUTTON of the config feed.
 */
public class Buttons implements Parcelable {
	private String id;
	private String text;

	public Buttons() {
	}

	public Buttons(Parcel in) {
		id = in.readString();
		text = in.readString();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public static final Parcelable.Creator<Buttons> CREATOR = new Parcelable.Creator<Buttons>() {
		public Buttons createFromParcel(Parcel in) {
			return new Buttons(in);
		}

		public Buttons[] newArray(int size) {
			return new Buttons[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(text);
	}
}
