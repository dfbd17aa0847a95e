/*
 * Drives the main grid screen's options menu under Robolectric. It launches Straxis, follows to
 * the GridUI it starts, and builds and prepares a RoboMenu. It then checks which items are visible
 * and selects items one by one, inspecting the intent or dialog each produces. The private helpers
 * wrap selection and unwrap share choosers, so each assertion reads against the intent that would
 * finally be delivered.
 */
package com.talredex.Straxis.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Straxis;
import com.talredex.Straxis.UI.Grid.GridUI;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.louisiana.Info.Activity.CustomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	/**
	 * Selects the item the way the options panel would and requires the grid to report it handled.
	 * It returns whatever App.nextStarted() yields next, which the share test item shows is null
	 * when the item starts no activity.
	 */
	private static Intent select(GridUI grid, Menu menu, int item) {
		assertTrue(grid.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item)));
		return App.nextStarted();
	}

	/** What a share chooser hands on. */
	private static Intent chosen(Intent chooser) {
		// Fails unless the intent is a chooser, then returns the intent it wraps under
		// EXTRA_INTENT. Callers can then assert on the type and extras of the real share.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void menuOpensInfoAndSharesTheAppWhileHiddenItemsStayHidden() throws Exception {
		CampusStandIn.start();
		Robolectric.buildActivity(Straxis.class).setup();
		GridUI grid = (GridUI) App.followNext();
		Menu menu = new RoboMenu(grid);
		assertTrue(grid.onCreateOptionsMenu(menu));
		// Visibility is read from the menu after this call, so it must follow onCreateOptionsMenu
		// and come before the isVisible checks.
		grid.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.itemInformation).isVisible());
		assertFalse(menu.findItem(R.id.itemSendLog).isVisible());
		assertFalse(menu.findItem(R.id.itemPushId).isVisible());
		assertFalse(menu.findItem(R.id.itemPushSettings).isVisible()); // the tests' config has no push segments

		assertEquals(CustomInfo.class.getName(), select(grid, menu, R.id.itemInformation).getComponent().getClassName());

		// This item starts no activity; it shows the share dialog instead, which is read back as
		// the latest AlertDialog and must carry the shareAppTitle string.
		assertEquals(null, select(grid, menu, R.id.itemShareTest));
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		assertEquals(grid.getString(R.string.shareAppTitle), shadowOf(share).getTitle().toString());

		// The email share is wrapped in a chooser and sets the message/rfc822 type, the subject
		// string and the full body as EXTRA_TEXT.
		Intent email = chosen(select(grid, menu, R.id.itemShareEmail));
		assertEquals("message/rfc822", email.getType());
		assertEquals(grid.getString(R.string.subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(grid.getString(R.string.body), email.getStringExtra(Intent.EXTRA_TEXT));

		// SMS is not wrapped in a chooser: it is a direct ACTION_VIEW with the short body in the
		// sms_body extra, unlike the full body used by email and more.
		Intent sms = select(grid, menu, R.id.itemShareSMS);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(grid.getString(R.string.bodyShort), sms.getStringExtra("sms_body"));

		Intent more = chosen(select(grid, menu, R.id.itemShareMore));
		assertEquals("text/plain", more.getType());
		assertEquals(grid.getString(R.string.body), more.getStringExtra(Intent.EXTRA_TEXT));
	}
}
