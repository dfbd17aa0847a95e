package com.talredex.Straxis.Admissions.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Straxis.Calendar.Activity.CalendarList;
import com.talredex.Straxis.Contact.Activity.ContactForm;
import com.talredex.Straxis.R;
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
public class AdmissionsLandingTest {

	@Test
	public void submoduleRowsOpenTheirTargets() throws Exception {
		CampusStandIn.start();
		// Module 22 is opened as an Admissions tile. The same number is checked again as the
		// ModuleID extra on the news row.
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 22, 9999, null, "Admissions", null);
		AdmissionsLanding landing = Robolectric.buildActivity(AdmissionsLanding.class, tile).setup().get();
		ViewGroup container = (ViewGroup) landing.findViewById(R.id.admisssions_landing_listlayout);
		// The rows are built after the feed loads, so the test polls with App.waitFor instead of
		// checking right after setup.
		assertTrue(App.waitFor(() -> container.getChildCount() > 0));
		ViewGroup rows = (ViewGroup) container.getChildAt(0);
		assertEquals(6, rows.getChildCount());
		assertEquals("Find Your Counselor", ((TextView) rows.getChildAt(0).findViewById(R.id.ui_curvedlist_title)).getText().toString());

		// There is one target per row, in row order. Two of the rows open URLWebView.
		Class<?>[] targets = { FindCounselor.class, Campusnews.class, CalendarList.class, URLWebView.class, ContactForm.class, URLWebView.class };
		for (int i = 0; i < targets.length; i++) {
			rows.getChildAt(i).performClick();
			Intent next = App.nextStarted();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			assertEquals(((TextView) rows.getChildAt(i).findViewById(R.id.ui_curvedlist_title)).getText().toString(), next.getStringExtra("Title"));
			// Only the news row is checked for carrying the landing's module ID.
			if (i == 1)
				assertEquals(22, next.getIntExtra("ModuleID", 0));
			// The last web row must set useBrowser to true.
			if (i == 5)
				assertTrue(next.getBooleanExtra("useBrowser", false));
		}
	}
}
