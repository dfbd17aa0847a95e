/*
 * Drives the Campusnews screen end to end after starting CampusStandIn, using helpers that wait
 * for a populated list and inflate rows on demand. The single test reads the rendered rows, clicks
 * an item and checks the NewsDetails intent. It then follows the Categories button into the
 * category list, and from there into one category's items. App.nextStarted returns an intent so
 * its extras can be checked, while App.followNext returns the next Activity so the walk can
 * continue inside it.
 */
package com.talredex.Straxis.XCampusNews.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampusnewsTest {

	/**
	 * Returns only once the adapter exists and has at least one row. assertTrue fails the test if
	 * App.waitFor reports false.
	 */
	static ListView list(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	/**
	 * Passes no convertView, so each call inflates a fresh row that reflects the adapter's current
	 * data.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheNewsFeedOpensAnItemAndBrowsesItsCategories() throws Exception {
		CampusStandIn.start();
		// ActivityPicker builds the intent for this module from the arguments, and Campusnews is
		// built from that intent rather than created directly.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 1, 9999, "", "Campus News", null);
		Activity news = Robolectric.buildActivity(Campusnews.class, start).setup().get();
		ListView list = list(news);
		// Three items are expected. Row 0 has an image and row 1 has none, so the image view's
		// visibility must follow whether an item carries an image.
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Library opens late-night study hall", text(first, R.id.xcampusnews_common_label));
		assertEquals("Apr 2, 2012", text(first, R.id.xcampusnews_common_date));
		assertEquals(View.VISIBLE, first.findViewById(R.id.xcampusnews_common_imgNews).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.xcampusnews_common_imgNews).getVisibility());
		// an item without a title shows the start of its description
		assertEquals("Spring registration now closes on April 25; late f...", text(row(list, 2), R.id.xcampusnews_common_label));

		// Position 1 is the second item, and its Title and Link extras must match that item.
		list.performItemClick(null, 1, 1);
		Intent details = App.nextStarted();
		assertEquals(NewsDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Robotics team wins regional contest", details.getStringExtra("Title"));
		assertEquals("http://localhost:8089/news/robotics", details.getStringExtra("Link"));

		// two categories: the Categories button lists them, and a category lists its items
		TextView forward = (TextView) news.findViewById(R.id.common_topbar_righttext);
		assertEquals(View.VISIBLE, forward.getVisibility());
		forward.performClick();
		Activity categories = App.followNext();
		ListView names = list(categories);
		assertEquals("Research", text(row(names, 1), R.id.xcampusnews_categories_label));
		// Category 0 opens its own item list with 2 rows. The link of its second row shows that
		// the list belongs to that category and not to the whole feed.
		names.performItemClick(null, 0, 0);
		ListView campus = list(App.followNext());
		assertEquals(2, campus.getAdapter().getCount());
		campus.performItemClick(null, 1, 1);
		assertEquals("http://localhost:8089/news/registration", App.nextStarted().getStringExtra("Link"));
	}
}
