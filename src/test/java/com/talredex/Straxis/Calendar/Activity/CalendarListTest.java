/*
 * Exercises the upcoming-events list and the screens it leads to: paging, event details and
 * sharing, the offline cache, search and category filtering. open starts CampusStandIn, routes
 * through ActivityPicker and builds CalendarList. titles waits for the list to fill and then
 * collects only Event items, passing over day headers and the pending row, while shown does the
 * same without waiting. Positions passed to getView and performItemClick count those headers too,
 * so position 4 is the third event. serverBackUp restarts the server after every test because one
 * test stops it.
 */
package com.talredex.Straxis.Calendar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarListTest {

	static CalendarList open() throws Exception {
		CampusStandIn.start();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 3, 9999, "", "Events", null);
		// Fails here if the picker routes the Events entry elsewhere, as it does to
		// CalendarTodayView when accessibility is on in the month-view test.
		assertEquals(CalendarList.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(CalendarList.class, start).setup().get();
	}

	/** The events the list shows, once it has some (headers and the pending row left out). */
	static List<String> titles(ListView list) throws InterruptedException {
		// Waits first, so callers can read titles without racing the load.
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return shown(list);
	}

	/**
	 * Reads the list as it stands at that moment, which suits App.waitFor conditions that poll
	 * until a count is reached.
	 */
	static List<String> shown(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Event)
				titles.add(((Event) list.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsUpcomingEventsByDayLoadsMorePagesAndOpensAnEventToShare() throws Exception {
		CalendarList events = open();
		ListView list = (ListView) events.findViewById(R.id.lazyevents_calendarevent_list);
		// Five events are expected on the first page.
		assertEquals(5, titles(list).size());
		ListAdapter adapter = list.getAdapter();
		// Row 0 is the header for today, named with the local weekday name of the current date.
		assertEquals(new SimpleDateFormat("EEEE").format(new Date()),
				text(adapter.getView(0, null, list), R.id.calendar_common_DayName));
		View first = adapter.getView(1, null, list);
		assertEquals("Study skills workshop", text(first, R.id.lazyevents_commonrow_CalendarEventTitle));
		assertEquals("10:00 AM", text(first, R.id.lazyevents_commonrow_CalendarEventTime));
		assertEquals("Student Center", text(first, R.id.lazyevents_commonrow_CalendarEventLoc));

		// showing the pending row fetches the next page; an empty page ends the list
		adapter.getView(adapter.getCount() - 1, null, list);
		// The next page adds two events, for seven in all.
		assertTrue(App.waitFor(() -> shown(list).size() == 7));
		adapter.getView(adapter.getCount() - 1, null, list);
		// The pending row's item is null, so a non-null last item means the list ended without one
		// after the empty page.
		assertTrue(App.waitFor(() -> !(adapter.getItem(adapter.getCount() - 1) == null)));
		assertEquals("Gymnastics vs. Palmetto State", titles(list).get(6));

		int careerFair = 4; // today's header, two events, tomorrow's header, then the fair
		// The fair's row shows a time range rather than a single clock time.
		assertEquals("9 AM - 3 PM", text(adapter.getView(careerFair, null, list), R.id.lazyevents_commonrow_CalendarEventTime));
		list.performItemClick(null, careerFair, careerFair);
		Activity details = App.followNext();
		assertEquals("Career fair", text(details.getWindow().getDecorView(), R.id.lazyevents_calendareventdetails_EventDetailsTitle));
		String day = text(details.getWindow().getDecorView(), R.id.lazyevents_calendareventdetails_EventDetailsDate);
		// The details date line ends with the same range after its day part. Passing day as the
		// message shows the actual text if the assert fails.
		assertTrue(day, day.endsWith(", 9 AM - 3 PM"));
		details.findViewById(R.id.common_topbar_sharebutton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // e-mail
		// The share choice starts a chooser, and the mail intent it wraps is read from
		// EXTRA_INTENT.
		Intent mail = App.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Career fair", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail body ends with the date part, range removed, followed by the location.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(day.replace(", 9 AM - 3 PM", "") + " Union Ballroom"));
	}

	@Test
	public void anEveningEventKeepsItsTimeWhenItsDetailsResumeAgain() throws Exception {
		ListView list = (ListView) open().findViewById(R.id.lazyevents_calendarevent_list);
		titles(list);
		list.performItemClick(null, 2, 2); // today's header, the workshop, then the 7 PM game
		// The details activity is paused and resumed before anything is read, so the check below
		// covers the state after a resume.
		CalendarDetails details = Robolectric.buildActivity(CalendarDetails.class, App.nextStarted()).setup().pause().resume().get();
		assertEquals("Basketball vs. Crescent College", text(details.getWindow().getDecorView(), R.id.lazyevents_calendareventdetails_EventDetailsTitle));
		String day = text(details.getWindow().getDecorView(), R.id.lazyevents_calendareventdetails_EventDetailsDate);
		// The date line must still end with 7:00 PM after the pause and resume.
		assertTrue(day, day.endsWith(", 7:00 PM"));
	}

	@After
	public void serverBackUp() throws Exception {
		// Runs after every test, so a server stopped by the offline test is up again for the next
		// one.
		CampusStandIn.start();
	}

	@Test
	public void withTheServerDownTheListShowsTheEventsCachedFromTodayOn() throws Exception {
		// This first load runs with the server up, before it is stopped.
		titles((ListView) open().findViewById(R.id.lazyevents_calendarevent_list));
		CampusStandIn.stop();
		// A second CalendarList is built after the stop, so the events it shows come from what the
		// first load stored.
		CalendarList offline = Robolectric.buildActivity(CalendarList.class,
				ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 3, 9999, "", "Events", null)).setup().get();
		List<String> cached = titles((ListView) offline.findViewById(R.id.lazyevents_calendarevent_list));
		// All five first-page events are expected, in the same order.
		assertEquals("[Study skills workshop, Basketball vs. Crescent College, Career fair, Baseball alumni game, Graduate school information session]",
				cached.toString());
	}

	@Test
	public void searchListsMatchingUpcomingEventsAndClearingReturnsToTheList() throws Exception {
		CalendarList events = open();
		ListView list = (ListView) events.findViewById(R.id.lazyevents_calendarevent_list);
		titles(list);
		((EditText) events.findViewById(R.id.lazyevents_calendarevent_searchText)).setText("dome");
		// The search icon runs the search for the typed text "dome".
		events.findViewById(R.id.lazyevents_calendarevent_searchicon).performClick();
		assertTrue(App.waitFor(() -> shown(list).size() == 2));
		// A search result can include the gymnastics event, which the plain list showed only after
		// paging.
		assertEquals("Gymnastics vs. Palmetto State", titles(list).get(1));

		// The delete control clears the search, and the list returns to its five first-page
		// events.
		events.findViewById(R.id.lazyevents_calendarevent_delete).performClick();
		assertTrue(App.waitFor(() -> shown(list).size() == 5));
	}

	@Test
	public void aCategoryReopensTheListWithItsEventsOnly() throws Exception {
		CalendarList events = open();
		titles((ListView) events.findViewById(R.id.lazyevents_calendarevent_list));
		TextView categories = (TextView) events.findViewById(R.id.common_topbar_righttext);
		// The category link is shown on the full list.
		assertEquals(View.VISIBLE, categories.getVisibility());
		categories.performClick();
		Activity names = App.followNext();
		ListView namesList = (ListView) names.findViewById(R.id.common_baseretreivelistactivity_list);
		// Row 1 of the category names is Athletics, read from the normal row layout's entry text.
		assertEquals("Athletics", text(namesList.getAdapter().getView(1, null, namesList), R.id.common_normalrow_Entry));
		namesList.performItemClick(null, 1, 1);
		Activity athletics = App.followNext();
		List<String> titles = titles((ListView) athletics.findViewById(R.id.lazyevents_calendarevent_list));
		// Three athletic events are listed, including one that the plain list showed only on its
		// second page.
		assertEquals("[Basketball vs. Crescent College, Baseball alumni game, Gymnastics vs. Palmetto State]", titles.toString());
		// A list opened for one category hides its category link.
		assertEquals(View.GONE, athletics.findViewById(R.id.common_topbar_righttext).getVisibility());
	}
}
