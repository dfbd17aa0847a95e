/*
 * Shows a month grid with the number of events on each day, and below it the events of the
 * selected day. retrieveFeed downloads the month's per-day counts into a CalendarMonthParser. On
 * status 200, setMonthAdapter builds the grid and asks RetrieveEvent for the events of
 * currentActiveDate, passing that day's count from the parser. The arrows and grid are disabled
 * while a request runs and are enabled again by onDataRetreived, onError and onFeedEmpty. Taps on
 * the arrows and on grid cells change currentActiveDate, which both requests read.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Calendar.Adapter.CalendarWidgetAdapter;
import com.talredex.Straxis.Calendar.Adapter.EventAdapter;
import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.DayEventCount;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Parser.CalendarMonthParser;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This Activity is used to Display the Calendar Month View.
 * 
 */
public class CalendarMonthView extends BaseFrameActivity implements OnFeedRetreivedListener,
		CalendarFeedRetreivedListener, CalendarWidgetAdapter.OnCalendarCellClicked {
	/**
	 * Module ID
	 */
	private int moduleID;

	/**
	 * Intent Parameters
	 */
	private String param, title,categoryId;

	/**
	 * Holds the event counts per day shown in the Calendar Month View
	 */
	private CalendarMonthParser parser;

	/**
	 * Used for retreiving the Month Events from the server.
	 */
	private DownloadOrRetreiveTask downloadTask;

	/**
	 * Disabled at the start of each load and enabled again by the result callbacks, so only one
	 * month or day request runs at a time.
	 */
	private ImageView imgEventSwitcherLeft, imgEventSwitcherRight;

	/**
	 * Month Calendar View grid which displays the Month Structure
	 */
	private GridView monthGrid;

	/**
	 * List which Display the Events
	 */
	private ListView list;
	protected Parcelable listState;

	private EventAdapter adapter;
	
	private ArrayList<Category> categories = new ArrayList<Category>();

	/**
	 * Used to maintain the active month view date
	 */
	private Date currentActiveDate;

	/**
	 * Builds the "ym" request parameter: a four-digit year followed by a two-digit month.
	 */
	SimpleDateFormat retreiveFormatter = new SimpleDateFormat("yyyyMM", Locale.US);

	/**
	 * Header text: the short month name followed by the year.
	 */
	SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyy", Locale.US);

	private TextView txtDate;
	private static final String TAG = "CalendarMonthView";
	/**
	 * used for retrieving the events of the selected date
	 */
	private RetrieveEvent eventRetreiveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.lazyevents_monthcalendarevents_main);
		moduleID = getIntent().getIntExtra("ModuleID", 3);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		categoryId = getIntent().getStringExtra("categoryId");
		Log.d(TAG, "Module ID: " + moduleID);
		list = (ListView) findViewById(R.id.lazyevents_monthevents_list);
		list.setVisibility(View.INVISIBLE);
		Utils.enableFocusToList(CalendarMonthView.this, list);
		txtDate = (TextView) findViewById(R.id.lazyevents_monthevents_calendar_date);
		setActivityTitle(title);
		imgEventSwitcherLeft = (ImageView) inflatedView.findViewById(R.id.lazyevents_monthevents_leftsmallarrow);
		imgEventSwitcherLeft.setOnClickListener(eventsPreviousListener);
		imgEventSwitcherRight = (ImageView) inflatedView.findViewById(R.id.lazyevents_monthevents_rightsmallarrow);
		imgEventSwitcherRight.setOnClickListener(eventsNextListner);
		findViewById(R.id.lazyevents_monthevents_monthEvents).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.calendar_tab_selected));
		findViewById(R.id.lazyevents_monthevents_todayEvents).setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(CalendarMonthView.this, CalendarTodayView.class);
					intent.putExtra("ModuleID", moduleID);
					intent.putExtra("Title", title);
					intent.putExtra("Param", param);
					intent.putExtra("categoryId", categoryId);
					startActivity(intent);
					finish();

				}
			});
		findViewById(R.id.lazyevents_monthevents_listEvents).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(CalendarMonthView.this, CalendarList.class);
				intent.putExtra("ModuleID", moduleID);
				intent.putExtra("Title", title);
				intent.putExtra("Param", param);
				intent.putExtra("categoryId", categoryId);
				startActivity(intent);
				finish();

			}
		});
		
		monthGrid = (GridView) findViewById(R.id.lazyevents_monthevents_monthGrid);
		Utils.enableFocus(CalendarMonthView.this, monthGrid);
		eventRetreiveTask=new RetrieveEvent(this, Integer.toString(moduleID),categoryId);
		// Cut to midnight because getEventCount compares dates with equals, and any leftover time
		// of day would make every match fail.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		currentActiveDate = today.getTime();
		txtDate.setText(monthYearFormat.format(currentActiveDate));
		retrieveFeed();

	}

	/**
	 * This method is used to retreive the Month Grid
	 */
	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// A new parser is made for each month; its getData feeds both the grid and getEventCount.
		parser = new CalendarMonthParser();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("mid", moduleID + ""));
		nvps.add(new BasicNameValuePair("ym", retreiveFormatter.format(currentActiveDate)));
		if(categoryId!=null){
			// The category filter is sent only when the screen was opened with one.
			nvps.add(new BasicNameValuePair("categoryId", categoryId));
		}
		
		downloadTask = new DownloadOrRetreiveTask(this, "CALENDARMONTH_" + moduleID, null, Utils.buildFeedUrl(this, R.string.calendarMonthFeed,
				nvps), parser, true, this);
		downloadTask.execute();
	}

	private OnClickListener eventsPreviousListener = new OnClickListener() {

		public void onClick(View v) {
			// Arrows are disabled before the date changes so no second step can start while this
			// month loads.
			imgEventSwitcherLeft.setEnabled(false);
			imgEventSwitcherRight.setEnabled(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentActiveDate);
			// Calendar.add clamps the day of the month, so stepping from a 31st into a 30-day
			// month lands on the 30th.
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			currentActiveDate = calendar.getTime();
			retrieveFeed();

		}
	};

	private OnClickListener eventsNextListner = new OnClickListener() {

		public void onClick(View v) {
			imgEventSwitcherLeft.setEnabled(false);
			imgEventSwitcherRight.setEnabled(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentActiveDate);
			// Same steps as the previous-month listener, but one month forward.
			calendar.add(Calendar.MONTH, +1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			currentActiveDate = calendar.getTime();
			retrieveFeed();

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the download stops its result from reaching this activity after it is gone.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	/**
	 * This method is used to populate the Calendar Adapter
	 */
	private void setMonthAdapter() {
		txtDate.setText(monthYearFormat.format(currentActiveDate));
		// The grid stays disabled until the selected day's events arrive in onDataRetreived.
		monthGrid.setAdapter(new CalendarWidgetAdapter(this, currentActiveDate, parser.getData(), this));
		monthGrid.setEnabled(false);
		// The count passed here is -1 when the day is missing from the month data.
		eventRetreiveTask.retreiveEventsAsync(currentActiveDate,this,getEventCount(currentActiveDate));
	}

	public void onFeedRetrevied(int statusCode) {
		// Only status 200 builds the grid; other status codes are ignored here.
		if (statusCode == 200) {
			setMonthAdapter();
		}
	}

	/**
	 * Called with the retrieved events; fills the list, re-enables the month
	 * controls and shows the categories button when there is more than one
	 * category.
	 */

	public void onDataRetreived(EventMetadata metadata, List<Event> events, ArrayList<Category> categories) {
		this.categories = categories;
		// The adapter is given the active date and false as its last flag, where the list screen
		// passes the current date and true.
		adapter = new EventAdapter(CalendarMonthView.this, events, currentActiveDate, metadata.isShowTime(), false);
		list.setAdapter(adapter);
		if (listState != null)
			list.onRestoreInstanceState(listState);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Event event = (Event) adapter.getItem(position);
				Intent intent = new Intent(CalendarMonthView.this, CalendarDetails.class);
				intent.putExtra("Des", event.getDescription());
				intent.putExtra("Title", event.getTitle());
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
				intent.putExtra("EventDate", sdf.format(event.getDate()));
				SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
				intent.putExtra("EventDay", sdf1.format(event.getDate()));
				intent.putExtra("EventLocation", event.getLocation());
				intent.putExtra("Link", event.getUrl());
				intent.putExtra("EventTime", event.getEventTime());
				intent.putExtra("EventTimeOverride", event.getEventTimeOverride());
				startActivityForResult(intent, 0);
				listState = list.onSaveInstanceState();
	 	
				addTrackEvent("Events", "Event Selected", event.getTitle(), 0);
			}
		});

		list.setVisibility(View.VISIBLE);
		// The load is finished here, so the progress bar goes away and the grid and arrows accept
		// input again.
		progressBar.setVisibility(View.GONE);
		monthGrid.setEnabled(true);
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);
		// Same rule as the list screen, without the search check: the button appears only when
		// there is no category filter and more than one category.
		if (categories != null && !categories.isEmpty() && categories.size()>1 && categoryId==null) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(R.string.categories);
			forwardTextView.setVisibility(View.VISIBLE);
			}
	}

	public void onError(String errorMsg) {
		progressBar.setVisibility(View.GONE);
		// On failure the events list is hidden, but the grid stays visible and usable.
		list.setVisibility(View.INVISIBLE);
		monthGrid.setEnabled(true);
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);

	}

	public void onFeedEmpty() {
		progressBar.setVisibility(View.GONE);
		list.setVisibility(View.INVISIBLE);
		monthGrid.setEnabled(true);
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);

	}

	/**
	 * Whenever the Calendar Cell is clicked this method will be called.
	 */
	public void onCalendarCellClicked(Date date) {
		// The tapped day becomes the active date, so the next arrow tap steps from this day's
		// month.
		currentActiveDate = date;
		imgEventSwitcherLeft.setEnabled(false);
		imgEventSwitcherRight.setEnabled(false);
		monthGrid.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		eventRetreiveTask.retreiveEventsAsync(date,this,getEventCount(date));
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
		
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(CalendarMonthView.this,CalendarCategories.class);
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", title);
		intent.putExtra("Param", param);
		intent.putExtra("incomingActivity", "Month");
		intent.putParcelableArrayListExtra("categories", categories);
		// Request code 0 is used here, where the list screen uses CATEGORY_REQUEST.
		startActivityForResult(intent,0);
		
	}

	/**
	 * This method retrieves the No.of Events Associated to a particular date.
	 */
	private int getEventCount(Date requiredDate) {
		
		// Scans the month data in order and takes the first entry equal to the date; the match
		// needs exact equality, so both dates must be at midnight.
		List<DayEventCount> dayEventCounts = parser.getData();
		int count=-1;
		for (DayEventCount dayEventCount : dayEventCounts) {
			if(dayEventCount.getDate().equals(requiredDate)){
				count = dayEventCount.getCount();
				break;
			}
		}
		// Returns -1 when no entry matches, for example a day that is missing from the feed.
		return count;
	}

}
