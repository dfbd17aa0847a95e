/*
 * Holds configuration values (app name, lists of modules, buttons and push segments, push
 * settings, a Security block and inactive-state text) and carries them between Android components
 * as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so a field added or moved must change both methods together. CREATOR is how the platform
 * reaches that constructor.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Config implements Parcelable {
	private String appName;
	private boolean isPushEnabled;
	/**
	 * Lists start empty rather than null, so the Parcel constructor can fill them in place with
	 * readTypedList and the insert methods work on a freshly built Config.
	 */
	private ArrayList<Module> modules = new ArrayList<Module>();
	private ArrayList<Buttons> buttons = new ArrayList<Buttons>();
	private ArrayList<Segment> segments = new ArrayList<Segment>();
	private String pushId;
	private String chantMedia;
	private Security security;
	private String instanceID;
	private boolean isInActive = false;
	private String inactiveText = "";
	private String inActiveLink, inActiveBundleId;
	private String gaAccountCode = "";

	public Config() {

	}

	/**
	 * Each read must match the type and position of the write in writeToParcel; for example,
	 * modules are the fourth value read because they are the fourth written.
	 */
	public Config(Parcel in) {
		setAppName(in.readString());
		setInstanceID(in.readString());
		setChantMedia(in.readString());
		in.readTypedList(modules, Module.CREATOR);
		in.readTypedList(buttons, Buttons.CREATOR);
		in.readTypedList(segments, Segment.CREATOR);
		setPushId(in.readString());
		setGaAccountCode(in.readString());
		// The push flag travels as a one-element boolean array, and readBooleanArray needs an
		// array the same length as the one written, so this size must stay 1 to match
		// writeToParcel.
		boolean[] flag = new boolean[1];
		in.readBooleanArray(flag);
		setPushEnabled(flag[0]);
		// This class's loader lets the Parcel find Security by the class name written alongside
		// it; a null security written by writeParcelable comes back as null.
		setSecurity((Security) in.readParcelable(getClass().getClassLoader()));
		setInactiveText(in.readString());
		setInactiveLink(in.readString());
		setInactiveBundleId(in.readString());
	}

	public void setGaAccountCode(String gaAccountCode) {
		this.gaAccountCode = gaAccountCode;
	}

	public String getGaAccountCode() {
		return gaAccountCode;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getInstanceID() {
		return instanceID;
	}

	/**
	 * Replaces the list reference itself, so later insertModules calls add to the caller's list
	 * and the caller sees them.
	 */
	public void setModules(ArrayList<Module> modules) {
		this.modules = modules;
	}

	public void insertModules(Module module) {
		this.modules.add(module);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller alter this Config and what
	 * it next writes to a Parcel.
	 */
	public ArrayList<Module> getModules() {
		return this.modules;
	}

	public void setButtons(ArrayList<Buttons> buttons) {
		this.buttons = buttons;
	}

	public void insertButtons(Buttons buttons) {
		this.buttons.add(buttons);
	}

	public ArrayList<Buttons> getButtons() {
		return buttons;
	}

	public void addPushSegment(Segment segment) {
		segments.add(segment);
	}

	public void setPushSegments(ArrayList<Segment> segments) {
		this.segments = segments;
	}

	public ArrayList<Segment> getSegments() {
		return segments;
	}

	public void setChantMedia(String chantMedia) {
		this.chantMedia = chantMedia;
	}

	public String getChantMedia() {
		return chantMedia;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	public void setInActive(boolean isInActive) {
		this.isInActive = isInActive;
	}

	public boolean isInActive() {
		return isInActive;
	}

	public void setInactiveText(String inactiveText) {
		this.inactiveText = inactiveText;
	}

	public String getInactiveText() {
		return inactiveText;
	}

	public void setInactiveLink(String link) {
		inActiveLink = link;
	}

	public String getInactiveLink() {
		return inActiveLink;
	}

	public void setInactiveBundleId(String bundleId) {
		inActiveBundleId = bundleId;
	}

	public String getInactiveBundleId() {
		return inActiveBundleId;
	}

	/**
	 * Used by readParcelable and readTypedList to rebuild Config objects; newArray only allocates,
	 * leaving every entry null.
	 */
	public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
		public Config[] newArray(int size) {
			return new Config[size];
		}

		public Config createFromParcel(Parcel in) {
			return new Config(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeString(instanceID);
		dest.writeString(chantMedia);
		dest.writeTypedList(modules);
		dest.writeTypedList(buttons);
		dest.writeTypedList(segments);
		dest.writeString(pushId);
		dest.writeString(gaAccountCode);
		// Wrapped in an array because the constructor reads it back with readBooleanArray into a
		// one-element array.
		dest.writeBooleanArray(new boolean[] { isPushEnabled });
		// Written together with its class name, so readParcelable in the constructor can pick the
		// Security CREATOR.
		dest.writeParcelable(security, 0);
		dest.writeString(getInactiveText());
		dest.writeString(getInactiveLink());
		dest.writeString(getInactiveBundleId());
	}

	public void setPushEnabled(boolean isPushEnabled) {
		this.isPushEnabled = isPushEnabled;
	}

	public boolean isPushEnabled() {
		return isPushEnabled;
	}
}
