/*
 * Checks the FaithContact screen opened from the landing's contact row. Each contact becomes a row
 * with title, address and phone list, and its address, email and phone controls start the map, a
 * mail chooser and the dialer. The activity is built from the landing's intent with a controller
 * so the test can pause and resume it. The last block checks that controls and their separators
 * are hidden when a contact lacks that data.
 */
package com.talredex.Straxis.FaithService.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;
import com.talredex.jvmhost.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FaithContactTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the visibility constant of the child with this id, for comparison with View.VISIBLE
	 * or View.GONE.
	 */
	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void ministriesShowAddressPhonesAndTheEmailAndCallTheyHave() throws Exception {
		FaithServiceLandingTest.tapRow("Contact Campus Ministries");
		// Building the activity from App.nextStarted, instead of App.followNext, keeps the
		// controller for the pause and resume below.
		ActivityController<FaithContact> run = Robolectric.buildActivity(FaithContact.class, App.nextStarted()).setup();
		FaithContact contact = run.get();
		ViewGroup list = (ViewGroup) contact.findViewById(R.id.faithservice_contact_main_layout_container);
		assertTrue(App.waitFor(() -> list.getChildCount() > 0));
		assertEquals(6, list.getChildCount()); // each contact, then a spacer
		run.pause().resume(); // back from another screen: the contacts are still listed
		assertEquals(6, list.getChildCount());
		// Even indices hold contacts and odd ones spacers, so 0, 2 and 4 are the three contacts.
		View center = list.getChildAt(0), baptist = list.getChildAt(2), wesley = list.getChildAt(4);
		// The phone list shows every number, joined by a newline.
		assertEquals("Catholic Student Center|501 E. Magnolia Blvd.|Magnolia Bend, LA 70503|337-555-8742\n337-555-8743",
				text(center, R.id.faithservice_contact_title) + "|" + text(center, R.id.faithservice_contact_address1) + "|"
						+ text(center, R.id.faithservice_contact_address2) + "|" + text(center, R.id.faithservice_contact_phonelist));

		center.findViewById(R.id.faithservice_contact_address2).performClick();
		Intent map = App.nextStarted();
		assertEquals(CampusMap.class.getName(), map.getComponent().getClassName());
		// Map mode 1 with the contact's latitude, longitude and name as strings; the default 0
		// given to getIntExtra would show the mode was missing.
		assertEquals("1 30.2135 -92.0214 Catholic Student Center", map.getIntExtra("MapMode", 0) + " " + map.getStringExtra("Latitude") + " "
				+ map.getStringExtra("Longitude") + " " + map.getStringExtra("LocationName"));
		center.findViewById(R.id.faithservice_contact_email).performClick();
		// The email tap starts a chooser, and the mail intent itself travels inside it as
		// EXTRA_INTENT.
		Intent email = App.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ministry@magnoliabend.edu", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		center.findViewById(R.id.faithservice_contact_phone).performClick();
		Intent call = App.nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:337-555-8742", call.getDataString()); // the first phone

		// Only the actions a contact has are offered, and each row hides its own separators.
		assertEquals(View.VISIBLE, shown(center, R.id.view3));
		assertEquals(View.GONE, shown(baptist, R.id.faithservice_contact_email));
		assertEquals(View.GONE, shown(baptist, R.id.view3));
		assertEquals(View.VISIBLE, shown(baptist, R.id.faithservice_contact_phone));
		assertTrue(!baptist.findViewById(R.id.faithservice_contact_address1).hasOnClickListeners()); // no position, no map
		// The city line is hidden as well for a contact without a position.
		assertEquals(View.GONE, shown(baptist, R.id.faithservice_contact_address2));
		assertEquals(View.GONE, shown(wesley, R.id.faithservice_contact_phone));
		assertEquals(View.GONE, shown(wesley, R.id.faithservice_contact_phonelist));
		// A contact with no phones loses the phone button, the phone list and the separator view4.
		assertEquals(View.GONE, shown(wesley, R.id.view4));
	}
}
