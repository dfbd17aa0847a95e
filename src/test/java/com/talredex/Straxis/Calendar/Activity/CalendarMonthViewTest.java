/*
 * Tests the month grid and the single-day view of events. eventDays works out from offsets of
 * today which dates of the current month should carry a mark, and background reads a cell's
 * background resource id so the marks can be compared. One test opens the month from the event
 * list, checks the marked cells, and taps a day to list its events. The other turns accessibility
 * on, which makes ActivityPicker route to CalendarTodayView, and then steps through the days with
 * the arrows.
 */
package com.talredex.Straxis.Calendar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthViewTest {

	/** Days of this month that have test events (offsets from today in src/test/feeds/calendarFeed.xml). */
	static Set<Integer> eventDays() {
		Set<Integer> days = new TreeSet<Integer>();
		// Offsets that fall in another month are left out, so fewer days are expected near a
		// month's edge. For example, on the 30th of a 30-day month, offsets +1 to +6 fall in the
		// next month and only the 27th and 30th remain.
		for (int offset : new int[] { -3, 0, 1, 2, 3, 4, 6 }) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, offset);
			// Only months are compared. The offsets span nine days, so the year cannot differ
			// while the month matches.
			if (day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
				days.add(day.get(Calendar.DATE));
		}
		return days;
	}

	static int background(View cell) {
		// The Robolectric shadow records which resource the drawable came from, so cell_bg,
		// cell_bg1 and cell_bg2 can be told apart.
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	@Test
	public void monthGridMarksDaysWithEventsAndATappedDayListsItsEvents() throws Exception {
		CalendarList events = CalendarListTest.open();
		events.findViewById(R.id.lazyevents_calendarevent_monthEvents).performClick();
		Activity month = App.followNext();
		ListView list = (ListView) month.findViewById(R.id.lazyevents_monthevents_list);
		// Once the list is visible it holds today's events.
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE));
		assertEquals(2, list.getAdapter().getCount()); // today's events
		assertEquals(new SimpleDateFormat("MMM yyyy").format(Calendar.getInstance().getTime()),
				((TextView) month.findViewById(R.id.lazyevents_monthevents_calendar_date)).getText().toString());

		GridView grid = (GridView) month.findViewById(R.id.lazyevents_monthevents_monthGrid);
		Set<Integer> marked = new TreeSet<Integer>();
		Button other = null;
		// Each cell's text is parsed as its day number. cell_bg2 must be on today, cell_bg1 marks
		// another day with events, and any background other than cell_bg counts as marked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button cell = (Button) grid.getAdapter().getView(i, null, grid);
			int day = Integer.parseInt(cell.getText().toString());
			if (background(cell) == R.drawable.cell_bg2)
				assertEquals(Calendar.getInstance().get(Calendar.DATE), day);
			else if (background(cell) == R.drawable.cell_bg1)
				other = cell;
			if (background(cell) != R.drawable.cell_bg)
				marked.add(day);
		}
		// The marked days must equal eventDays exactly, so a missing mark and an extra mark both
		// fail.
		assertEquals(eventDays(), marked);

		// other is the last cell_bg1 cell in grid order. Tapping it moves the cell_bg2 highlight
		// onto it.
		other.performClick();
		assertEquals(R.drawable.cell_bg2, background(other));
		// Waits for a single event and for the list to be enabled again.
		assertTrue(App.waitFor(() -> list.getAdapter().getCount() == 1 && list.isEnabled()));
		Calendar shown = Calendar.getInstance();
		shown.setTime(((Event) list.getAdapter().getItem(0)).getDate());
		// The listed event's date must fall on the day number of the tapped cell.
		assertEquals(other.getText().toString(), "" + shown.get(Calendar.DATE));

		// a month back that day has no events: nothing is listed and the grid still takes taps
		month.findViewById(R.id.lazyevents_monthevents_leftsmallarrow).performClick();
		// An invisible list with an enabled grid is the state for a day with no events.
		assertTrue(App.waitFor(() -> list.getVisibility() == View.INVISIBLE && grid.isEnabled()));
	}

	@Test
	public void withAccessibilityTheCalendarOpensOnTodayAndStepsADay() throws Exception {
		CampusStandIn.start();
		// Accessibility is set in secure settings before picking, since the picker's choice
		// depends on it.
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 3, 9999, "", "Events", null);
		assertEquals(CalendarTodayView.class.getName(), start.getComponent().getClassName());
		Activity today = Robolectric.buildActivity(CalendarTodayView.class, start).setup().get();
		ListView list = (ListView) today.findViewById(R.id.lazyevents_todayevents_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE));
		assertEquals("Study skills workshop", ((Event) list.getAdapter().getItem(0)).getTitle());
		assertEquals(2, list.getAdapter().getCount());
		// The tab strip is hidden in this view.
		assertEquals(View.GONE, today.findViewById(R.id.lazyevents_todayevents_tabs).getVisibility());

		// The right arrow steps one day forward, to tomorrow's single event.
		today.findViewById(R.id.lazyevents_todayevents_rightsmallarrow).performClick();
		assertTrue(App.waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals("Career fair", ((Event) list.getAdapter().getItem(0)).getTitle());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(new SimpleDateFormat("EEEE").format(tomorrow.getTime()),
				((TextView) today.findViewById(R.id.lazyevents_todayevents_calendar_day)).getText().toString());

		// yesterday has no events: the day says so
		today.findViewById(R.id.lazyevents_todayevents_leftsmallarrow).performClick();
		// One step back returns to today's two events, and a second step back reaches yesterday.
		assertTrue(App.waitFor(() -> list.getAdapter().getCount() == 2));
		today.findViewById(R.id.lazyevents_todayevents_leftsmallarrow).performClick();
		// The empty day is reported by a toast, read through ShadowToast, and the list is hidden.
		assertTrue(App.waitFor(() -> "No Events to Display".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.INVISIBLE, list.getVisibility());
	}
}
