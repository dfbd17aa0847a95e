/*
 * Checks that the Prayers row lists four prayers from the feed and that tapping one opens
 * PrayerDetails, where the title and plain-text body are read once the window has focus.
 */
package com.talredex.Straxis.FaithService.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaithPrayerTest {

	@Test
	public void prayersListTheFeedAndATapShowsThePrayerAsPlainText() throws Exception {
		FaithPrayer prayers = (FaithPrayer) FaithServiceLandingTest.openRow("Prayers");
		ListView list = (ListView) prayers.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals(4, list.getAdapter().getCount());
		// Row 1, built straight from the adapter, shows the prayer title in the normal-row entry
		// view.
		TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.common_normalrow_Entry);
		assertEquals("Hail Mary", second.getText().toString());

		list.performItemClick(null, 1, 1);
		// The prayer is filled in when its window gains focus.
		PrayerDetails details = Robolectric.buildActivity(PrayerDetails.class, App.nextStarted()).setup().windowFocusChanged(true).get();
		assertEquals("Hail Mary", ((TextView) details.findViewById(R.id.faithservice_prayer_title)).getText().toString());
		String text = ((TextView) details.findViewById(R.id.faithservice_prayer_desc)).getText().toString();
		// Passing the text as the message makes a failure print the actual prayer.
		assertTrue(text, text.startsWith("Hail Mary, full of grace, the Lord is with thee;"));
		// The body's HTML paragraph tags must be rendered away, not shown as literal text.
		assertTrue(text, !text.contains("<p>"));
	}
}
