/*
 * Checks the Mass Schedule screen. FaithSchedule lists places, and tapping one opens
 * FaithScheduleDetails with the address, a phone link, blocks of Mass times, and map, email and
 * website actions. A second place with no coordinates, email or website checks that those actions
 * are left out. Each detail screen is run with App.followNext right after its tap.
 */
package com.talredex.Straxis.FaithService.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;
import com.talredex.jvmhost.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaithScheduleTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the day cell and the time cell of row i in a block's table with a space, so a note row
	 * reads as Notes followed by its text.
	 */
	private static String row(ViewGroup table, int i) {
		View r = table.getChildAt(i);
		return text(r, R.id.faithservice_schedule_row_dayCell) + " " + text(r, R.id.faithservice_schedule_row_timeCell);
	}

	@Test
	public void placesOpenTheirDetailsWithMapPhoneEmailWebsiteAndMassTimes() throws Exception {
		FaithSchedule schedule = (FaithSchedule) FaithServiceLandingTest.openRow("Mass Schedule");
		ListView places = (ListView) schedule.findViewById(R.id.common_baseretreivelistactivity_list);
		// The places adapter may not be set right after the screen starts, so it is polled before
		// counting.
		assertTrue(App.waitFor(() -> places.getAdapter() != null));
		assertEquals(2, places.getAdapter().getCount());
		places.performItemClick(null, 0, 0);
		FaithScheduleDetails church = (FaithScheduleDetails) App.followNext();
		View page = church.findViewById(R.id.faithservice_schedule_contactlayout);
		assertEquals("Our Lady of the Bend Church|501 E. Magnolia Blvd.|Magnolia Bend, LA 70503", text(page, R.id.faithservice_schedule_placeName) + "|"
				+ text(page, R.id.faithservice_schedule_street1) + "|" + text(page, R.id.faithservice_schedule_citystate));
		TextView phone = (TextView) church.findViewById(R.id.faithservice_schedule_phone);
		// The phone text carries a URLSpan whose tel URI holds only digits.
		assertEquals("tel:3375558742", ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].getURL());

		// Blocks of days and times; a note adds its own row.
		ViewGroup timetable = (ViewGroup) church.findViewById(R.id.faithservice_schedule_timetable);
		View weekend = timetable.getChildAt(0);
		assertEquals("Weekend Masses", text(weekend, R.id.faithservice_schedule_block_title));
		ViewGroup times = (ViewGroup) weekend.findViewById(R.id.faithservice_schedule_block_tablelayout);
		// The note row sits between the two day rows: Saturday, then the note, then Sunday with
		// all its times comma-joined in one cell.
		assertEquals("Saturday 5:00 PM|Notes Vigil Mass|Sunday 9:00 AM, 11:00 AM, 6:00 PM", row(times, 0) + "|" + row(times, 1) + "|" + row(times, 2));
		// Index 2 is the third block; the block at index 1 isn't checked here.
		assertEquals("Confessions", text(timetable.getChildAt(2), R.id.faithservice_schedule_block_title));

		church.findViewById(R.id.faithservice_schedule_street1).performClick();
		Intent map = App.nextStarted();
		assertEquals(CampusMap.class.getName(), map.getComponent().getClassName());
		assertEquals("1 30.2135 -92.0214 Our Lady of the Bend Church", map.getIntExtra("MapMode", 0) + " " + map.getStringExtra("Latitude") + " "
				+ map.getStringExtra("Longitude") + " " + map.getStringExtra("LocationName"));
		church.findViewById(R.id.faithservice_schedule_email).performClick();
		// The email tap starts a chooser, and the ACTION_SEND intent is carried inside it as
		// EXTRA_INTENT.
		Intent email = App.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("ministry@magnoliabend.edu", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		church.findViewById(R.id.faithservice_schedule_url).performClick();
		Intent site = App.nextStarted();
		assertEquals(URLWebView.class.getName(), site.getComponent().getClassName());
		// The website opens in URLWebView with its address in the Link extra.
		assertEquals("http://localhost:8089/feeds/v1/faithMinistry.html", site.getStringExtra("Link"));

		// A place without coordinates, email or website: no map link and no button row.
		places.performItemClick(null, 1, 1);
		FaithScheduleDetails chapel = (FaithScheduleDetails) App.followNext();
		// Without coordinates, the street line gets no click listener, so it opens no map.
		assertTrue(!chapel.findViewById(R.id.faithservice_schedule_street1).hasOnClickListeners());
		assertEquals(View.GONE, chapel.findViewById(R.id.faithservice_schedule_street2).getVisibility());
		// With no email or website, the whole button row is hidden, not only single buttons.
		assertEquals(View.GONE, chapel.findViewById(R.id.faithservice_schedule_buttonLayout).getVisibility());
	}
}
