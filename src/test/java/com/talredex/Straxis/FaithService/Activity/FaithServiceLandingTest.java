/*
 * Tests the Campus Ministry landing and provides the helpers the other FaithService tests use to
 * reach their screens. launch starts CampusStandIn, builds the tile intent with ActivityPicker and
 * runs FaithServiceLanding until rows returns its row group. tapRow and openRow find a row by its
 * title, click it and hand back what it started. The test checks that each row starts the class
 * for its code, that quotes fill a ViewFlipper with an AlignmentSpan over the citation, and that
 * taps and flings turn the quotes.
 */
package com.talredex.Straxis.FaithService.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FaithServiceLandingTest {

	/** The Campus Ministry tile's screen (module 35), run until its rows are loaded from the submodule config. */
	static ActivityController<FaithServiceLanding> launch() throws Exception {
		// Every call starts CampusStandIn and builds a new landing, so each caller gets a fresh
		// screen.
		CampusStandIn.start();
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 35, 9999, null, "Campus Ministry", null);
		ActivityController<FaithServiceLanding> run = Robolectric.buildActivity(FaithServiceLanding.class, tile).setup();
		assertTrue(App.waitFor(() -> rows(run.get()) != null));
		return run;
	}

	/**
	 * Returns null while the list container is empty, which is how launch knows loading is done;
	 * otherwise its first child, which holds one view per row.
	 */
	static ViewGroup rows(Activity landing) {
		ViewGroup container = (ViewGroup) landing.findViewById(R.id.faithservice_landing_listlayout);
		return container.getChildCount() == 0 ? null : (ViewGroup) container.getChildAt(0);
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.ui_curvedlist_title)).getText().toString();
	}

	/** Taps the landing row with this title and runs the screen it starts. */
	static Activity openRow(String title) throws Exception {
		tapRow(title);
		// App.followNext runs the activity named by the intent the tap started.
		return App.followNext();
	}

	/**
	 * Launches a new landing and clicks every row whose title matches; if none matches, nothing is
	 * clicked and no intent is started.
	 */
	static void tapRow(String title) throws Exception {
		ViewGroup rows = rows(launch().get());
		for (int i = 0; i < rows.getChildCount(); i++)
			if (title(rows.getChildAt(i)).equals(title))
				rows.getChildAt(i).performClick();
	}

	/**
	 * Sends one touch gesture through the given x positions at y 20, 10 ms apart from a shared
	 * down time: the first point is a down, the last an up, any between are moves. For (50, 50)
	 * this gives down then up in place, a tap; for (100, 200, 300) it gives down, move, up, a
	 * rightward drag.
	 */
	private static void touch(View v, float... xs) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xs[i], 20, 0));
		}
	}

	@Test
	public void rowsOpenTheScreenOfTheirCodeAndQuotesTurnOnATapOrFling() throws Exception {
		ActivityController<FaithServiceLanding> run = launch();
		FaithServiceLanding landing = run.get();
		ViewGroup rows = rows(landing);
		// Quote entries make no row; the disabled entry is dropped; an unknown code keeps its row.
		Class<?>[] screens = { FaithPrayer.class, FaithSaintLanding.class, DailyReadings.class, FaithBible.class,
				FaithSchedule.class, FaithContact.class, Links.class };
		// The expected classes follow row order, so any change in the config's order or filtering
		// shows up here.
		assertEquals(screens.length, rows.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			rows.getChildAt(i).performClick();
			Intent next = App.nextStarted();
			// Using the row title as the assertion message names the failing row.
			assertEquals(title(rows.getChildAt(i)), screens[i].getName(), next.getComponent().getClassName());
			assertEquals(title(rows.getChildAt(i)), next.getStringExtra("Title"));
			// Row 3 opens FaithBible and hands it the landing's two quotes in the quotes extra.
			if (i == 3)
				assertEquals(2, next.getStringArrayListExtra("quotes").size());
			// Row 5, the contact row, passes its feed address in the Url extra.
			if (i == 5)
				assertEquals("http://localhost:8089/feeds/v1/faithContactFeed?i=louisiana", next.getStringExtra("Url"));
			if (i == 6) // resources go through the module picker, tagged with this module's id
				assertEquals(35, next.getIntExtra("ModuleID", 0));
		}
		assertEquals("Resources", title(rows.getChildAt(6)));

		ViewFlipper quotes = (ViewFlipper) landing.findViewById(R.id.faithservice_quote_quoteflipper);
		assertEquals(2, quotes.getChildCount());
		Spanned first = (Spanned) ((TextView) quotes.getChildAt(0)).getText();
		assertEquals("Love one another as I have loved you. John 13:34 ", first.toString());
		AlignmentSpan citation = first.getSpans(0, first.length(), AlignmentSpan.class)[0];
		// The citation span covers the reference at the end of the quote, trailing space included.
		assertEquals("John 13:34 ", first.subSequence(first.getSpanStart(citation), first.getSpanEnd(citation)).toString());
		// A tap in place advances to the next quote.
		touch(quotes, 50, 50);
		assertEquals(1, quotes.getDisplayedChild());
		touch(quotes, 100, 200, 300); // a fling to the right steps back
		assertEquals(0, quotes.getDisplayedChild());

		// Coming back to the landing rebuilds the flipper from the same quotes.
		run.pause().resume();
		// The count stays at two after resume, so the rebuild does not add to the existing
		// children.
		assertEquals(2, quotes.getChildCount());
	}
}
