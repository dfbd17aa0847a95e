package com.talredex.Straxis.Admissions.Counselor.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindCounselorTest {

	/** FindCounselor as the Admissions row opens it, once its counselors are shown. */
	static FindCounselor open() throws Exception {
		CampusStandIn.start();
		Intent row = new Intent(RuntimeEnvironment.getApplication(), FindCounselor.class).putExtra("Title", "Find Your Counselor");
		FindCounselor find = Robolectric.buildActivity(FindCounselor.class, row).setup().get();
		GridView grid = (GridView) find.findViewById(R.id.admissions_findcounselor_main_grid);
		// The grid counts as ready only once it is visible and has an adapter, because the
		// counselors arrive after the feed loads.
		assertTrue(App.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null));
		return find;
	}

	@Test
	public void counselorsShowAsAGridAndATapShowsPhotoBioAndContacts() throws Exception {
		GridView grid = (GridView) open().findViewById(R.id.admissions_findcounselor_main_grid);
		assertEquals(5, grid.getAdapter().getCount());
		// Position 1 is the second counselor, and the tap must carry guid c-1002.
		grid.performItemClick(null, 1, 0);
		Intent tap = App.nextStarted();
		assertEquals("c-1002", tap.getStringExtra("counselorGuid"));
		assertTrue(tap.getBooleanExtra("fromGrid", false));

		CounselorDetails details = Robolectric.buildActivity(CounselorDetails.class, tap).setup().get();
		assertEquals("Andre Guidry", ((TextView) details.findViewById(R.id.admissions_counselordetails_main_counselorName)).getText().toString());
		ViewFlipper flipper = (ViewFlipper) details.findViewById(R.id.admissions_counselordetails_main_flipper);
		// The first flip indicator switches the flipper to the bio page.
		details.findViewById(R.id.admissions_counselordetails_main_flipIndicator1).performClick();
		assertEquals(R.id.admissions_counselordetails_main_bio, flipper.getCurrentView().getId());
		TextView phone = (TextView) details.findViewById(R.id.admissions_counselordetails_main_bioPhone);
		assertEquals("Phone: 504-555-0117", phone.getText().toString());
		// The phone text carries a tel: link with the dashes removed, so 504-555-0117 becomes
		// tel:5045550117.
		assertEquals("tel:5045550117", ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].getURL());
		assertEquals("http://www.magnoliabend.edu/admissions/neworleans",
				((TextView) details.findViewById(R.id.admissions_counselordetails_main_bioWeb)).getText().toString());
		details.findViewById(R.id.admissions_counselordetails_main_bioEmail).performClick();
		// The email tap starts an intent that wraps the send intent in EXTRA_INTENT. The address
		// is read from that inner intent.
		Intent mail = App.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "aguidry@magnoliabend.edu" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The first tap of the grid button returns from the bio to the photo. A second tap, with
		// the photo showing, finishes the screen.
		details.findViewById(R.id.common_topbar_gridbutton).performClick();
		assertEquals(R.id.admissions_counselordetails_main_photo, flipper.getCurrentView().getId());
		details.findViewById(R.id.common_topbar_gridbutton).performClick();
		assertTrue(details.isFinishing());
	}
}
