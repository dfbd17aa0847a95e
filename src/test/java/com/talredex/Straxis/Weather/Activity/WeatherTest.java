/*
 * Opens the Weather screen through ActivityPicker and checks that it builds one flipper page and
 * one dot per station. It also checks that each page gets its current readings and daily forecast
 * rows, and that horizontal flings move between pages. fling() sends a down, move and up touch
 * event and then idles the main looper, so the page slide finishes before the displayed child is
 * read.
 */
package com.talredex.Straxis.Weather.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Reads the text of a TextView found by id inside a page or a forecast row.
	 */
	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** A finger drawn across the screen from x1 to x2 in 100 ms. */
	static void fling(Activity screen, float x1, float x2) {
		// All three events share the down time t, and their event times advance 50 ms per step.
		// The y drift of two pixels per step keeps the gesture almost horizontal.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 202, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 204, 0));
		// Idling two seconds of simulated time lets the flipper's animation complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the slide
	}

	@Test
	public void onePagePerStationWithItsForecastFlungBetweenStations() throws Exception {
		CampusStandIn.start();
		// Module id 14 with item id 9999 and an empty link gives the weather intent, which setup()
		// then takes through the full start of the activity.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 14, 9999, "", "Weather", null);
		ActivityController<Weather> screen = Robolectric.buildActivity(Weather.class, start).setup();
		Activity weather = screen.get();
		ViewFlipper pages = (ViewFlipper) weather.findViewById(R.id.weather_main_flipper);
		// Pages are added only once the feed has been read, so the test waits for the first child.
		assertTrue(App.waitFor(() -> pages.getChildCount() > 0));
		// Pause and resume must not add pages a second time: there are still two pages and two
		// dots afterwards.
		screen.pause().resume(); // back from another screen: still one page per station
		assertEquals(2, pages.getChildCount());
		assertEquals(2, ((LinearLayout) weather.findViewById(R.id.weather_main_DotsLayout)).getChildCount());

		View magnoliaBend = pages.getChildAt(0);
		assertEquals("Magnolia Bend", text(magnoliaBend, R.id.weather_main_count_name));
		assertEquals("72\u00B0", text(magnoliaBend, R.id.weather_main_temp));
		assertEquals("64%", text(magnoliaBend, R.id.weather_main_humidity_value));
		// The index label and value differ per station: Dew Point 59° on the first page, Wind
		// Chill 44° on the second.
		assertEquals("Dew Point", text(magnoliaBend, R.id.weather_main_index));
		assertEquals("59\u00B0", text(magnoliaBend, R.id.weather_main_heat_index));
		assertEquals("7:11 AM", text(magnoliaBend, R.id.weather_main_rise_value));
		LinearLayout days = (LinearLayout) magnoliaBend.findViewById(R.id.weather_main_layout);
		assertEquals(3, days.getChildCount());
		View wednesday = days.getChildAt(1);
		assertEquals("Wednesday", text(wednesday, R.id.weather_row_days));
		assertEquals("Mar 13", text(wednesday, R.id.weather_row_date));
		assertEquals("80\u00B0", text(wednesday, R.id.weather_row_maxtemp));
		// A forecast day with no precipitation figure shows NA.
		assertEquals("NA", text(wednesday, R.id.weather_row_pop));

		View cypressLanding = pages.getChildAt(1);
		assertEquals("Cypress Landing", text(cypressLanding, R.id.weather_main_count_name));
		assertEquals("Wind Chill", text(cypressLanding, R.id.weather_main_index));
		assertEquals("44\u00B0", text(cypressLanding, R.id.weather_main_heat_index));
		assertEquals("55\u00B0", text(((LinearLayout) cypressLanding.findViewById(R.id.weather_main_layout)).getChildAt(0),
				R.id.weather_row_maxtemp));

		// A right-to-left fling (x from 280 to 40) shows the next page. A second one on the last
		// page stays at index 1, and a left-to-right fling returns to page 0.
		fling(weather, 280, 40);
		assertEquals(1, pages.getDisplayedChild());
		fling(weather, 280, 40); // no station after the last
		assertEquals(1, pages.getDisplayedChild());
		fling(weather, 40, 280);
		assertEquals(0, pages.getDisplayedChild());
	}
}
