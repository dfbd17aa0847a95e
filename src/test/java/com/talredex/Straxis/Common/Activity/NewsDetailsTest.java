/*
 * Robolectric tests for NewsDetails, which decides which screen shows a news item and starts it.
 * open builds NewsDetails and returns the screen it started. Depending on the accessibility
 * setting, that is NewsDetailsWebView or NewsDetailsTextView. The tests cover an item passed with
 * all its fields, an item named only by guid, and the text variant and focus order under
 * accessibility.
 */
package com.talredex.Straxis.Common.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The extras a news list (Campusnews) sends for a tapped item. */
	private Intent fromList() {
		// Content is left empty here; the accessibility test overrides it to check the text
		// variant.
		return new Intent(app, NewsDetails.class).putExtra("Des", "<p>The library stays open until 2 a.m.</p>")
				.putExtra("Title", "Library opens late-night study hall").putExtra("PubDate", "Mon, 02 Apr 2012 10:00:00 -0500")
				.putExtra("Link", "http://localhost:8089/feeds/v1/news-library.html").putExtra("Content", "").putExtra("TitleBarName", "News");
	}

	/** What NewsDetails hands on to, run. */
	private Activity open(Intent intent) throws Exception {
		Robolectric.buildActivity(NewsDetails.class, intent).setup();
		return App.followNext();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void itemFromAListOrByGuidFromAPushIsShownAndItsFullStoryOpens() throws Exception {
		CampusStandIn.start();
		Activity listed = open(fromList());
		// With accessibility off, NewsDetails hands on to the web variant.
		assertTrue(listed instanceof NewsDetailsWebView);
		assertEquals("Library opens late-night study hall", text(listed, R.id.common_newsdetails_NewsTitle));
		WebView body = (WebView) listed.findViewById(R.id.common_newsdetails_Content);
		// The Des HTML is loaded into the WebView as data, so the check reads the last data load
		// rather than a URL.
		assertTrue(shadowOf(body).getLastLoadData().data.contains("stays open until 2 a.m."));
		listed.findViewById(R.id.common_newsdetails_fullstory).performClick();
		// Full story starts URLWebView with the item's Link.
		Intent story = App.nextStarted();
		assertEquals(URLWebView.class.getName(), story.getComponent().getClassName());
		assertEquals("http://localhost:8089/feeds/v1/news-library.html", story.getStringExtra("Link"));

		// a push names the item by guid: the stand-in serves that item alone
		Activity pushed = open(new Intent(app, NewsDetails.class).putExtra("feedURL", Utils.buildFeedUrl(app, R.string.newsFeed))
				.putExtra("TitleBarName", "Campus News").putExtra("guid", "news-1002"));
		assertTrue(App.waitFor(() -> text(pushed, R.id.common_newsdetails_NewsTitle).length() > 0));
		assertEquals("Egrets win conference title", text(pushed, R.id.common_newsdetails_NewsTitle));
		// The top bar title comes from the TitleBarName extra.
		assertEquals("Campus News", text(pushed, R.id.common_topbar_title));
	}

	@Test
	public void withAccessibilityTheTextVariantShowsTheItemAndTheWebVariantsFocusReachesItsTitle() throws Exception {
		// Turning on ACCESSIBILITY_ENABLED is what makes NewsDetails pick the text variant below.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Activity accessible = open(fromList().putExtra("Content", "Open until 2 a.m. during finals."));
		assertTrue(accessible instanceof NewsDetailsTextView);
		assertEquals("Library opens late-night study hall", text(accessible, R.id.common_newstextview_NewsTitle));
		// The text variant shows the Content extra as plain text, not the Des HTML.
		assertEquals("Open until 2 a.m. during finals.", text(accessible, R.id.common_newstextview_Content));
		accessible.findViewById(R.id.common_newsdetails_fullstory).performClick();
		assertEquals("http://localhost:8089/feeds/v1/news-library.html", App.nextStarted().getStringExtra("Link"));

		Activity web = Robolectric.buildActivity(NewsDetailsWebView.class, fromList()).setup().get();
		// Focus moving right from the share button reaches the news title.
		assertEquals(R.id.common_newsdetails_NewsTitle, web.findViewById(R.id.common_topbar_sharebutton).getNextFocusRightId());
	}
}
