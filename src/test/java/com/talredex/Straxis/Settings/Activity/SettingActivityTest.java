package com.talredex.Straxis.Settings.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Taps the button; the check runs off the UI thread, so its toast shows only once the main looper idles. */
	private static String submit(SettingActivity settings, int button) throws InterruptedException {
		// The toast count is taken before the tap so the wait can detect a new toast even when
		// earlier ones exist.
		int shown = ShadowToast.shownToastCount();
		settings.findViewById(button).performClick();
		// This assertion fails if the check runs synchronously on the click.
		assertEquals("no toast yet right after the tap", shown, ShadowToast.shownToastCount());
		App.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(SettingActivity settings, int field, String text) {
		((EditText) settings.findViewById(field)).setText(text);
	}

	@Test
	public void credentialsAreCheckedByTheServerAndSavedOnlyWhenRight() throws Exception {
		CampusStandIn.start();
		// pickActivity builds the intent for module id 18 the same way the grid would, so the
		// screen starts with its usual extras.
		Intent module = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 18, 9999, "", "Settings", null);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, module).setup().get();
		// Mode 0 is Context.MODE_PRIVATE, and these are the preferences the screen saves into.
		SharedPreferences login = settings.getSharedPreferences("Login", 0);

		type(settings, R.id.settings_password1, "wrong");
		// The first form needs only password1; "wrong" is rejected and "egrets" is accepted.
		assertEquals("Login Failed.Please try again!", submit(settings, R.id.settings_submit1));
		type(settings, R.id.settings_password1, "egrets");
		assertEquals("credentials saved.", submit(settings, R.id.settings_submit1));

		type(settings, R.id.settings_username, "student@magnoliabend.edu");
		type(settings, R.id.settings_password2, "lions");
		assertEquals("Login Failed.Please try again!", submit(settings, R.id.settings_submit2));
		// A rejected pair on the second form saves nothing, so the username key is still absent.
		assertNull(login.getString("username", null));
		type(settings, R.id.settings_password2, "egrets");
		assertEquals("credentials saved.", submit(settings, R.id.settings_submit2));
		assertEquals("student@magnoliabend.edu", login.getString("username", null));
		assertEquals("egrets", login.getString("password", null));

		// With the server unreachable, other credentials are not saved on the strength of the last success.
		CampusStandIn.stop();
		// The finally block restarts the server even if an assertion fails, so later tests still
		// find it running.
		try {
			type(settings, R.id.settings_username, "visitor@magnoliabend.edu");
			type(settings, R.id.settings_password2, "herons");
			assertEquals("Login Failed.Please try again!", submit(settings, R.id.settings_submit2));
		} finally {
			CampusStandIn.start();
		}
		// The earlier accepted pair is still stored after the failed attempt.
		assertEquals("student@magnoliabend.edu", login.getString("username", null));
		assertEquals("egrets", login.getString("password", null));
	}
}
