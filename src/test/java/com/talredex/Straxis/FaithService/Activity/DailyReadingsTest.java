/*
 * Drives the Daily Readings screen reached from the Campus Ministry landing. On the readings tab,
 * tapping an entry opens DailyReadingsDetails. On the podcasts tab, each episode's play button
 * toggles playback. ShadowMediaPlayer is first given a fixed media length so the player can
 * prepare without real audio. Both tabs use one list view id, so the list is looked up again after
 * switching tabs.
 */
package com.talredex.Straxis.FaithService.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DailyReadingsTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns whichever list the screen shows now under the shared id; it is called again after
	 * the tab switch rather than reusing the earlier reference.
	 */
	private static ListView shownList(DailyReadings screen) {
		return (ListView) screen.findViewById(R.id.common_listview_listView);
	}

	@Test
	public void readingsOpenTheirTextAndPodcastsPlayAndPauseFromTheirRow() throws Exception {
		// Every data source reports a 300000 ms length and a preparation delay of 0, so playback
		// can start in the test environment.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
		DailyReadings screen = (DailyReadings) FaithServiceLandingTest.openRow("Daily Readings");
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.ui_tabactivity_tabBar);
		assertEquals("Readings|Podcasts", text(tabs.getChildAt(0), R.id.common_basetabactivity_tab_tabTitle) + "|"
				+ text(tabs.getChildAt(1), R.id.common_basetabactivity_tab_tabTitle));

		// Readings tab: titles listed; a tap opens the reading's text, whose links open in the web screen.
		ListView readings = shownList(screen);
		assertTrue(App.waitFor(() -> readings.getAdapter() != null));
		assertEquals(3, readings.getAdapter().getCount());
		// getView builds the row for position 2 straight from the adapter, without waiting for the
		// list to lay out.
		View gospelRow = readings.getAdapter().getView(2, null, readings);
		assertEquals("Gospel", text(gospelRow, R.id.faithservice_saint_title));
		assertTrue(text(gospelRow, R.id.faithservice_saint_desc).startsWith("Matthew 1:16, 18-21, 24a")); // the text, not its markup
		readings.performItemClick(null, 2, 2);
		DailyReadingsDetails gospel = (DailyReadingsDetails) App.followNext();
		assertEquals("Gospel", ((TextView) gospel.findViewById(R.id.faithservice_readings_title)).getText().toString());
		WebView page = (WebView) gospel.findViewById(R.id.faithservice_readings_WebView);
		// The details screen loads the reading as HTML through loadDataWithBaseURL; the shadow
		// keeps that last call so its data can be searched.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("took his wife into his home"));
		// Invoking the client's shouldOverrideUrlLoading directly checks that a link in the
		// reading starts URLWebView with the address in the Link extra, not the Url extra.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8089/feeds/v1/bibleChapter_matthew_1.html");
		Intent link = App.nextStarted();
		assertEquals(URLWebView.class.getName(), link.getComponent().getClassName());
		assertEquals("http://localhost:8089/feeds/v1/bibleChapter_matthew_1.html", link.getStringExtra("Link"));

		// Podcasts tab: weekday, day and month of each; the play button loads, plays, then pauses.
		tabs.getChildAt(1).performClick();
		ListView podcasts = shownList(screen);
		// Waiting for both the adapter and a count of three keeps the check from passing on an
		// adapter that has no items yet.
		assertTrue(App.waitFor(() -> podcasts.getAdapter() != null && podcasts.getAdapter().getCount() == 3));
		View first = podcasts.getAdapter().getView(0, null, podcasts);
		// The pieces are joined with spaces: weekday title, day number, upper-case month
		// abbreviation, then the description.
		assertEquals("Tuesday 19 MAR Reflection: The Just Man", text(first, R.id.faithservice_podcast_title) + " "
				+ text(first, R.id.faithservice_podcast_day) + " " + text(first, R.id.faithservice_podcast_month) + " "
				+ text(first, R.id.faithservice_podcast_desc));
		first.findViewById(R.id.faithservice_podcast_play).performClick();
		// The icon is read from a freshly built row, so the pause state must come from the
		// adapter's data rather than the clicked view.
		assertTrue(App.waitFor(() -> playIcon(podcasts) == R.drawable.faithservice_pausebutton));
		// A new row is built and its button clicked again, which should pause and restore the play
		// image.
		podcasts.getAdapter().getView(0, null, podcasts).findViewById(R.id.faithservice_podcast_play).performClick();
		assertTrue(App.waitFor(() -> playIcon(podcasts) == R.drawable.faithservice_playbutton));
	}

	/**
	 * Builds row 0 anew and returns the resource id its play button's background was created from,
	 * so states are compared by resource id rather than by drawable object.
	 */
	private static int playIcon(ListView podcasts) {
		ImageView play = (ImageView) podcasts.getAdapter().getView(0, null, podcasts).findViewById(R.id.faithservice_podcast_play);
		return shadowOf(play.getBackground()).getCreatedFromResId();
	}
}
