/*
 * Holds one sport's name, its id string and four switches that decide which of its screens exist.
 * CategoryFeedParser fills it from one category element: the attributes set the id and switches
 * when the element opens, and the trimmed text sets the name when it closes.
 */
package com.talredex.Straxis.XAthletics.Model;

/**
 * One sport of the athletics category feed, with the screens it has.
 */
public class Category {
	private String name;
	private String sportID;
	/**
	 * Each switch starts false and stays false unless the feed attribute is exactly "1".
	 */
	private boolean isNewsEnabled;
	private boolean isScheduleEnabled;
	private boolean isRosterEnabled;
	private boolean isImageGridEnabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSportID() {
		return sportID;
	}

	public void setSportID(String sportID) {
		this.sportID = sportID;
	}

	public boolean isNewsEnabled() {
		return isNewsEnabled;
	}

	public void setNewsEnabled(boolean isNewsEnabled) {
		this.isNewsEnabled = isNewsEnabled;
	}

	public boolean isScheduleEnabled() {
		return isScheduleEnabled;
	}

	public void setScheduleEnabled(boolean isScheduleEnabled) {
		this.isScheduleEnabled = isScheduleEnabled;
	}

	public boolean isRosterEnabled() {
		return isRosterEnabled;
	}

	public void setRosterEnabled(boolean isRosterEnabled) {
		this.isRosterEnabled = isRosterEnabled;
	}

	public boolean isImageGridEnabled() {
		return isImageGridEnabled;
	}

	public void setImageGridEnabled(boolean isImageGridEnabled) {
		this.isImageGridEnabled = isImageGridEnabled;
	}
}
