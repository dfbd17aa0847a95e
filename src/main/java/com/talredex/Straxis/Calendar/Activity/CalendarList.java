/*
 * Shows a scrollable list of calendar events that loads further pages as the user scrolls, and a
 * search box that swaps the list for search results. onCreate reads the intent extras, builds one
 * RetrieveEvent and wires the tabs and the search controls. onResume asks RetrieveEvent for
 * events, and results come back through the CalendarFeedRetreivedListener callbacks
 * onDataRetreived, onError and onFeedEmpty. The isSearchMode and isEventSelected flags are set by
 * the listeners and read by onResume, which uses them to decide whether to reload. The categories
 * button opens CalendarCategories with the categories from the last result.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.commonsware.cwac.adapter.EndlessAdapter;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Adapter.EventAdapter;
import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is used for enlisting Calendar Events
 * 
 */
public class CalendarList extends BaseFrameActivity implements CalendarFeedRetreivedListener {
	/**
	 * Intent Parameters
	 */
	private String param, title,categoryId;

	/**
	 * Module ID
	 */
	private int moduleID;

	/**
	 * used for Paginated Event List
	 */
	private int currentPageCount = 1;
	
	/**
	 * used for Paginated Event List
	 */
	RetrieveEvent eventRetreiveTask;

	/**
	 * List which Display the Events
	 */
	private ListView list;
	/**
	 * Saved when an event is opened and restored after the next result arrives, so the scroll
	 * position comes back once the list is rebuilt.
	 */
	protected Parcelable listState;

	private EventAdapter eventAdapter;

	/**
	 * Taken from the "SearchEvents" extra; when true the tab strip is hidden and the categories
	 * button is never shown.
	 */
	private boolean isSearchEvents = false;

	private ImageView imgCancelButton;
	/**
	 * Set by performSearch and cleared when the search text empties or the cancel icon is tapped;
	 * while true, onResume does not reload and onDataRetreived shows results without paging.
	 */
	private boolean isSearchMode;

	                     
	private EditText searchText;
	private static final String TAG = "CalendarList";
	/**
	 * Set just before the details screen opens so that the onResume on return skips the reload;
	 * onResume clears it again.
	 */
	private boolean isEventSelected = false;
	private ArrayList<Category> categories = new ArrayList<Category>();
	private static final int CATEGORY_REQUEST = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.lazyevents_calendarevent_main);
		// Defaults to 3 when the extra is missing; only this value, without a search launch, keeps
		// the list/today/month tabs.
		moduleID = getIntent().getIntExtra("ModuleID", 3);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		categoryId=getIntent().getStringExtra("categoryId");
		isSearchEvents = getIntent().getBooleanExtra("SearchEvents", false);
		Log.d(TAG, "Module ID: " + moduleID);
		setActivityTitle(title);
		list = (ListView) findViewById(R.id.lazyevents_calendarevent_list);
		// Stays hidden until the first result reaches onDataRetreived.
		list.setVisibility(View.INVISIBLE);
		Utils.enableFocusToList(CalendarList.this, list);
		// One RetrieveEvent is shared by onResume, performSearch and the paging adapter, so the
		// page count it tracks carries across all of them.
		eventRetreiveTask=new RetrieveEvent(this, Integer.toString(moduleID),categoryId);
		if (moduleID == 3 && !isSearchEvents) {
			findViewById(R.id.lazyevents_calendarevent_listEvents).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.calendar_tab_selected));
			findViewById(R.id.lazyevents_calendarevent_todayEvents).setOnClickListener(
					new OnClickListener() {

						public void onClick(View v) {
							// The tab starts the today view with the same extras and finishes this
							// activity, so switching tabs replaces the screen instead of stacking
							// it.
							Intent intent = new Intent(CalendarList.this, CalendarTodayView.class);
							intent.putExtra("ModuleID", moduleID);
							intent.putExtra("Title", title);
							intent.putExtra("Param", param);
							intent.putExtra("categoryId", categoryId);
							startActivity(intent);
							finish();

						}
					});
			findViewById(R.id.lazyevents_calendarevent_monthEvents).setOnClickListener(
					new OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CalendarList.this, CalendarMonthView.class);
							intent.putExtra("ModuleID", moduleID);
							intent.putExtra("Title", title);
							intent.putExtra("Param", param);
							intent.putExtra("categoryId", categoryId);
							startActivity(intent);
							finish();

						}
					});
		} else {
			findViewById(R.id.lazyevents_calendarevent_tabs).setVisibility(View.GONE);
			// Without tabs the tab container is resized to 40 dp scaled by screen density; for
			// example, density 2.0 gives 80 pixels.
			RelativeLayout tab_layout = (RelativeLayout) inflatedView
					.findViewById(R.id.lazyevents_calendarevent_tab_layout);
			ViewGroup.LayoutParams tab_params = tab_layout.getLayoutParams();
			tab_params.height = (int) (40.0f * ApplicationController.density);
		}
		imgCancelButton = (ImageView) inflatedView.findViewById(R.id.lazyevents_calendarevent_delete);
		imgCancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Emptying the text also triggers SearchTextWatcher.afterTextChanged, which hides
				// this icon.
				searchText.setText("");
				isSearchMode = false;
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				progressBar.setVisibility(View.VISIBLE);
				// Called directly to reload the normal list, now that isSearchMode is false.
				onResume();

			}
		});
		searchText = (EditText) inflatedView.findViewById(R.id.lazyevents_calendarevent_searchText);
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setCursorVisible(true);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search key runs performSearch; returning true consumes the action, and
		// any other action is passed on.
		searchText.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isConsumed = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					isConsumed = true;
				}
				return isConsumed;
			}
		});
		searchText.addTextChangedListener(new SearchTextWatcher());
		// Keeps the keyboard closed when the screen opens, even though the search box can take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ImageView imgSearch = (ImageView) findViewById(R.id.lazyevents_calendarevent_searchicon);
		imgSearch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				performSearch();
			}

		});

	}

	/**
	 * Hides the keyboard and enters search mode before the query goes out, so that an onResume
	 * during the search does not replace the results; the results arrive in onDataRetreived.
	 */
	protected void performSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		isSearchMode = true;
		progressBar.setVisibility(View.VISIBLE);
		eventRetreiveTask.searchEvents(searchText.getText().toString(),this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reload happens only when the screen is neither showing search results nor returning
		// from an event's details.
		if (!isSearchMode&&!isEventSelected) {
			progressBar.setVisibility(View.VISIBLE);
			// currentPageCount is assigned nowhere but its initializer, so this always asks for
			// page 1, counted from the current date.
			eventRetreiveTask.retreiveEventsAsync(new Date(),currentPageCount,this);
		}
		isEventSelected = false;
	}

	/**
	 * Called with the retrieved events; fills the list and shows the
	 * categories button when there is more than one category.
	 */

	public void onDataRetreived(EventMetadata metadata, List<Event> events, ArrayList<Category> categories) {
		progressBar.setVisibility(View.INVISIBLE);
		this.categories = categories;
		// A fresh adapter is built for every result, so the previous list and any pages appended
		// to it are dropped.
		eventAdapter = new EventAdapter(CalendarList.this, events, new Date(), metadata.isShowTime(), true);
		// Search results are shown as they are; the normal list is wrapped so that reaching its
		// end fetches the next page.
		if (isSearchMode) {
			list.setAdapter(eventAdapter);
		} else {
			EndlessCalendarListAdapter adapter = new EndlessCalendarListAdapter(eventAdapter);
			list.setAdapter(adapter);
		}
		if (listState != null)
			list.onRestoreInstanceState(listState);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Event event = (Event) eventAdapter.getItem(position);
				Intent intent = new Intent(CalendarList.this, CalendarDetails.class);
				intent.putExtra("Des", event.getDescription());
				intent.putExtra("Title", event.getTitle());
				// Both patterns use the default locale: a short month, day and year for the date,
				// and the full weekday name for the day.
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
				intent.putExtra("EventDate", sdf.format(event.getDate()));
				SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
				intent.putExtra("EventDay", sdf1.format(event.getDate()));
				intent.putExtra("EventLocation", event.getLocation());
				intent.putExtra("Link", event.getUrl());
				intent.putExtra("EventTime", event.getEventTime());
				intent.putExtra("EventTimeOverride", event.getEventTimeOverride());
				// Set before the details screen starts, so the onResume on return neither reloads
				// nor loses listState.
				isEventSelected = true;
				
				startActivityForResult(intent, 0);
				listState = list.onSaveInstanceState();	 	
				addTrackEvent("Events", "Event Selected", event.getTitle(), 0);
			}

		});
		list.setVisibility(View.VISIBLE);
		// The button appears only when there is no category filter, the screen was not opened as a
		// search, and there is more than one category; two categories show it, one does not.
		if (categories != null && !categories.isEmpty() && categoryId==null && !isSearchEvents && categories.size()>1) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(R.string.categories);
			forwardTextView.setVisibility(View.VISIBLE);
		}
	}

	public void onError(String errorMsg) {
		progressBar.setVisibility(View.INVISIBLE);
		// The error dialog is skipped when the activity is already finishing.
		if (!isFinishing())
			showDialog(0);
	}


	/**
	 * Paginated Adapter fetches the data Asynchronously
	 */
	private class EndlessCalendarListAdapter extends EndlessAdapter {
		/**
		 * Inflated once and reused for every loading row.
		 */
		private View pendingView = null;
		private List<Event> fetchedEvents;

		public EndlessCalendarListAdapter(ListAdapter wrapped) {
			super(wrapped);
		}

		@Override
		protected boolean cacheInBackground() {
			boolean isEventsAvailable = false;
			fetchedEvents = new ArrayList<Event>();
			isEventsAvailable =eventRetreiveTask.retreiveEvents(new Date(),
					eventRetreiveTask.getCurrentPageCount() + 1, fetchedEvents);
			Log.d(CalendarList.TAG, "Progressive Caching " + isEventsAvailable + " " + fetchedEvents.size());
			return isEventsAvailable;
		}

		@Override
		protected void appendCachedData() {
			// Runs after cacheInBackground and adds the page it fetched to the EventAdapter that
			// this adapter wraps.
			EventAdapter adapter = (EventAdapter) getWrappedAdapter();
			adapter.add(fetchedEvents);
		}

		@Override
		protected View getPendingView(ViewGroup parent) {
			if (pendingView == null) {
				pendingView = getLayoutInflater().inflate(R.layout.lazyevents_common_pendingrow, null);
			}
			ProgressBar bar = (ProgressBar) pendingView.findViewById(R.id.lazyevents_pending_progressBar1);
			bar.setVisibility(View.VISIBLE);
			return pendingView;
		}

		@Override
		protected boolean onException(View pendingView, Exception e) {
			// Returning false tells EndlessAdapter to stop loading more pages after an exception.
			return (false);
		}

	}

	/**
	 * 
	 * This method checks whether the search is reset and restores the activity
	 * to its default state
	 * 
	 */

	private class SearchTextWatcher implements TextWatcher {

		/**
		 * Clearing the box leaves search mode and reloads the normal list through onResume; any
		 * text shows the cancel icon.
		 */
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				imgCancelButton.setVisibility(View.GONE);
				isSearchMode = false;
				onResume();
			} else {
				imgCancelButton.setVisibility(View.VISIBLE);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries loading the list once the no-data dialog is dismissed; the retry is skipped
		// while search mode or the selected-event flag is still set.
		onResume();

	}

	public void onFeedEmpty() {
		// Only hides the progress bar and shows a toast; the list keeps whatever it showed before.
		progressBar.setVisibility(View.GONE);
		Toast.makeText(CalendarList.this, "No Events to Display", Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
		
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// Passes the categories from the last result so the next screen can list them;
		// CATEGORY_REQUEST tags the result.
		Intent intent = new Intent(CalendarList.this,CalendarCategories.class);
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", title);
		intent.putExtra("Param", param);
		intent.putExtra("incomingActivity", "List");
		intent.putParcelableArrayListExtra("categories", categories);
		startActivityForResult(intent,CATEGORY_REQUEST);
		
	}

}
