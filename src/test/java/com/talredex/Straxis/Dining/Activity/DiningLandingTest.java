/*
 * Drives the Dining screen against CampusStandIn. It checks the day spinner and the list of meals,
 * stations and dishes for each day, then the login. A wrong password gives a toast and a second
 * try. The right one returns to the landing screen with balances, a working details link, and
 * saved credentials that log the next visit in by itself. The last test seeds those saved
 * credentials, logs out, and checks that a pause and resume still offer the login button. The rows
 * and text helpers reduce screens to strings the assertions compare.
 */
package com.talredex.Straxis.Dining.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils.Encryptor;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiningLandingTest {

	static DiningLanding open() throws Exception {
		CampusStandIn.start();
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.DINING, 9999, null, "Dining", null);
		return Robolectric.buildActivity(DiningLanding.class, tile).setup().get();
	}

	/** The list's rows (meal headers, stations, dishes) joined by "|". */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty string rather than an error, so callers can poll rows()
		// before the list is filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.dining_listrow_entry);
			if (text == null)
				text = (TextView) row.findViewById(R.id.directory_listheader_header);
			// No separator goes before the first row, which gives "Lunch|Grill|…".
			out.append(i == 0 ? "" : "|").append(text.getText());
		}
		return out.toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theDaysOfThePlaceFillTheSpinnerAndEachDayListsItsMealsStationsAndDishes() throws Exception {
		DiningLanding landing = open();
		ListView list = (ListView) landing.findViewById(R.id.dining_items_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		Spinner days = (Spinner) landing.findViewById(R.id.dining_daylist);
		assertEquals("Monday|Tuesday", days.getItemAtPosition(0) + "|" + days.getItemAtPosition(1));
		// Meal headers, stations and dishes come in feed order, one row each.
		assertEquals("Lunch|Grill|Shrimp Po' Boy|Black Bean Burger|Dinner|Soups|Chicken Gumbo", rows(list));

		days.setSelection(1);
		// Choosing another day rebuilds the list in the background, so the test polls until
		// Tuesday's rows appear.
		assertTrue(App.waitFor(() -> rows(list).equals("Lunch|Home Style|Red Beans and Rice")));
	}

	@Test
	public void aWrongPasswordSaysSoTheRightOneShowsTheBalancesAndIsKeptForTheNextVisit() throws Exception {
		DiningLanding landing = open();
		landing.findViewById(R.id.dining_login_btn).performClick();
		// followNext gives the activity that the login button started.
		Activity login = App.followNext();
		assertEquals(DiningLogin.class, login.getClass());
		((EditText) login.findViewById(R.id.common_login_username)).setText("student@magnoliabend.edu");
		((EditText) login.findViewById(R.id.common_login_password)).setText("herons");
		login.findViewById(R.id.common_login_submit).performClick();
		assertTrue(App.waitFor(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast())));
		// After a failed login the submit button is shown again so the user can retry on the same
		// screen.
		assertEquals(View.VISIBLE, login.findViewById(R.id.common_login_submit).getVisibility());

		((EditText) login.findViewById(R.id.common_login_password)).setText("egrets");
		login.findViewById(R.id.common_login_submit).performClick();
		// A successful login starts DiningLanding again, now showing the balance layout.
		Activity balances = App.followNext();
		assertEquals(DiningLanding.class, balances.getClass());
		assertEquals(View.VISIBLE, balances.findViewById(R.id.dining_balance_layout).getVisibility());
		assertEquals("$118.75|$42.50|14", text(balances, R.id.dining_sudexo_value) + "|" + text(balances, R.id.dining_eaglebucks_value)
				+ "|" + text(balances, R.id.dining_meals_value));
		balances.findViewById(R.id.dining_get).performClick(); // Details opens the balance page the campus server serves
		Intent details = App.nextStarted();
		assertEquals(URLWebView.class.getName(), details.getComponent().getClassName());
		assertEquals(200, ((HttpURLConnection) new URL(details.getStringExtra("Link")).openConnection()).getResponseCode());

		// kept XOR-encrypted, and the next visit logs in with them by itself
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", 0);
		assertNotEquals("egrets", prefs.getString("pwd", ""));
		Encryptor.setXorKey(balances.getString(R.string.dining_error));
		assertEquals("egrets", Encryptor.decryptString(prefs.getString("pwd", "")));
		// A fresh screen reads the saved credentials and logs in with no user action. The test
		// waits for the meal count as proof.
		DiningLanding again = open();
		assertTrue(App.waitFor(() -> "14".equals(text(again, R.id.dining_meals_value))));
		assertEquals(View.VISIBLE, again.findViewById(R.id.dining_balance_layout).getVisibility());
	}

	@Test
	public void afterLogoutAReturnToTheScreenStillOffersLogin() throws Exception {
		CampusStandIn.start();
		Encryptor.setXorKey(RuntimeEnvironment.getApplication().getString(R.string.dining_error));
		// Seeds the same saved login and auto-login flag that a successful login leaves behind, so
		// the screen logs in as soon as it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", 0).edit().putString("usr", Encryptor.encryptString("student@magnoliabend.edu"))
				.putString("pwd", Encryptor.encryptString("egrets")).putBoolean("autoLogin", true).commit();
		// The controller is kept so the test can pause and resume this same activity later.
		ActivityController<DiningLanding> run = Robolectric.buildActivity(DiningLanding.class,
				ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.DINING, 9999, null, "Dining", null)).setup();
		DiningLanding landing = run.get();
		assertTrue(App.waitFor(() -> "14".equals(text(landing, R.id.dining_meals_value))));

		landing.findViewById(R.id.dining_logout).performClick();
		// A resume after logout must not log back in from the stored preferences. The login button
		// has to stay visible.
		run.pause().resume();
		assertEquals(View.VISIBLE, landing.findViewById(R.id.dining_login_btn).getVisibility());
	}
}
