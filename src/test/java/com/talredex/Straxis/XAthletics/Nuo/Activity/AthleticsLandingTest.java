/*
 * Drives the enhanced athletics screens under Robolectric, starting from the intent the activity
 * picker builds for the athletics module and checking the landing's rows and links and the screens
 * each one starts. The static helpers share one pattern: landing() builds and shows the screen and
 * stores its controller in the static field screen, which the campus test later pauses, stops,
 * restarts and resumes. rows(), list() and text() dig views out of the shown layouts, and tab()
 * clicks a top-nav tab and returns the screen that replaces the current one. After each click, the
 * tests read the started intent from App.nextStarted() or the running activity from
 * App.followNext() before clicking again.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.Activity.Athletics;
import com.talredex.Straxis.XAthletics.Activity.AthleticsCampusChooser;
import com.talredex.Straxis.XAthletics.Activity.SportsHeadlines;
import com.talredex.Straxis.XMultimedia.Activity.Slide;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Enhanced athletics (useEnhanceAthletics "true", the app's setting). */
@RunWith(RobolectricTestRunner.class)
public class AthleticsLandingTest {

	/**
	 * Controller of the landing most recently built by landing(). It is static so a test can drive
	 * that activity's lifecycle after the helper has returned, and each call to landing()
	 * overwrites it.
	 */
	private static ActivityController<AthleticsLanding> screen;

	/** The module's screen as the main grid starts module 2, once its rows and campus button are shown. */
	static AthleticsLanding landing() throws Exception {
		CampusStandIn.start();
		// Only the extras of the picker's intent are used here, because buildActivity names
		// AthleticsLanding itself. The id 9999 and the nulls are passed as they stand.
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.ATHLETICS, 9999, null, "Athletics", null);
		screen = Robolectric.buildActivity(AthleticsLanding.class, tile).setup();
		AthleticsLanding landing = screen.get();
		// The rows and the campus button are not visible yet when setup() returns, so the helper
		// waits for both before any test touches them. A waitFor that gives up fails the setup.
		assertTrue(App.waitFor(() -> landing.findViewById(R.id.xathletics_landing_scrollView).getVisibility() == View.VISIBLE
				&& landing.findViewById(R.id.common_topbar_righttext).getVisibility() == View.VISIBLE));
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the feed that lands first does not show "no data"
		return landing;
	}

	/**
	 * Assumes the scroll view holds one container whose first child is the rows layout, two levels
	 * down. A layout that adds or drops a wrapper breaks every caller.
	 */
	static ViewGroup rows(Activity landing) {
		ScrollView scroll = (ScrollView) landing.findViewById(R.id.xathletics_landing_scrollView);
		return (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Each row is a curved-list item whose title text sits in ui_curvedlist_title.
	 */
	static String title(View row) {
		return ((TextView) row.findViewById(R.id.ui_curvedlist_title)).getText().toString();
	}

	/**
	 * The adapter is not set yet when the screen is first shown, so this helper waits for it
	 * before handing the list back.
	 */
	static ListView list(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.topnavList);
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		return list;
	}

	/**
	 * Builds a fresh row from the adapter with no convertView and reads the text of the given
	 * child id. This checks the adapter's data even for rows that are not laid out on screen.
	 */
	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the tab with this title; the screen it opens replaces the current one. */
	static Activity tab(Activity screen, String title) throws Exception {
		// Every tab whose title matches is clicked. With no match nothing is clicked, and the
		// isFinishing assertion below fails.
		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.submoduletopnav_main_topNavLayout);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (((TextView) tabs.getChildAt(i).findViewById(R.id.submoduletopnav_row_title)).getText().toString().equals(title))
				tabs.getChildAt(i).performClick();
		// A finishing old screen shows that the tab replaced it instead of stacking a new activity
		// on top.
		assertTrue(screen.isFinishing());
		return App.followNext();
	}

	@Test
	public void theLandingShowsItsLogoRowsAndSocialLinksAndOpensEach() throws Exception {
		AthleticsLanding landing = landing();
		assertNotNull(((ImageView) landing.findViewById(R.id.xathletics_landing_logo)).getDrawable());
		ViewGroup rows = rows(landing);
		// The default campus has three rows. The clicks below show their order: sports, then
		// headlines, then tickets.
		assertEquals(3, rows.getChildCount());
		assertEquals("Tickets", title(rows.getChildAt(2)));

		rows.getChildAt(0).performClick();
		Intent sports = App.nextStarted();
		assertEquals(Athletics.class.getName(), sports.getComponent().getClassName());
		// The sports screen gets the four top-nav modules it shows as tabs, together with the
		// default campus id "1".
		assertEquals(4, sports.getParcelableArrayListExtra("topNavModules").size());
		assertEquals("1", sports.getStringExtra("athleticsCampusID"));
		rows.getChildAt(1).performClick();
		assertEquals(SportsHeadlines.class.getName(), App.nextStarted().getComponent().getClassName());
		rows.getChildAt(2).performClick();
		// The tickets row starts a web view and passes the feed's tickets address in the Url
		// extra.
		assertEquals("http://egrets.magnoliabend.edu/tickets", App.nextStarted().getStringExtra("Url"));

		LinearLayout social = (LinearLayout) landing.findViewById(R.id.xathletics_landing_sociallayout);
		// There are two social links. The one at index 1 is found by its content description and
		// is opened with useBrowser set to true.
		assertEquals(2, social.getChildCount());
		assertEquals("Twitter", social.getChildAt(1).getContentDescription());
		social.getChildAt(1).performClick();
		Intent twitter = App.nextStarted();
		assertEquals(URLWebView.class.getName(), twitter.getComponent().getClassName());
		assertEquals("http://twitter.com/MBUEgrets", twitter.getStringExtra("Url"));
		assertTrue(twitter.getBooleanExtra("useBrowser", false));
	}

	@Test
	public void aSportsTabsShowItsNewsScheduleRosterAndPhotos() throws Exception {
		// Row 0 opens the sports list. followNext turns the started intent into a running
		// Athletics activity.
		rows(landing()).getChildAt(0).performClick();
		Athletics athletics = (Athletics) App.followNext();
		ListView sports = (ListView) athletics.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> sports.getAdapter() != null));
		assertEquals(3, sports.getAdapter().getCount()); // no headlines row on the landing's sports list
		// No row view is passed to the click. Position and id are both 0, so the first sport is
		// opened.
		sports.performItemClick(null, 0, 0);

		SportsNews news = (SportsNews) App.followNext();
		assertEquals("Egrets rally past Harbor State 35-21", text(list(news), 0, R.id.xathletics_commonnews_label));
		// The news screen carries the same four tabs that the landing passed to the sports list.
		assertEquals(4, ((LinearLayout) news.findViewById(R.id.submoduletopnav_main_topNavLayout)).getChildCount());

		SportsSchedule schedule = (SportsSchedule) tab(news, "Schedule");
		// Row 1 is the second game of the schedule feed.
		assertEquals("Ozark Valley", text(list(schedule), 1, R.id.xathletics_schedulerow_EventTitle));

		SportsRoster roster = (SportsRoster) tab(schedule, "Roster");
		ListView players = list(roster);
		assertEquals("Jacob Fontenot", text(players, 0, R.id.xathletics_rosterrow_label));
		players.performItemClick(null, 0, 0);
		SportsRosterDetails player = (SportsRosterDetails) App.followNext();
		LinearLayout points = (LinearLayout) player.findViewById(R.id.xathletics_rosterdetailsmain_pointsTable);
		// The points table has three children. The child at index 1 holds the position value
		// checked next.
		assertEquals(3, points.getChildCount());
		assertEquals("QB", ((TextView) points.getChildAt(1).findViewById(R.id.xathletics_rosterdetailsrow_field_value)).getText().toString());
		ImageView photo = (ImageView) player.findViewById(R.id.xathletics_rosterdetailsmain_imgPlayerPic);
		// The player photo arrives asynchronously and may be set as the background or as the image
		// drawable, so either one counts.
		assertTrue(App.waitFor(() -> photo.getBackground() instanceof BitmapDrawable || photo.getDrawable() instanceof BitmapDrawable));

		SportsImageGrid photos = (SportsImageGrid) tab(roster, "Photos");
		GridView grid = (GridView) photos.findViewById(R.id.sports_imagegrid);
		assertTrue(App.waitFor(() -> grid.getAdapter() != null));
		// Item 1 is tapped. Slide gets the whole list of photo addresses plus a position, and the
		// address at that position must be the large form of the tapped photo.
		grid.performItemClick(null, 1, 1);
		Intent slide = App.nextStarted();
		assertEquals(Slide.class.getName(), slide.getComponent().getClassName());
		assertEquals("http://localhost:8089/feeds/v1/athletics/photo_band_large.png", slide.getStringArrayListExtra("url").get(slide.getIntExtra("position", -1)));
	}

	@Test
	public void aCampusChosenOnTheLandingReloadsItsRowsAndItsSportsList() throws Exception {
		AthleticsLanding landing = landing();
		// The top bar's right arrow opens the campus chooser, and its intent is kept to build the
		// chooser and to route the result back.
		landing.findViewById(R.id.common_topbar_rightarrow).performClick();
		Intent choose = App.nextStarted();
		// Robolectric does not move the launching activity through its lifecycle by itself. The
		// landing is therefore paused and stopped by hand, as it would be while the chooser covers
		// it.
		screen.pause().stop();
		AthleticsCampusChooser chooser = Robolectric.buildActivity(AthleticsCampusChooser.class, choose).setup().get();
		((ListView) chooser.findViewById(R.id.common_baseretreivelistactivity_list)).performItemClick(null, 1, 1);
		// The chooser's result code is delivered to the landing with the chooser intent as the
		// request and null data. Since no data is passed, the switch to campus 2 seen below cannot
		// come from extras in the result.
		shadowOf(landing).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
		// Restarting and resuming runs the landing's return path, which reloads the rows for the
		// chosen campus.
		screen.restart().resume();

		assertTrue(App.waitFor(() -> rows(landing).getChildCount() == 2)); // Cypress Landing has no tickets row
		assertNotNull(((ImageView) landing.findViewById(R.id.xathletics_landing_logo)).getDrawable()); // its own logo (athleticslogo1)
		assertNotNull(landing.findViewById(R.id.xathletics_landing_mainlayout).getBackground()); // and background
		rows(landing).getChildAt(0).performClick();
		Athletics athletics = (Athletics) App.followNext();
		// The sports row now forwards campus "2", the second entry in the chooser.
		assertEquals("2", athletics.getIntent().getStringExtra("athleticsCampusID"));
		ListView sports = (ListView) athletics.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> sports.getAdapter() != null));
		// The first sport is read from the list loaded for campus 2.
		assertEquals("Softball", text(sports, 0, R.id.xathletics_row_label));
	}
}
