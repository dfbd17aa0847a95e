package com.talredex.Straxis.Alumni.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Calendar.Activity.CalendarList;
import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XCampusNews.Activity.Campusnews;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlumniLandingTest {

	@Test
	public void listItemsFormTheGridSocialItemsTheStripAndEachOpensItsTarget() throws Exception {
		CampusStandIn.start();
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 20, 9999, null, "Alumni", null);
		AlumniLanding landing = Robolectric.buildActivity(AlumniLanding.class, tile).setup().get();
		GridView grid = (GridView) landing.findViewById(R.id.alumni_landing_main_iconsGrid);
		// The grid adapter is set only after the feed has loaded, so the test waits for it.
		assertTrue(App.waitFor(() -> grid.getAdapter() != null));
		assertEquals(5, grid.getAdapter().getCount());
		// Items keep feed order, and the third one is Reunions.
		assertEquals("Reunions", ((CurvedListItem) grid.getAdapter().getItem(2)).getTitle());

		// There is one target per grid position, 0 to 4. Two of the items open URLWebView.
		Class<?>[] targets = { Campusnews.class, CalendarList.class, URLWebView.class, URLWebView.class, Links.class };
		for (int i = 0; i < targets.length; i++) {
			// A null view is passed, and position and id are both i.
			grid.performItemClick(null, i, i);
			Intent next = App.nextStarted();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			assertEquals(((CurvedListItem) grid.getAdapter().getItem(i)).getTitle(), next.getStringExtra("Title"));
		}

		// three icons with a line between each two
		LinearLayout social = (LinearLayout) landing.findViewById(R.id.alumni_landing_main_socialLayout);
		assertEquals(5, social.getChildCount());
		// With separators between the icons, index 2 is the middle icon.
		assertEquals("Twitter", social.getChildAt(2).getContentDescription());
		social.getChildAt(2).performClick();
		Intent twitter = App.nextStarted();
		assertEquals(URLWebView.class.getName(), twitter.getComponent().getClassName());
		assertEquals("http://twitter.com/MBUAlumni", twitter.getStringExtra("Url"));
		// The social link sets useBrowser, as the last Admissions row does.
		assertTrue(twitter.getBooleanExtra("useBrowser", false));
	}
}
