package com.talredex.Straxis.SubModuleConfig.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Straxis.XAthletics.Model.Campus;

import java.util.ArrayList;

/**
 * 
 * Model class to hold parsed submodule feed data. This class implements Parcelable to support save instance state
 *
 */
public class SubModuleData implements Parcelable {


	/**
	 * Inner class SubModule  modeled for individual submodule data. This class 
	 * implements Parcelable to support parcable functionality  
	 */
	public static class SubModule implements Parcelable {

		/**
		 * Parcel order, shared by writeToParcel and the Parcel constructor: codeIdentifier, title,
		 * codeSegmentID, {isEnabled, subModuleType}, feedType, feedURL, param, group, subModuleID.
		 */
		private boolean isEnabled;
		private int codeSegmentID;
		private boolean subModuleType;
		private int subModuleID;
		/**
		 * Starts empty so a submodule parsed without a GROUP element has a non-null group. The
		 * Parcel constructor overwrites it with whatever was written.
		 */
		private String group = "";
		private String codeIdentifier;
		private String title;
		private String feedType;
		private String feedURL;
		private String param;

		public SubModule() {

		}

		/**
		 * creates SubModule object using the data from the 'Parcel' object
		 * @param source 'Parcel' object containg submodule data
		 */
		public SubModule(Parcel source)
		{
			// Reads must follow exactly the order used in writeToParcel. A field added, removed or
			// reordered on one side only shifts every later value.
			this.setCodeIdentifier(source.readString());
			this.setTitle(source.readString());
			this.setCodeSegmentID(source.readInt());
			// Must be length 2 to match the two-element array written. Parcel.readBooleanArray
			// throws when the stored length differs.
			boolean[] flag = new boolean[2]; 
			source.readBooleanArray(flag);
			this.setEnabled(flag[0]);
			this.setSubModuleType(flag[1]);

			this.setFeedType(source.readString());
			this.setFeedURL(source.readString());
			this.setParam(source.readString());
			this.setGroup(source.readString());
			this.setSubModuleID(source.readInt());
		}	

		public void setCodeIdentifier(String codeIdentifier) {
			this.codeIdentifier = codeIdentifier;
		}

		public String getCodeIdentifier() {
			return codeIdentifier;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setCodeSegmentID(int codeSegmentID) {
			this.codeSegmentID = codeSegmentID;
		}

		public int getCodeSegmentID() {
			return codeSegmentID;
		}

		public void setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
		}

		public boolean isEnabled() {
			return isEnabled;
		}

		public void setSubModuleType(boolean subModuleType) {
			this.subModuleType = subModuleType;
		}

		public boolean isSubModuleType() {
			return subModuleType;
		}

		public void setFeedType(String feedType) {
			this.feedType = feedType;
		}

		public String getFeedType() {
			return feedType;
		}

		public void setFeedURL(String feedURL) {
			this.feedURL = feedURL;
		}

		public String getFeedURL() {
			return feedURL;
		}

		public void setParam(String param) {
			this.param = param;
		}

		public String getParam() {
			return param;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public String getGroup() {
			return group;
		}

		public void setSubModuleID(int subModuleID) {
			this.subModuleID = subModuleID;
		}

		public int getSubModuleID() {
			return subModuleID;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int arg1) {
			dest.writeString(codeIdentifier);
			dest.writeString(title);
			dest.writeInt(codeSegmentID);
			// Both flags travel in one array, unpacked by index in the Parcel constructor: [0] is
			// isEnabled, [1] is subModuleType.
			dest.writeBooleanArray(new boolean[] {isEnabled,subModuleType});
			dest.writeString(feedType);
			dest.writeString(feedURL);
			dest.writeString(param);
			dest.writeString(group);
			dest.writeInt(subModuleID);
		}

		/**
		 * Creator for SubModule for parcel communication
		 */
		public static final Parcelable.Creator<SubModule> CREATOR = new Parcelable.Creator<SubModule>() {

			@Override
			public SubModule createFromParcel(Parcel source) {
				return new SubModule(source);
			}

			@Override
			public SubModule[] newArray(int size) {
				return new SubModule[size];
			}		
		};
	}

	/**
	 * Parcel order, shared with the Parcel constructor: moduleID, curCampus, {hasCampuses},
	 * subModules, campuses.
	 */
	private String moduleID;
	/**
	 * Never null unless a setter passes null. insertSubModules and readTypedList would then throw.
	 */
	private ArrayList<SubModule> subModules = new ArrayList<SubModule>();
	private boolean hasCampuses = false ;
	private ArrayList<Campus> campuses = new ArrayList<Campus>();
	private int curCampus;
	/**
	 * Length 1 to match the one-element array written for hasCampuses.
	 */
	boolean[] campusFlags = new boolean[1];

	public SubModuleData() {}

	/**
	 * Constructor  to create the MoudleData object using 'Parcel' object. 
	 * @param source 'Parcel' object that has the parcable data
	 */
	public SubModuleData(Parcel source) {
		this.setModuleID(source.readString());
		this.setCurCampus(source.readInt());
		source.readBooleanArray(this.campusFlags);
		this.setCampuses(this.campusFlags[0]);
		// readTypedList fills the field-initialised lists in place, so they end up holding exactly
		// the parceled items.
		source.readTypedList(subModules, SubModule.CREATOR);
		source.readTypedList(campuses, Campus.CREATOR);

	}

	/**
	 * Sets the Module ID attribute
	 * @param moduleID to set
	 */
	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	/**
	 * Returns the Module ID object
	 * @return MODULEID
	 */
	public String getModuleID() {
		return moduleID;
	}


	/**
	 * sets the submodule data 
	 * @param subModules ArrayList containing data for Submodules
	 */
	public void setSubModules(ArrayList<SubModule> subModules) {
		// Stores the reference, not a copy. Later inserts and the parser's clear() act on the
		// caller's list.
		this.subModules = subModules;
	}

	/**
	 * Appends the data for Submodule
	 * @param subModule  append this to existing ArrayList
	 */
	public void insertSubModules(SubModule subModule) {
		this.subModules.add(subModule);
	}

	/**
	 * Returns the ArrayList containing data for tested Submodule
	 * @return  the ArrayList
	 */
	public ArrayList<SubModule> getSubModules() {
		return subModules;
	}


	/**
	 * sets the Campuses flag
	 * @param b  true if hasCampuses
	 */
	public void setCampuses(boolean b) {
		this.hasCampuses = b;
	}
	/**
	 * Returns boolean value that corresponds to hasCampuses flag. true if hasCampuses
	 * @return boolean value for hasCampuses
	 */
	public boolean hasCampuses() {
		return hasCampuses;
	}


	/**
	 * sets the campus list attribute
	 * @param curCampus list of Campus objects
	 */
	public void setCampusesList(ArrayList<Campus> curCampus) {
		this.campuses = curCampus;
	}
	/**
	 * Returns Campus list object
	 * @return Campus list object
	 */
	public ArrayList<Campus> getCampusList() {
		return  campuses;
	}

	/**
	 * sets current Campus ID
	 * @param curCampus current Campus's ID
	 */
	public void setCurCampus(int curCampus) {
		this.curCampus = curCampus;
	}

	/**
	 * Returns current Campus ID
	 * @return current Campus id
	 */
	public int getCurCampus() {
		return curCampus;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the data to 'parcel' object
	 */
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.getModuleID());
		dest.writeInt(this.getCurCampus());
		// Wrapped in a one-element array because the Parcel constructor reads it back with
		// readBooleanArray into campusFlags.
		dest.writeBooleanArray(new boolean[] {this.hasCampuses});
		dest.writeTypedList(this.getSubModules());
		dest.writeTypedList(this.getCampusList());
	}

	/**
	 * Creator for submoduleData parcelable object
	 */
	public static final Parcelable.Creator<SubModuleData> CREATOR = new Parcelable.Creator<SubModuleData>() {

		@Override
		public SubModuleData createFromParcel(Parcel source) {
			return new SubModuleData(source);
		}

		@Override
		public SubModuleData[] newArray(int size) {
			return new SubModuleData[size];
		}	
	};
}
