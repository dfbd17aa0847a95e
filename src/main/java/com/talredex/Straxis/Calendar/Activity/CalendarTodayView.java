/*
 * Shows the events of a single day, starting with the current date, and steps one day back or
 * forward with the arrow images. On resume and after each day change, retreiveFeed either reuses
 * the month feed it already has, when the yyyyMM of currentDate equals strMonthDate, or downloads
 * that month through DownloadOrRetreiveTask. The download result arrives in onFeedRetrevied, which
 * asks RetrieveEvent for the day's events and passes the day's count from the month parser. The
 * events come back through onDataRetreived, onFeedEmpty or onError, and each of these re-enables
 * both arrows and hides the progress bar. The list and month tabs pass the same module, title,
 * param and category extras to their screens and then finish this one.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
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
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CalendarTodayView extends BaseFrameActivity implements CalendarFeedRetreivedListener, OnFeedRetreivedListener {
	
	/**
	 * The day on screen; the arrows move it by one calendar day, and its yyyyMM decides whether a
	 * new month download is needed.
	 */
	private Date currentDate;
	private RetrieveEvent eventRetreiveTask;
	private DownloadOrRetreiveTask downloadTask;
	
	private EventMetadata metadata;
	
	private TextView txtDay, txtDate;
	private ListView list;
	private ImageView imgEventSwitcherLeft, imgEventSwitcherRight;
	private int moduleID;
	/**
	 * Saved when an event is opened and restored when the adapter is rebuilt, so the list comes
	 * back at the same scroll position.
	 */
	protected Parcelable listState;
	private EventAdapter adapter;
	/**
	 * yyyyMM of the last month whose feed answered 200; it stays null until the first success, so
	 * the first resume always downloads.
	 */
	private String strMonthDate;
	private String title;
	private String param;
	private String categoryId;
	/**
	 * Replaced on every download; getEventCount reads its data, which is safe on the cached path
	 * because strMonthDate is only set after a download that used this parser.
	 */
	private CalendarMonthParser parser;
    private boolean isAccessibilityEnabled = false;
	private ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * Month key used both as the "ym" request value and as the cache comparison, so every day of
	 * one month maps to one key.
	 */
	SimpleDateFormat retreiveFormatter=new SimpleDateFormat("yyyyMM",Locale.US);
	SimpleDateFormat monthYearFormat=new SimpleDateFormat("MMM yyy",Locale.US);
	
	private static final String TAG = "CalendarTodayView";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.lazyevents_todaycalendarevents_main);
        this.isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		
		// Falls back to module 3 when the launching intent carries no ModuleID.
		moduleID = getIntent().getIntExtra("ModuleID", 3);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		categoryId = getIntent().getStringExtra("categoryId");
		
		list = (ListView) findViewById(R.id.lazyevents_todayevents_list);
		// Kept hidden until a callback decides whether there is anything to show.
		list.setVisibility(View.INVISIBLE);
		
		txtDay = (TextView) inflatedView.findViewById(R.id.lazyevents_todayevents_calendar_day);
		txtDate = (TextView) inflatedView.findViewById(R.id.lazyevents_todayevents_calendar_date);
		
		imgEventSwitcherLeft = (ImageView) inflatedView.findViewById(R.id.lazyevents_todayevents_leftsmallarrow);
		imgEventSwitcherLeft.setOnClickListener(eventsPreviousListener);
		
		imgEventSwitcherRight = (ImageView) inflatedView.findViewById(R.id.lazyevents_todayevents_rightsmallarrow);
		imgEventSwitcherRight.setOnClickListener(eventsNextListner);
		
		currentDate = new Date();
		txtDay.setText(getDayOfWeek(currentDate));
		txtDate.setText(getDateFormatted(currentDate));
		
		// One RetrieveEvent serves every day change; only the date and count passed to it vary.
		eventRetreiveTask = new RetrieveEvent(this, Integer.toString(moduleID), categoryId);
		
		setActivityTitle(title);
		
		findViewById(R.id.lazyevents_todayevents_listEvents).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(CalendarTodayView.this, CalendarList.class);
                    intent.putExtra("ModuleID",moduleID);
					intent.putExtra("Title", title);
					intent.putExtra("Param", param);
					intent.putExtra("categoryId", categoryId);
					startActivity(intent);
                    // Finishing after the start makes the tabs replace each other instead of
                    // stacking screens on the back stack.
                    finish();
				}
			}
		);

		findViewById(R.id.lazyevents_todayevents_monthEvents).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(CalendarTodayView.this, CalendarMonthView.class);
                    intent.putExtra("ModuleID",moduleID);
					intent.putExtra("Title", title);
					intent.putExtra("Param", param);
					intent.putExtra("categoryId", categoryId);
					startActivity(intent);
                    finish();
				}
			}
		);	
		
		// Marks the today tab as the selected one.
		findViewById(R.id.lazyevents_todayevents_todayEvents).setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_tab_selected));

        // With accessibility on, the arrows and day/date labels become focusable and the tab bar
        // is removed from the layout.
        if(isAccessibilityEnabled){
            //set Arrows and Day/Date ListView to be focusable
            list.setNextFocusRightId(R.id.lazyevents_todayevents_list);
            Utils.enableFocus(context, imgEventSwitcherLeft);
            forwardButton.setNextFocusDownId(R.id.lazyevents_todayevents_leftsmallarrow);

            Utils.enableFocus(context, imgEventSwitcherRight);
            Utils.enableFocus(context, txtDay);
            Utils.enableFocus(context, txtDate);
            findViewById(R.id.lazyevents_todayevents_tabs).setVisibility(View.GONE);
        }

        setTitle(R.string.events);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shown before every fetch; each result callback hides it again.
		progressBar.setVisibility(View.VISIBLE);
		retreiveFeed();
	}
	
	private void retreiveFeed(){
		// Same month as the last successful download, so the month data is already parsed and only
		// the per-day lookup is repeated.
		if(strMonthDate!=null && strMonthDate.equals(retreiveFormatter.format(currentDate))){
			// A 200 status is passed in directly, so onFeedRetrevied takes its success path
			// without a new download.
			onFeedRetrevied(200);
			return;
		}else{
			parser = new CalendarMonthParser();
			List<NameValuePair> nvps=new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("mid", ""+moduleID));
			nvps.add(new BasicNameValuePair("ym", retreiveFormatter.format(currentDate)));
            // The category filter is sent only when one was passed in; otherwise the feed covers
            // all categories.
            if(categoryId != null){
                nvps.add(new BasicNameValuePair("categoryId", categoryId));
            }
			downloadTask=new DownloadOrRetreiveTask(this, "CALENDARMONTH_"+moduleID,
					null, Utils.buildFeedUrl(this, R.string.calendarMonthFeed,nvps), parser, true, this);
			downloadTask.execute();
			return;
		}
	}
		
	/**
	 * Full weekday name in the device's default locale.
	 */
	private String getDayOfWeek(Date date) {
		String strDateFormat = "EEEE";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		return sdf.format(date);
	}
	
	/**
	 * Abbreviated month, two-digit day and four-digit year, in the default locale.
	 */
	private String getDateFormatted(Date date) {
		String strDateFormat = "MMM dd yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		return sdf.format(date);
	}
	
	public void onDataRetreived(EventMetadata metadata, List<Event> events, ArrayList<Category> categories) {
		this.metadata=metadata;
		this.categories = categories;
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);		
		adapter = new EventAdapter(this, events, new Date(), metadata.isShowTime(),false);
		list.setAdapter(adapter);
		
		// Set only after an event has been opened, so the first load starts at the top.
		if (listState != null) 
			list.onRestoreInstanceState(listState);
		
		list.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Event event = (Event) adapter.getItem(position);
					Intent intent = new Intent(CalendarTodayView.this, CalendarDetails.class);					
					intent.putExtra("Des", event.getDescription());					
					intent.putExtra("Title", event.getTitle());
					SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
					intent.putExtra("EventDate", sdf.format(event.getDate()));
					
					sdf = new SimpleDateFormat("EEEE");
					intent.putExtra("EventDay", sdf.format(event.getDate()));
					
					intent.putExtra("EventLocation", event.getLocation());
					intent.putExtra("Link", event.getUrl());
					intent.putExtra("EventTime", event.getEventTime());
					intent.putExtra("EventTimeOverride", event.getEventTimeOverride());
					startActivityForResult(intent,0);
					// Saved after the detail screen is started; onResume then refetches, and
					// onDataRetreived restores this position on the new adapter.
					listState=list.onSaveInstanceState();
					addTrackEvent("Events", "Event Selected", event.getTitle(), 0);
				}
			}
		);
		
		list.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		txtDay.setText(getDayOfWeek(currentDate));
		txtDate.setText(getDateFormatted(currentDate));
		
		// The categories button appears only when the feed returned more than one category and the
		// screen is not already filtered to one category.
		if(categories != null && !categories.isEmpty() && (categories.size() > 1) && (categoryId == null) ){
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(R.string.categories);
			forwardTextView.setVisibility(View.VISIBLE);
		}

        Utils.enableFocusToList(this, list);

        // Focus routing: when the categories text is showing, the left arrow leads up and left to
        // it. Focus then flows to the list when it has events, or to the right arrow when it is
        // empty.
        if(ApplicationController.isAccessibilityEnabled()){
            if(forwardTextView.getVisibility() == View.VISIBLE){
                imgEventSwitcherLeft.setNextFocusUpId(R.id.common_topbar_righttext);
                imgEventSwitcherLeft.setNextFocusLeftId(R.id.common_topbar_righttext);
            }
            if(!adapter.isEmpty()){
                setFocusFlowToBB(list, R.id.lazyevents_todayevents_list);
            }else{
                setFocusFlowRightToBB(imgEventSwitcherRight, R.id.lazyevents_todayevents_rightsmallarrow);
            }
        }
	}
	
	public void onError(String errorMsg) {
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);
		txtDay.setText(getDayOfWeek(currentDate));
		txtDate.setText(getDateFormatted(currentDate));
		list.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		
	}
	
	public void onFeedEmpty() {
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);
		
		txtDay.setText(getDayOfWeek(currentDate));
		txtDate.setText(getDateFormatted(currentDate));
		list.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE); 
		Toast.makeText(this, "No Events to Display", Toast.LENGTH_SHORT).show();
	}
	
	private android.view.View.OnClickListener eventsPreviousListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Both arrows stay disabled until a result callback re-enables them, so a second tap
			// cannot start an overlapping fetch.
			imgEventSwitcherLeft.setEnabled(false);
			imgEventSwitcherRight.setEnabled(false);
			
			java.util.Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(currentDate);
			// Calendar.add carries across month and year boundaries. Stepping back from the first
			// of a month lands on the last day of the previous month, which changes the yyyyMM key
			// and forces a download.
			cal.add(Calendar.DATE, -1);
			currentDate = cal.getTime();
			
			progressBar.setVisibility(View.VISIBLE);
			retreiveFeed();
		}
	};

	
	
	private android.view.View.OnClickListener eventsNextListner = new View.OnClickListener() {
		
		public void onClick(View view) {
			imgEventSwitcherLeft.setEnabled(false);
			imgEventSwitcherRight.setEnabled(false);

			java.util.Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(currentDate);
			// Stepping forward from the last day of a month moves to the first day of the next
			// month, and the changed yyyyMM key triggers a download.
			cal.add(Calendar.DATE, 1);
			currentDate = cal.getTime();
			
			progressBar.setVisibility(View.VISIBLE);
			retreiveFeed();
			
		}
	};
	
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, CalendarCategories.class);
		intent.putExtra("ModuleID",moduleID);
		intent.putExtra("Title", title);
		intent.putExtra("Param", param);
		// Tells the categories screen that it was opened from the today view.
		intent.putExtra("incomingActivity", "Today");
		intent.putParcelableArrayListExtra("categories", categories);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Entered from both the download task and the cached path. On 200 it starts the day lookup and
	 * then records the month as fetched; any other status resets the labels and leaves the list
	 * hidden.
	 */
	public void onFeedRetrevied(int statusCode) {
		if(statusCode==200){			
			// The count comes from the month data for currentDate, or -1 when that day has no
			// entry.
			eventRetreiveTask.retreiveEventsAsync(currentDate,this,getEventCount(currentDate));
			strMonthDate=retreiveFormatter.format(currentDate);
		}else{
			imgEventSwitcherLeft.setEnabled(true);
			imgEventSwitcherRight.setEnabled(true);
			txtDay.setText(getDayOfWeek(currentDate));
			txtDate.setText(getDateFormatted(currentDate));
			list.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns -1 when no entry matches. Entries are matched by calendar day, so the time of day
	 * is ignored.
	 */
	private int getEventCount(Date requiredDate){
		int count=-1;
		// The first entry whose yyyyMMdd string matches wins. An empty month list leaves the
		// result at -1.
		SimpleDateFormat dayFormat=new SimpleDateFormat("yyyyMMdd",Locale.US);
		String requiredDay=dayFormat.format(requiredDate);
		List<DayEventCount> dayEventCounts=parser.getData();
		for (DayEventCount dayEventCount : dayEventCounts) {
			if(dayFormat.format(dayEventCount.getDate()).equals(requiredDay)){
				count=dayEventCount.getCount();
				break;	
			}
		}
		return count;
	}
	
}
