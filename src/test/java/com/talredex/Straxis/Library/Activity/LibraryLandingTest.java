/*
 * Drives the Library screen under Robolectric. openLibrary starts CampusStandIn, builds the tile's
 * intent with ActivityPicker and waits for the row list. The test then checks the rows and the
 * search bar and follows each row in turn: Events, then Hours, then Contact. After each click the
 * test reads the intent or screen just opened with App.nextStarted or App.followNext, so clicks
 * and reads must stay paired in this order. LibrarySearchTest reuses openLibrary.
 */
package com.talredex.Straxis.Library.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Calendar.Activity.CalendarList;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryLandingTest {

	/** The Library tile's screen (module 23) with its rows loaded from the submodule config. */
	static LibraryLanding openLibrary() throws Exception {
		CampusStandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent tile = ActivityPicker.pickActivity(app, 23, 9999, null, "Library", null);
		// setup() takes the activity through create, start and resume, but its rows may still be
		// loading, hence the wait below.
		LibraryLanding landing = Robolectric.buildActivity(LibraryLanding.class, tile).setup().get();
		// The list view exists only once loading has finished, so waitFor polls for it. A false
		// result fails here instead of handing back a half-built screen.
		assertTrue(App.waitFor(() -> landing.findViewById(R.id.library_list) != null));
		return landing;
	}

	private static String title(ViewGroup rows, int i) {
		// Reads the title view of row i. A row without a ui_curvedlist_title view makes this
		// throw.
		return ((TextView) rows.getChildAt(i).findViewById(R.id.ui_curvedlist_title)).getText().toString();
	}

	@Test
	public void rowsOpenHoursWithExpandingBlocksContactWithMapPhonesAndEmailsAndEvents() throws Exception {
		LibraryLanding landing = openLibrary();
		ViewGroup rows = (ViewGroup) landing.findViewById(R.id.library_list);
		assertEquals(3, rows.getChildCount()); // the enabled "list" entries; search/lookup only switch features on
		assertEquals("Hours|Contact|Events", title(rows, 0) + "|" + title(rows, 1) + "|" + title(rows, 2));
		assertEquals(View.VISIBLE, landing.findViewById(R.id.library_landing_searchbar).getVisibility());

		// The Events row's intent is only inspected, not launched: it must name CalendarList with
		// ModuleID 3 and SearchEvents set.
		rows.getChildAt(2).performClick();
		Intent events = App.nextStarted();
		assertEquals(CalendarList.class.getName(), events.getComponent().getClassName());
		assertEquals(3, events.getIntExtra("ModuleID", 0));
		assertTrue(events.getBooleanExtra("SearchEvents", false));

		rows.getChildAt(0).performClick();
		// followNext hands back the opened screen itself, cast here to LibraryHours, so its views
		// can be searched.
		LibraryHours hours = (LibraryHours) App.followNext();
		ViewGroup blocks = (ViewGroup) hours.findViewById(R.id.library_hours_main_listlayout);
		// The hour blocks arrive after the screen opens, so the test waits for both blocks of the
		// feed.
		assertTrue(App.waitFor(() -> blocks.getChildCount() == 2));
		View first = blocks.getChildAt(0), second = blocks.getChildAt(1);
		assertEquals("Main Library", ((TextView) first.findViewById(R.id.library_hours_block_title)).getText().toString());
		ViewGroup firstTable = (ViewGroup) first.findViewById(R.id.library_hours_block_tablelayout);
		// The first block starts expanded. Child 1 of its table is the Friday line, whose day and
		// time cells join to the expected text.
		assertEquals(View.VISIBLE, firstTable.getVisibility());
		assertEquals("Fri 7am - 6pm", ((TextView) firstTable.getChildAt(1).findViewById(R.id.library_hours_row_dayCell)).getText()
				+ " " + ((TextView) firstTable.getChildAt(1).findViewById(R.id.library_hours_row_timeCell)).getText());
		View secondTable = second.findViewById(R.id.library_hours_block_tablelayout);
		// The second block starts collapsed. Its title opens the table and its expand button
		// closes it again.
		assertEquals(View.GONE, secondTable.getVisibility());
		second.findViewById(R.id.library_hours_block_title).performClick();
		assertEquals(View.VISIBLE, secondTable.getVisibility());
		second.findViewById(R.id.library_hours_block_expandButton).performClick();
		assertEquals(View.GONE, secondTable.getVisibility());

		rows.getChildAt(1).performClick();
		LibraryContact contact = (LibraryContact) App.followNext();
		ViewGroup contacts = (ViewGroup) contact.findViewById(R.id.library_contact_main_layout_container);
		assertTrue(App.waitFor(() -> contacts.getChildCount() > 0));
		// Children 0 and 2 of the container are read as the Circulation and Reference sections.
		View circulation = contacts.getChildAt(0), reference = contacts.getChildAt(2);
		TextView phones = (TextView) reference.findViewById(R.id.library_contact_Phone);
		// Both phone numbers appear one per line, each with its own tel: span. Span 1 carries the
		// second number with its dashes removed, 337-555-6031 becoming 3375556031.
		assertEquals("337-555-6030\n337-555-6031", phones.getText().toString());
		assertEquals("tel:3375556031", ((Spanned) phones.getText()).getSpans(0, phones.length(), URLSpan.class)[1].getURL());
		TextView email = (TextView) circulation.findViewById(R.id.library_contact_Email);
		// The email text is linked with a mailto: span built from the section's address.
		assertEquals("mailto:circ@magnoliabend.edu", ((Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class)[0].getURL());
		assertFalse(reference.findViewById(R.id.library_contact_Address1).hasOnClickListeners()); // no position, no map

		// Address2 of a section that has a position opens CampusMap in MapMode 1, with latitude,
		// longitude and the section title passed as string extras.
		circulation.findViewById(R.id.library_contact_Address2).performClick();
		Intent map = App.nextStarted();
		assertEquals(CampusMap.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("MapMode", 0));
		assertEquals("30.2121,-92.0196,Circulation", map.getStringExtra("Latitude") + "," + map.getStringExtra("Longitude") + ","
				+ map.getStringExtra("LocationName"));
	}
}
