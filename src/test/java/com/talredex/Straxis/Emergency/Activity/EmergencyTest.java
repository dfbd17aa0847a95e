/*
 * Walks the emergency screens end to end. After CampusStandIn.start(), ActivityPicker builds the
 * intent for the tile and EmergencyLanding is run; then its call rows, directory and links are
 * tapped in turn. Each tap is checked through App.nextStarted, which returns the next started
 * intent, or App.followNext, which runs the activity it names. Every check therefore reads the
 * intent from the tap just before it, and the taps must stay in this order.
 */
package com.talredex.Straxis.Emergency.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

	/**
	 * Reads the text of the TextView with the given id inside a row; the cast fails if that view
	 * is not a TextView.
	 */
	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void callRowsDialTheDirectoryDialsAPersonAndTheLinksOpen() throws Exception {
		CampusStandIn.start();
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 26, 9999, null, "Emergency", null);
		Activity landing = Robolectric.buildActivity(EmergencyLanding.class, tile).setup().get();
		ViewGroup calls = (ViewGroup) landing.findViewById(R.id.emergency_landing_main_call_layout);
		// The call rows may not exist right after setup, so their presence is polled with
		// App.waitFor before counting them.
		assertTrue(App.waitFor(() -> calls.getChildCount() > 0));
		assertEquals(2, calls.getChildCount());
		calls.getChildAt(1).performClick();
		Intent dial = App.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call row's dial URI holds only digits, with no separators.
		assertEquals("tel:2255553231", dial.getDataString());

		// The scroll view's first child holds a container whose first child is the group of link
		// rows; three are expected.
		ViewGroup list = (ViewGroup) ((ViewGroup) ((ScrollView) landing.findViewById(R.id.emergency_landing_main_scrollView)).getChildAt(0)).getChildAt(0);
		assertEquals(3, list.getChildCount());
		list.getChildAt(0).performClick();
		Activity directory = App.followNext();
		assertTrue(App.waitFor(() -> directory.findViewById(R.id.emergency_directory_list) != null));
		ViewGroup people = (ViewGroup) directory.findViewById(R.id.emergency_directory_list);
		assertEquals(5, people.getChildCount());
		assertEquals("Important Numbers", text(people, R.id.emergency_common_tvTitle));
		people.getChildAt(0).performClick(); // the header dials no one
		// A null from App.nextStarted shows the header tap started nothing.
		assertNull(App.nextStarted());
		assertEquals("Student Health Center", text((ViewGroup) people.getChildAt(2), R.id.emergency_directory_row_tvTitle));
		assertEquals("After-hours nurse line - 225-555-6716", text((ViewGroup) people.getChildAt(2), R.id.emergency_directory_row_tvNumber));
		people.getChildAt(2).performClick();
		dial = App.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Unlike the call row, the directory row dials just the number part of its text, without
		// the label in front, and keeps its dashes.
		assertEquals("tel:225-555-6716", dial.getDataString());

		list.getChildAt(1).performClick();
		Activity links = App.followNext();
		ListView rows = (ListView) links.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> rows.getAdapter() != null));
		assertEquals(4, rows.getAdapter().getCount());
		// Clicking position 2 with a null view selects the third link, which starts URLWebView
		// with its address in the Url extra.
		rows.performItemClick(null, 2, 2);
		Intent weather = App.nextStarted();
		assertEquals(URLWebView.class.getName(), weather.getComponent().getClassName());
		assertEquals("http://www.magnoliabend.edu/emergency/weather", weather.getStringExtra("Url"));
	}
}
