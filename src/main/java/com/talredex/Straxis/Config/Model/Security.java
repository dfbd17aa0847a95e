/*
 * Holds request-protection settings: four lists of parameter names and five strings for links and
 * request and response values, carried between Android components as a Parcelable. writeToParcel
 * emits the four lists first, then the five strings, and the Parcel constructor reads them back in
 * that same order, so both methods must change together.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Security implements Parcelable {
	/**
	 * Lists are initialised at declaration, which runs before any constructor body, so the Parcel
	 * constructor can fill them in place with readStringList.
	 */
	private List<String> groupsubmitParams = new ArrayList<String>();
	private List<String> privateParams = new ArrayList<String>();
	private List<String> protectedReqParams = new ArrayList<String>();
	private List<String> protectedSubParams = new ArrayList<String>();
	private String privateReqLink;
	private String protectedReqLink;
	private String protectedSubmitLink;
	private String protectedReqStr;
	private String protectedResponseStr;

	public Security() {

	}

	/**
	 * Reads four lists then five strings, matching writeToParcel slot by slot; swapping two string
	 * reads would not fail but would silently put values into the wrong fields.
	 */
	public Security(Parcel in) {
		in.readStringList(groupsubmitParams);
		in.readStringList(privateParams);
		in.readStringList(protectedReqParams);
		in.readStringList(protectedSubParams);
		setPrivateLink(in.readString());
		setProtectedReqLink(in.readString());
		setProtectedSubmitLink(in.readString());
		setProtectedReqStr(in.readString());
		setProtectedResponseStr(in.readString());
	}

	public List<String> getGroupsubmitParams() {
		return groupsubmitParams;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up here and in the
	 * next writeToParcel.
	 */
	public void setGroupsubmitParams(List<String> groupsubmitParams) {
		this.groupsubmitParams = groupsubmitParams;
	}

	public List<String> getPrivateParams() {
		return privateParams;
	}

	public void setPrivateParams(List<String> privateParams) {
		this.privateParams = privateParams;
	}

	public List<String> getProtectedReqParams() {
		return protectedReqParams;
	}

	public void setProtectedReqParams(List<String> protectedReqParams) {
		this.protectedReqParams = protectedReqParams;
	}

	public List<String> getProtectedSubParams() {
		return protectedSubParams;
	}

	public void setProtectedSubParams(List<String> protectedSubParams) {
		this.protectedSubParams = protectedSubParams;
	}

	/**
	 * Getter and setter for privateReqLink; writeToParcel and the Parcel constructor both go
	 * through this pair, so the value round-trips in the fifth slot.
	 */
	public String getPrivateLink() {
		return privateReqLink;
	}

	public void setPrivateLink(String privateReqLink) {
		this.privateReqLink = privateReqLink;
	}

	public String getProtectedReqLink() {
		return protectedReqLink;
	}

	public void setProtectedReqLink(String protectedReqLink) {
		this.protectedReqLink = protectedReqLink;
	}

	public String getProtectedSubmitLink() {
		return protectedSubmitLink;
	}

	public void setProtectedSubmitLink(String protectedSubmitLink) {
		this.protectedSubmitLink = protectedSubmitLink;
	}

	public String getProtectedReqStr() {
		return protectedReqStr;
	}

	public void setProtectedReqStr(String protectedReqStr) {
		this.protectedReqStr = protectedReqStr;
	}

	public String getProtectedResponseStr() {
		return protectedResponseStr;
	}

	public void setProtectedResponseStr(String protectedResponseStr) {
		this.protectedResponseStr = protectedResponseStr;
	}

	/**
	 * Invoked when Config calls readParcelable, rebuilding this object from what writeToParcel
	 * wrote.
	 */
	public static final Parcelable.Creator<Security> CREATOR = new Parcelable.Creator<Security>() {

		@Override
		public Security createFromParcel(Parcel source) {
			return new Security(source);
		}

		@Override
		public Security[] newArray(int size) {
			return new Security[size];
		}
	};

	/**
	 * Zero says the written contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes through the getters, so whatever list a setter last installed is what gets
		// written.
		dest.writeStringList(getGroupsubmitParams());
		dest.writeStringList(getPrivateParams());
		dest.writeStringList(getProtectedReqParams());
		dest.writeStringList(getProtectedSubParams());
		dest.writeString(getPrivateLink());
		dest.writeString(getProtectedReqLink());
		dest.writeString(getProtectedSubmitLink());
		dest.writeString(getProtectedReqStr());
		dest.writeString(getProtectedResponseStr());
	}
}
