package com.talredex.Straxis.Calendar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter for Rendering Events
 * 
 */
public class EventAdapter extends BaseAdapter {

	/**
	 * Two view types, matching getViewTypeCount, so headers and event rows are recycled
	 * separately.
	 */
	private static final int TYPE_SECTION = 0;
	// Value 1 is used for Event Data
	private static final int TYPE_TEXT = 1;
	private int bottomBarType;
	/**
	 * TAG used for Logs
	 */
	private static final String TAG = "EventAdapter";

	/**
	 * Context
	 */
	private Activity context;

	/**
	 * items
	 */
	private List<Event> items;

	/**
	 * Specifies if Event time should be shown
	 */
	private boolean isShowTime;

	/**
	 * Position of Section Headers
	 */
	private LinkedHashMap<Integer, Date> insertionPoints = new LinkedHashMap<Integer, Date>();
	/**
	 * Calendar instant
	 */
	private Calendar calendar;

	/**
	 * Date from Start
	 */
	private Date startDate;

	/**
	 * Date to render and augmented dates during refresh
	 */
	private Date requiredDate;

	/**
	 * initializedDate
	 */
	private Date initializedDate;

	/**
	 * Lock for Multithreading sync
	 */
	private final Object lock = new Object();

	/**
	 * Constructor
	 */
	public EventAdapter(Context context, List<Event> items, Date startDate,
			boolean isShowTime, boolean isSectionCountRequired) {
		this.context = (Activity) context;
		this.items = items;
		this.isShowTime = isShowTime;

		calendar = GregorianCalendar.getInstance();
		calendar.setTime(startDate);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);

		// used for display purpose
		this.startDate = calendar.getTime();

		// used for refresh purpose
		calendar.setTime(this.startDate);
		// The sectioning cursor starts one day before startDate, so the first event at or after
		// startDate gets a header.
		calendar.add(Calendar.DATE, -1);
		this.initializedDate = calendar.getTime();
		this.requiredDate = calendar.getTime();

		// Without this, no headers exist and positions map one-to-one to items until add()
		// rebuilds them.
		if (isSectionCountRequired == true)
			findSectionCount(items, this.startDate);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils
				.getUIChoice(context));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		return (insertionPoints != null && insertionPoints
				.containsKey(position)) ? TYPE_SECTION : TYPE_TEXT;
	}

	@Override
	public boolean isEnabled(int position) {
		return (insertionPoints == null || !insertionPoints
				.containsKey(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		// Headers and events share one position space.
		return insertionPoints.size() + items.size();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		if (insertionPoints != null && insertionPoints.containsKey(position)) {
			item = insertionPoints.get(position);
		} else {
			// Converts a list position to an item index by subtracting the headers before it. For
			// example, with headers at 0 and 2, position 3 maps to item 1. The cost is O(position)
			// per call.
			int insertionCount = 0;

			// Count number of insertion points seen so far
			for (int i = 0; i < position; i++) {
				if (insertionPoints != null && insertionPoints.containsKey(i)) {
					insertionCount++;
				}
			}
			// Positions past the last event yield null.
			item = (position - insertionCount < items.size()) ? items
					.get(position - insertionCount) : null;
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            view we want.
	 * @param convertView
	 *            The old view to reuse,
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return Returns a view corresponding to the data at the specified
	 *         position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view;
		switch (type) {
		case TYPE_SECTION:
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// For section header
				view = inflator.inflate(R.layout.calendar_common_header, null);
			} else {
				view = convertView;
			}
			TextView tvDayName = (TextView) view
					.findViewById(R.id.calendar_common_DayName);
			TextView tvEventDate = (TextView) view
					.findViewById(R.id.calendar_common_EventDate);

			Date currentDate = (Date) getItem(position);

			String pattern = "EEEE";
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			if (tvDayName != null) {
				tvDayName.setText(df.format(currentDate));
			}

			pattern = "MMM dd yyyy";
			df = new SimpleDateFormat(pattern);

			if (tvEventDate != null)
				tvEventDate.setText(df.format(currentDate));
			break;

		case TYPE_TEXT:
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// For event list
				view = inflator.inflate(R.layout.lazyevents_common_row, null);
			} else {
				view = convertView;
			}
			// The last row gets extra bottom padding unless the wheel bottom bar is used. Other
			// rows are reset because rows are reused. The last position is always an event, since
			// each header precedes its event.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					int paddingLeft = 0;
					int paddingTop = 0;
					int paddingRight = 0;
					int paddingBottom = (int) (40 * ApplicationController.density);

					view.setPadding(paddingLeft, paddingTop, paddingRight,
							paddingBottom);
				} else {
					view.setPadding(0, 0, 0, 0);
				}

			}
			TextView tvEventLoc = (TextView) view
					.findViewById(R.id.lazyevents_commonrow_CalendarEventLoc);
			TextView tvEventTitle = (TextView) view
					.findViewById(R.id.lazyevents_commonrow_CalendarEventTitle);
			TextView tvEventTime = (TextView) view
					.findViewById(R.id.lazyevents_commonrow_CalendarEventTime);

			if (getItem(position) != null) {
				if (tvEventLoc != null) {
					if (((Event) getItem(position)).getLocation() != null) {
						tvEventLoc
								.setText(((Event) getItem(position)).getLocation());
						tvEventLoc.setVisibility(View.VISIBLE);
					} else {
						tvEventLoc.setVisibility(View.GONE);
					}
				}
				if (tvEventTitle != null) {
					tvEventTitle.setText(((Event) getItem(position)).getTitle());
				}

				if (isShowTime && tvEventTime != null) {
					tvEventTime.setVisibility(View.VISIBLE);
					String time = Utils.getFormattedTime(
							((Event) getItem(position)).getDate(),
							((Event) getItem(position)).getEventTime());
					// An override longer than two characters wins. Otherwise a time containing
					// "00:00:00" is shown as all day. getEventTimeOverride must not be null.
					if (((Event) getItem(position)).getEventTimeOverride().length() > 2) {
						tvEventTime.setText(((Event) getItem(position))
								.getEventTimeOverride());
					} else if (((Event) getItem(position)).getEventTime()
							.contains("00:00:00")) {
						tvEventTime.setText(context.getResources().getString(
								R.string.all_day));
					} else {
						tvEventTime.setText(time);
					}
				}
			} else {
				// Clears a reused row when the position has no event.
				tvEventLoc.setText("");
				tvEventTitle.setText("");
				tvEventTime.setText("");
			}

			break;
		default:
			view = convertView;
		}
		// The context must be a BaseActivity.
		BaseActivity baseActivity = (BaseActivity) context;
		View returnView = baseActivity.getCustomRow(context, view);
		return returnView;
	}

	/**
	 * Find number of sections by finding insertion points
	 */
	private int findSectionCount(List<Event> items, Date startDate) {
		int insertionCount = 0;

		int i = 0;

		// Shares the lock with add so the header map is not rebuilt concurrently.
		synchronized (lock) {
			for (Event event : items) {
				// A header is added whenever an event is strictly later than the last header's
				// date, and the cursor then advances to it. Items must be sorted by date ascending
				// for headers to group correctly.
				if (event.getDate().after(requiredDate)) {
					// The key is the event's list position plus the headers already placed. For
					// example, two events on different dates give headers at 0 and 2 and events at
					// 1 and 3.
					insertionPoints.put(i + insertionCount, event.getDate());
					insertionCount++;
					requiredDate = event.getDate();
				}
				i++;
			}
			return insertionCount;
		}
	}

	/**
	 * Appends the given events that are not yet present and not before the
	 * required date, then rebuilds the section headers.
	 * 
	 * @param events
	 *            The events to add.
	 */
	public void add(List<Event> events) {

		synchronized (lock) {
			// Null or empty input changes nothing and sends no notification.
			if (events != null && !events.isEmpty()) {
				for (Event event : events) {
					// requiredDate is still the date of the latest header here, so only events not
					// earlier than it are appended. Appending at the end keeps the list sorted.
					if (event.getDate().compareTo(requiredDate) == 0
							|| event.getDate().after(requiredDate)) {
						// Duplicates are judged by the list's contains.
						if (!items.contains(event)) {
							Log.d(TAG, "Added " + event.getGuid());
							items.add(event);
						}
					}
				}
				// Resets the cursor so the rebuild starts from the same point as the constructor.
				// Headers are then built even if the constructor skipped them.
				requiredDate = initializedDate;
				insertionPoints.clear();
				findSectionCount(items, startDate);
				this.notifyDataSetChanged();
			}
		}
	}

}
