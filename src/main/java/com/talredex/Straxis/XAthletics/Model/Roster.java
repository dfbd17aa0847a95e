/*
 * Holds a team roster as Participants in feed order, each with a list of key/value Points such as
 * a stat label and its value. RosterFeedParser fills the lists through their getters, which hand
 * out the live lists. Participant and Point are Parcelable so the list can pass through a Parcel;
 * Roster itself is not, so only its participant list travels.
 */
package com.talredex.Straxis.XAthletics.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A team roster: its participants in feed order, each with key/value stat points.
 */
public class Roster {
	private ArrayList<Participant> participants = new ArrayList<Participant>();

	/**
	 * Returns the live list, not a copy; adding to it changes this roster.
	 */
	public List<Participant> getParticipants() {
		return participants;
	}

	public static class Participant implements Parcelable {
		private String name;
		private String imageURL;
		private String description;
		private ArrayList<Point> points = new ArrayList<Point>();

		public Participant() {
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them. The points list already
		 * exists because field initialisers run before this body, so readTypedList fills it.
		 */
		public Participant(Parcel in) {
			name = in.readString();
			imageURL = in.readString();
			description = in.readString();
			in.readTypedList(points, Point.CREATOR);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImageURL() {
			return imageURL;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public List<Point> getPoints() {
			return points;
		}

		@Override
		public String toString() {
			return name;
		}

		public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
			public Participant createFromParcel(Parcel in) {
				return new Participant(in);
			}

			public Participant[] newArray(int size) {
				return new Participant[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes name, imageURL, description, then the points as a typed list; changing this order
		 * means changing the Parcel constructor to match.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(imageURL);
			dest.writeString(description);
			dest.writeTypedList(points);
		}
	}

	public static class Point implements Parcelable {
		private String key;
		private String value;

		public Point() {
		}

		/**
		 * Reads key then value, the order writeToParcel uses.
		 */
		public Point(Parcel in) {
			key = in.readString();
			value = in.readString();
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
			public Point createFromParcel(Parcel in) {
				return new Point(in);
			}

			public Point[] newArray(int size) {
				return new Point[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(key);
			dest.writeString(value);
		}
	}
}
