/*
 * Holds one counselor's data as strings and moves it between screens as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds counselors from that layout, so a new field must go at the same position in both. First
 * and last name have no getters and are read only through getFullName.
 */
package com.talredex.Straxis.Admissions.Counselor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One admissions counselor. Every field starts as "" so the screens can call length() on it.
 */
public class Counselor implements Parcelable {
	/**
	 * These start values hold only until a setter or the Parcel constructor stores another value.
	 */
	private String id = "";
	private String firstName = "";
	private String lastName = "";
	private String iServGUID = "";
	private String title = "";
	private String subTitle = "";
	private String phone = "";
	private String email = "";
	private String link = "";
	private String imgProfile = "";
	private String imgThumbnail = "";
	private String imgLarge = "";
	private String details = "";

	public Counselor() {
	}

	/**
	 * Reads the thirteen strings in writeToParcel's order; a changed order would silently shift
	 * values into the wrong fields.
	 */
	public Counselor(Parcel in) {
		id = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		iServGUID = in.readString();
		title = in.readString();
		subTitle = in.readString();
		phone = in.readString();
		email = in.readString();
		link = in.readString();
		imgProfile = in.readString();
		imgThumbnail = in.readString();
		imgLarge = in.readString();
		details = in.readString();
	}

	public String getFullName() {
		// Trimming drops the separator when a part is empty: first "Ann" with last "" gives "Ann",
		// and both empty give "".
		return (firstName + " " + lastName).trim();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/** The parser writes it as setiServGUID, the screens read it as getIServGUID. */
	public String getIServGUID() {
		return iServGUID;
	}

	public void setiServGUID(String iServGUID) {
		this.iServGUID = iServGUID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgProfile() {
		return imgProfile;
	}

	public void setImgProfile(String imgProfile) {
		this.imgProfile = imgProfile;
	}

	public String getImgThumbnail() {
		return imgThumbnail;
	}

	public void setImgThumbnail(String imgThumbnail) {
		this.imgThumbnail = imgThumbnail;
	}

	public String getImgLarge() {
		return imgLarge;
	}

	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int describeContents() {
		// No file descriptors are written, so no special contents are flagged.
		return 0;
	}

	/**
	 * Writes id first and details last; keep this in step with the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(iServGUID);
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(link);
		dest.writeString(imgProfile);
		dest.writeString(imgThumbnail);
		dest.writeString(imgLarge);
		dest.writeString(details);
	}

	/**
	 * Lets Parcels and Intent extras rebuild Counselor objects and arrays of them.
	 */
	public static final Parcelable.Creator<Counselor> CREATOR = new Parcelable.Creator<Counselor>() {
		public Counselor createFromParcel(Parcel in) {
			return new Counselor(in);
		}

		public Counselor[] newArray(int size) {
			return new Counselor[size];
		}
	};
}
