package com.talredex.Straxis.Calendar;

import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the results of RetrieveEvent on the UI thread.
 */
public interface CalendarFeedRetreivedListener {
	public void onDataRetreived(EventMetadata metadata, List<Event> events, ArrayList<Category> categories);

	public void onError(String errorMsg);

	/** No events were found. */
	public void onFeedEmpty();
}
