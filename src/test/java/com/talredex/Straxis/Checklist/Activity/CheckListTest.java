/*
 * Robolectric UI tests for the checklist list screen and its item screen, run against the local
 * CampusStandIn server. openChecklists starts the server, builds the launcher intent for the
 * Checklist tile, launches CheckList and waits for its adapter. row, done, ticked and title then
 * read freshly inflated rows. One test serves its own feed from a temp directory. The other ticks
 * items, checks the result sent back, and relaunches to see that the ticks were kept. @After
 * restores the default server so that a test which repointed it does not affect the next one.
 */
package com.talredex.Straxis.Checklist.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckListTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private CheckList openChecklists() throws Exception {
		CampusStandIn.start();
		// The intent the launcher builds for the Checklist tile, so the test starts CheckList the
		// same way the app does.
		Intent tile = ActivityPicker.pickActivity(app, 6, 9999, null, "Checklist", null);
		CheckList checklists = Robolectric.buildActivity(CheckList.class, tile).setup().get();
		ListView list = (ListView) checklists.findViewById(R.id.checklist_main_list);
		// The list is filled after setup returns, so row() would fail on a null adapter without
		// this wait.
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		return checklists;
	}

	private static View row(android.app.Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.checklist_main_list);
		// Passing a null convertView inflates a new row each time, so every read reflects the
		// adapter's current state rather than a recycled view.
		return list.getAdapter().getView(position, null, list);
	}

	private static boolean done(View checklistRow) {
		// A checklist row counts as done when its radioselect marker is visible.
		return checklistRow.findViewById(R.id.checklist_row_radioselect).getVisibility() == View.VISIBLE;
	}

	private static boolean ticked(View itemRow) {
		ImageView radio = (ImageView) itemRow.findViewById(R.id.checklist_row_radioTop);
		// An item counts as ticked when its radio image was created from R.drawable.radio_select.
		return shadowOf(radio.getDrawable()).getCreatedFromResId() == R.drawable.radio_select;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.checklist_row_title)).getText().toString();
	}

	/** Taps the first checklist; returns the intent it started. */
	private static Intent tapFirst(CheckList checklists) {
		ListView list = (ListView) checklists.findViewById(R.id.checklist_main_list);
		// App.nextStarted hands back the intent the click started. The guid check pins the first
		// row to the default feed's "newstudent" checklist.
		list.performItemClick(row(checklists, 0), 0, 0);
		Intent details = App.nextStarted();
		assertEquals("newstudent", details.getStringExtra("checklistguid"));
		return details;
	}

	@After
	public void defaultServer() throws Exception {
		CampusStandIn.stop();
		CampusStandIn.start();
	}

	@Test
	public void aFirstChecklistOfOneItemAndAnEmptyChecklistEachGetTheirOwnRow() throws Exception {
		// The written feed has one checklist with a single item and one with no items at all.
		Path feeds = Files.createTempDirectory("checklists");
		Files.writeString(feeds.resolve("checklistFeed.xml"), "<CHECKLISTS>"
				+ "<CHECKLIST><NAME>Orientation</NAME><DESCRIPTION>Day one</DESCRIPTION><ISERVGUID>orientation</ISERVGUID>"
				+ "<ITEM id=\"1\"><TITLE>Pick up your ID</TITLE><DESCRIPTION></DESCRIPTION><LINK></LINK><ISERVGUID>id</ISERVGUID></ITEM></CHECKLIST>"
				+ "<CHECKLIST><NAME>Parking</NAME><DESCRIPTION>Coming soon</DESCRIPTION><ISERVGUID>parking</ISERVGUID></CHECKLIST>"
				+ "</CHECKLISTS>");
		// Restarting with the directory path makes the server serve the feed just written instead
		// of the default one.
		CampusStandIn.stop();
		CampusStandIn.start(feeds.toString());
		CheckList checklists = openChecklists();
		// Both checklists get a row, including the one that has no items.
		assertEquals(2, ((ListView) checklists.findViewById(R.id.checklist_main_list)).getAdapter().getCount());
		assertEquals("Orientation", title(row(checklists, 0)));
		assertEquals("Parking", title(row(checklists, 1)));
	}

	@Test
	public void itemsTickedAndUntickedAreKeptAcrossARestartAndAFullListIsMarkedDone() throws Exception {
		CheckList checklists = openChecklists();
		assertEquals(2, ((ListView) checklists.findViewById(R.id.checklist_main_list)).getAdapter().getCount());
		// The default feed's first checklist starts out not done.
		assertFalse(done(row(checklists, 0)));

		CheckListDetails items = Robolectric.buildActivity(CheckListDetails.class, tapFirst(checklists)).setup().get();
		row(items, 0).findViewById(R.id.checklist_row_radioTop).performClick(); // tick
		View second = row(items, 1);
		second.findViewById(R.id.checklist_row_radioTop).performClick(); // tick
		second.findViewById(R.id.checklist_row_radioTop).performClick(); // untick
		assertTrue(ticked(row(items, 0)));
		assertFalse(ticked(row(items, 1)));
		items.findViewById(R.id.common_topbar_leftarrow).performClick();
		// The back arrow finishes with result code 1. "pos" defaults to true in this read, so a
		// false value means the screen set it explicitly because one item is still open.
		assertEquals(1, shadowOf(items).getResultCode());
		assertFalse(shadowOf(items).getResultIntent().getBooleanExtra("pos", true)); // one item is still open

		// a restart: new screens read what the preferences kept
		CheckList again = openChecklists();
		// These screens are rebuilt from scratch, so the ticks they show can only come from stored
		// state.
		Intent request = tapFirst(again);
		items = Robolectric.buildActivity(CheckListDetails.class, request).setup().get();
		assertTrue(ticked(row(items, 0)));
		assertFalse(ticked(row(items, 1)));
		// Ticking the second item completes the list, as the done assertion below confirms.
		row(items, 1).findViewById(R.id.checklist_row_radioTop).performClick();
		items.findViewById(R.id.common_topbar_leftarrow).performClick();
		// The result is delivered to the still-open list screen, so its row updates without a
		// relaunch.
		shadowOf(again).receiveResult(request, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
		assertTrue(done(row(again, 0)));
		assertFalse(done(row(again, 1)));
		// A freshly opened list also shows the checklist as done, so completion was stored and not
		// just held in memory.
		assertTrue(done(row(openChecklists(), 0)));
	}
}
