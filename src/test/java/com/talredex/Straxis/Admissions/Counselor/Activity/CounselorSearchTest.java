package com.talredex.Straxis.Admissions.Counselor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CounselorSearchTest {

	@After
	public void defaultServer() throws Exception {
		CampusStandIn.stop();
		CampusStandIn.start();
	}

	/**
	 * Types a ZIP, taps search and returns the started intent. It returns null when the search
	 * ends without starting a screen.
	 */
	private static Intent searchZip(FindCounselor find, String zip) throws Exception {
		((EditText) find.findViewById(R.id.admissions_findcounselor_main_searchtext)).setText(zip);
		find.findViewById(R.id.admissions_findcounselor_main_searchicon).performClick();
		Intent[] next = { null };
		// The wait ends at the first started intent or once the progress indicator is no longer
		// visible, whichever comes first. The one-element array lets the lambda hand the intent
		// back out.
		App.waitFor(() -> (next[0] = App.nextStarted()) != null || find.findViewById(R.id.common_baseframe_Progress).getVisibility() != View.VISIBLE);
		return next[0];
	}

	/**
	 * Adapter items that are not Counselor objects are skipped.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Counselor)
				names.add(((Counselor) list.getAdapter().getItem(i)).getFullName());
		return names;
	}

	@Test
	public void zipOpensTheOneCounselorOrListsSeveralAndRefineNarrowsByStateAndHighSchool() throws Exception {
		FindCounselor find = FindCounselorTest.open();
		// A ZIP with exactly one match opens that counselor directly, identified by guid c-1002.
		assertEquals("c-1002", searchZip(find, "70433").getStringExtra("counselorGuid"));
		// A ZIP with no match starts nothing and shows a toast instead.
		assertEquals(null, searchZip(find, "99999"));
		assertEquals("No counselors found", ShadowToast.getTextOfLatestToast());

		// A ZIP with several matches opens the result list instead of one counselor.
		Intent several = searchZip(find, "70808");
		assertEquals(CounselorSearchList.class.getName(), several.getComponent().getClassName());
		CounselorSearchList results = Robolectric.buildActivity(CounselorSearchList.class, several).setup().get();
		assertEquals(List.of("Claire Landry", "Monique Dupre"), names((ListView) results.findViewById(R.id.admissions_counselorsearch_main_list)));

		results.findViewById(R.id.admissions_counselorsearch_main_refineButton).performClick();
		Intent refineIntent = App.nextStarted();
		// The refine screen receives the ZIP of the search it came from.
		assertEquals("70808", refineIntent.getStringExtra("zipcode"));
		RefineSearch refine = Robolectric.buildActivity(RefineSearch.class, refineIntent).setup().get();
		Spinner states = (Spinner) refine.findViewById(R.id.admissions_refinesearch_main_spinnerState);
		for (int i = 0; i < states.getCount(); i++)
			if (states.getItemAtPosition(i).equals("Louisiana"))
				states.setSelection(i);
		Spinner schools = (Spinner) refine.findViewById(R.id.admissions_refinesearch_main_spinnerHS);
		// The high-school spinner is filled only after a state is chosen. The test therefore waits
		// until it is visible and holds the eight entries expected after choosing Louisiana.
		assertTrue(App.waitFor(() -> schools.getVisibility() == View.VISIBLE && schools.getCount() == 8));
		for (int i = 0; i < schools.getCount(); i++)
			if (schools.getItemAtPosition(i).equals("St. Brendan High School"))
				schools.setSelection(i);
		((EditText) refine.findViewById(R.id.admissions_refinesearch_main_zipCodeEdit)).setText("");
		// The ZIP field was just emptied, so this search runs on state and school alone.
		refine.findViewById(R.id.admissions_refinesearch_main_buttonSearch).performClick();
		CounselorSearchList refined = (CounselorSearchList) App.followNext();
		Intent[] one = { null };
		// The refined search narrows to one counselor, and that single result also opens the
		// counselor with guid c-1001 right away.
		assertTrue(App.waitFor(() -> (one[0] = App.nextStarted()) != null));
		assertEquals("c-1001", one[0].getStringExtra("counselorGuid"));
		assertEquals(List.of("Claire Landry"), names((ListView) refined.findViewById(R.id.admissions_counselorsearch_main_list)));
	}

	@Test
	public void nearMeListsTheCounselorsWithinReachNearestFirst() throws Exception {
		FindCounselor find = FindCounselorTest.open();
		LocationManager locations = (LocationManager) find.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		find.findViewById(R.id.admissions_findcounselor_main_searchGps).performClick();
		// This simulated fix is the point the near-me search measures distance from. The list must
		// come back nearest first.
		Location campus = new Location(LocationManager.GPS_PROVIDER);
		campus.setLatitude(30.4133);
		campus.setLongitude(-91.1800);
		campus.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(campus);
		// Only four counselors are expected here, while the grid in FindCounselorTest shows five.
		CounselorSearchList near = (CounselorSearchList) App.followNext();
		assertEquals(List.of("Monique Dupre", "Claire Landry", "Renee Richard", "Andre Guidry"),
				names((ListView) near.findViewById(R.id.admissions_counselorsearch_main_list)));
		assertTrue(ShadowLog.getLogsForTag("CounselorFeedParser").isEmpty()); // the answer reads without a caught error
	}

	@Test
	public void customSearchListsTheFeedsEntriesAndOpensTheMatchingCounselor() throws Exception {
		Path feeds = Files.createTempDirectory("counselors");
		Files.writeString(feeds.resolve("counselorFeed.xml"), Files.readString(Path.of("src/test/feeds/counselorFeed.xml"))
				.replace("customsearchenabled=\"0\"", "customsearchenabled=\"1\""));
		CampusStandIn.stop();
		CampusStandIn.start(feeds.toString());
		FindCounselor find = FindCounselorTest.open();
		// With custom search on, the ZIP search bar is hidden and the list button shows the feed's
		// label.
		assertEquals(View.GONE, find.findViewById(R.id.admissions_findcounselor_main_searchbar).getVisibility());
		TextView button = (TextView) find.findViewById(R.id.admissions_findcounselor_main_searchList);
		assertEquals("Counselors by region", button.getText().toString());
		button.performClick();
		CounselorCustomSearch regions = (CounselorCustomSearch) App.followNext();
		android.view.ViewGroup rows = (android.view.ViewGroup) regions.findViewById(R.id.admissions_counselorsearch_list_listLayout);
		// There are five region rows, and row 3 leads to the details of James Carter.
		assertEquals(5, rows.getChildCount());
		rows.getChildAt(3).performClick();
		CounselorDetails details = (CounselorDetails) App.followNext();
		assertEquals("James Carter", ((TextView) details.findViewById(R.id.admissions_counselordetails_main_bioName)).getText().toString());
	}
}
