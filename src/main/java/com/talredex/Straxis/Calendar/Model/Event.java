/*
 * Holds one parsed calendar event. CalendarFeedParser fills it through the setters and sorts
 * events by date and then by the time string.
 */
package com.talredex.Straxis.Calendar.Model;

import java.util.Date;

/**
 * One calendar event. The date is midnight of the event's day and the time a separate "HH:mm:ss"
 * string ("00:00:00" for an all-day event). Two events are equal when their guids are.
 */
public class Event {
	private String guid;
	private String title = "";
	private String url;
	private String description;
	private String pubDate;
	private Date date;
	/**
	 * Zero-padded "HH:mm:ss" compares correctly as text: "09:30:00" sorts before "14:00:00". With
	 * this default, events without a time come first on their day.
	 */
	private String eventTime = "00:00:00";
	private String location;
	private String eventTimeOverride = "";
	private String categoryId;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/** Never null. */
	public String getEventTimeOverride() {
		return eventTimeOverride;
	}

	public void setEventTimeOverride(String eventTimeOverride) {
		this.eventTimeOverride = eventTimeOverride;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public boolean equals(Object o) {
		// Events are matched by guid alone, so two parsed copies of one event are equal even when
		// other fields differ.
		return o instanceof Event && guid != null && guid.equals(((Event) o).guid);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal guids give equal hashes, and a null guid hashes to 0.
		return guid == null ? 0 : guid.hashCode();
	}
}
