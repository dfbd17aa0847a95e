/*
 * Holds a course section: title, id, free text and an ordered map of FIELD key/values, parcelled
 * field by field. The map is written as a count followed by alternating key and value strings. The
 * same loop reads it back, so insertion order survives the round trip.
 */
package com.talredex.Straxis.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * A titled part of a course: FIELD key/values in feed order, and free text content.
 */
public class Section implements Parcelable {
	private String title = "";
	private String id = "";
	private String content = "";
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public static final Creator<Section> CREATOR = new Creator<Section>() {
		public Section createFromParcel(Parcel in) {
			return new Section(in);
		}

		public Section[] newArray(int size) {
			return new Section[size];
		}
	};

	public Section() {
	}

	public Section(Parcel in) {
		title = in.readString();
		id = in.readString();
		content = in.readString();
		// The count decides how many key/value pairs follow, and reading stops after exactly that
		// many.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			values.put(in.readString(), in.readString());
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A repeated key replaces the old value but keeps its original position in the LinkedHashMap.
	 */
	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public LinkedHashMap<String, String> getValues() {
		return values;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		// For example, title "Credits" with one FIELD Hours=3 gives "Credits {Hours=3}".
		return title + " " + values.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(id);
		out.writeString(content);
		out.writeInt(values.size());
		for (String key : values.keySet()) {
			out.writeString(key);
			out.writeString(values.get(key));
		}
	}
}
