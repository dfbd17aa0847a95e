/*
 * Drives the bulletins screen under Robolectric. It picks the screen through ActivityPicker and
 * waits for the list to fill. It then checks a row's title, its 100-character summary and its read
 * dot, taps the row into its details, and filters the list through the category chooser. The list
 * and dot helpers serve every step that reads a list or a row's icon. The test moves the default
 * time zone, so restoreZone puts back the zone captured at class load after each test.
 */
package com.talredex.Straxis.Bulletins.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BulletinsTest {
	/**
	 * Captured once when the class loads, before any test changes the default zone, so restoreZone
	 * has the machine's own zone to put back.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// Without this, the Kiritimati zone set by the test would stay in place for later tests in
		// the same JVM and shift their formatted dates and times.
		TimeZone.setDefault(ZONE);
	}

	/**
	 * Returns the list only once its adapter holds at least one row. The assert fails the test if
	 * App.waitFor reports that the condition never held, so callers may read row 0 straight away.
	 */
	static ListView list(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	/**
	 * Reads which drawable resource the row's dot was built from, through its Robolectric shadow,
	 * so tests compare it with R.drawable ids: radio_select before a bulletin is read and
	 * radio_empty after.
	 */
	static int dot(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.bulletins_row_dot)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsBulletinsFiltersByCategoryAndOpensTheTappedOneWithItsFullText() throws Exception {
		CampusStandIn.start();
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati")); // a device far from the feed's -0500
		// The intent comes from ActivityPicker rather than being built by hand, so the test also
		// covers how the picker routes to this screen.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 12, 9999, "", "Bulletins", null);
		Activity bulletins = Robolectric.buildActivity(Bulletins.class, start).setup().get();
		ListView all = list(bulletins);
		// Three bulletins are expected from the feed served for the test.
		assertEquals(3, all.getAdapter().getCount());
		View first = all.getAdapter().getView(0, null, all);
		assertEquals("Library hours extended", ((TextView) first.findViewById(R.id.bulletins_row_title)).getText().toString());
		String shortText = ((TextView) first.findViewById(R.id.bulletins_row_desc)).getText().toString();
		assertTrue(shortText.startsWith("The main library stays open until 2 a.m. during finals."));
		// The row text is expected to be exactly 100 characters long, shorter than the
		// 200-character description the parser keeps.
		assertEquals(100, shortText.length());
		assertEquals(R.drawable.radio_select, dot(first));

		// a tap marks the bulletin read and shows its full text, kept in the database, not the 200-character cut
		all.performItemClick(first, 0, 0);
		// The same row view shows the read dot right after the click, before the details screen is
		// followed.
		assertEquals(R.drawable.radio_empty, dot(first));
		Activity details = App.followNext();
		assertEquals("Library hours extended", ((TextView) details.findViewById(R.id.bulletins_details_title)).getText().toString());
		// Apr 2, 2012 at 09:00 AM is expected even with the Kiritimati default zone. Converting
		// 09:00 at -0500 to +1400 would give 04:00 on Apr 3, so the details must show the time as
		// published.
		assertEquals("Apr 2, 2012", ((TextView) details.findViewById(R.id.bulletins_details_pubdate)).getText().toString());
		assertEquals("09:00 AM", ((TextView) details.findViewById(R.id.bulletins_details_pubtime)).getText().toString());
		// The HTML comes from the web view's last loadDataWithBaseURL call. Checking both its
		// start and its end shows that the whole text arrived rather than the cut copy.
		String html = shadowOf((WebView) details.findViewById(R.id.bulletins_details_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<p>The main library stays open until <b>2 a.m.</b>"));
		assertTrue(html.endsWith("until midnight on weeknights.</p>"));

		((TextView) bulletins.findViewById(R.id.common_topbar_righttext)).performClick();
		ListView categories = list(App.followNext());
		// Academics is taken to be one of the first two categories. Its index is looked up rather
		// than fixed, so the test does not depend on which of the two comes first.
		int academics = ((String) categories.getAdapter().getItem(0)).equals("Academics") ? 0 : 1;
		// performItemClick with a null view still passes the position to the list's click
		// listener.
		categories.performItemClick(null, academics, academics);
		ListView filtered = list(App.followNext());
		// Two of the three bulletins belong to Academics.
		assertEquals(2, filtered.getAdapter().getCount());
		// the second filtered row is the third bulletin, and that one opens
		filtered.performItemClick(filtered.getAdapter().getView(1, null, filtered), 1, 1);
		// nextStarted returns the started intent without launching it, and the tapped bulletin is
		// read from its parcelable details extra.
		assertEquals("Scholarship deadline", ((NewsItem) App.nextStarted().getParcelableExtra("details")).getTitle());
		// the read dots follow the bulletins, not the row positions
		assertEquals(R.drawable.radio_select, dot(all.getAdapter().getView(1, null, all)));
		assertEquals(R.drawable.radio_empty, dot(all.getAdapter().getView(2, null, all)));
	}
}
