package com.talredex.Straxis.Calendar.Model;

/**
 * Feed-wide settings of an event list.
 */
public class EventMetadata {
	private boolean isShowTime;

	public EventMetadata(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	/** Whether the lists show each event's time. */
	public boolean isShowTime() {
		return isShowTime;
	}
}
