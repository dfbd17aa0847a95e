/*
 * Holds one module's settings from the config feed: id, enabled flag, names, security value, two
 * sort positions, feed address and whether it is in the flow by default. CREATOR and writeToParcel
 * carry these settings through a Parcel. moduleName has a setter but no getter, though it is still
 * written and restored.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MODULE of the config feed. The Parcel constructor reads in writeToParcel's order.
 */
public class Module implements Parcelable {
	private int id;
	private boolean enabled;
	private String moduleName;
	private String displayName;
	private String security;
	private int flowSort;
	private int listSort;
	private String feedURL;
	private boolean defaultInFlow;

	public Module() {
	}

	public Module(Parcel in) {
		id = in.readInt();
		// Flags travel as ints: 1 reads back as true, and any other value reads back as false.
		enabled = in.readInt() == 1;
		moduleName = in.readString();
		displayName = in.readString();
		security = in.readString();
		flowSort = in.readInt();
		listSort = in.readInt();
		feedURL = in.readString();
		defaultInFlow = in.readInt() == 1;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public int getFlowSort() {
		return flowSort;
	}

	public void setFlowSort(int flowSort) {
		this.flowSort = flowSort;
	}

	public int getListSort() {
		return listSort;
	}

	public void setListSort(int listSort) {
		this.listSort = listSort;
	}

	public String getFeedURL() {
		return feedURL;
	}

	public void setFeedURL(String feedURL) {
		this.feedURL = feedURL;
	}

	public boolean isDefaultInFlow() {
		return defaultInFlow;
	}

	public void setDefaultInFlow(boolean defaultInFlow) {
		this.defaultInFlow = defaultInFlow;
	}

	public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {
		public Module createFromParcel(Parcel in) {
			return new Module(in);
		}

		public Module[] newArray(int size) {
			return new Module[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Values are written in field order. A field that is added or moved must change the Parcel
	 * constructor the same way, or every later value is read from the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeString(moduleName);
		dest.writeString(displayName);
		dest.writeString(security);
		dest.writeInt(flowSort);
		dest.writeInt(listSort);
		dest.writeString(feedURL);
		dest.writeInt(defaultInFlow ? 1 : 0);
	}
}
