/*
 * Drives the debate landing screen against the local CampusStandIn server and checks its
 * countdown: days, hours and minutes until the feed's time, the label with markup stripped, a tick
 * down, and the completed text. serveCountdown restarts the server on a temporary feeds directory
 * holding a generated countdown JSON. The @After method restarts the server on its default feeds
 * so one test's countdown never leaks into the next.
 */
package com.talredex.Straxis.Debate.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebateLandingTest {

	@After
	public void defaultServer() throws Exception {
		// Stopping and starting with no directory brings back the default feeds that
		// serveCountdown replaced.
		CampusStandIn.stop();
		CampusStandIn.start();
	}

	static DebateLanding open() {
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.DEBATE, 9999, null, "Debate", null);
		// setup() runs the activity through create, start and resume, so the screen has begun
		// loading its feeds when this returns.
		return Robolectric.buildActivity(DebateLanding.class, tile).setup().get();
	}

	static String shown(Activity screen, int id) {
		// Each counter is a TextSwitcher, and the text on screen is that of its current child.
		return ((TextView) ((TextSwitcher) screen.findViewById(id)).getCurrentView()).getText().toString();
	}

	static String clock(Activity screen) {
		// Gives "days|hours|mins", for example "2|3|1".
		return shown(screen, R.id.days) + "|" + shown(screen, R.id.hours) + "|" + shown(screen, R.id.mins);
	}

	/** Serves a countdown feed that names the given time. */
	static void serveCountdown(String datetime) throws Exception {
		// A fresh temporary directory on each call, seeded with the module config feed the screen
		// needs.
		Path feeds = Files.createTempDirectory("debate");
		Files.copy(Path.of("src/test/feeds/subModuleConfigFeed_47.xml"), feeds.resolve("subModuleConfigFeed_47.xml"));
		CampusStandIn.stop();
		CampusStandIn.start(feeds.toString());
		// The JSON is written after the server starts. It only has to exist before the screen
		// opens and asks for it.
		Files.writeString(feeds.resolve("countdown_townhall.json"), "{\"countdown\":{\"datetime\":\""
				+ datetime + "\",\"labelText\":\"Until the <b>debate</b>\",\"completedText\":\"On now\"}}");
	}

	@Test
	public void theCountdownShowsDaysHoursAndMinutesToTheFeedsTimeAndTicksDown() throws Exception {
		// Truncated to whole seconds, then 2 days 3 hours 66 seconds ahead. At open about 2 d 3 h
		// 1 min 6 s remain, so minutes show 1, with about six seconds to spare before they drop.
		ZonedDateTime debate = ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS).plusHours(2 * 24 + 3).plusSeconds(66);
		serveCountdown(debate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));

		DebateLanding landing = open();
		// The feed loads in the background, so the test waits until the minutes counter has text.
		assertTrue(App.waitFor(() -> !shown(landing, R.id.mins).isEmpty()));
		assertEquals("2|3|1", clock(landing));
		// The label's <b> tags are dropped from the shown text.
		assertEquals("Until the debate", shown(landing, R.id.debate_description));
		// the countdown entry is kept out of the menu
		ViewGroup menu = (ViewGroup) ((ViewGroup) landing.findViewById(R.id.debate_landing_listlayout)).getChildAt(0);
		assertEquals(1, menu.getChildCount());

		// once less than a minute past two days and three hours is left, the next tick shows it
		while (Instant.now().isBefore(debate.minusHours(2 * 24 + 3).minusSeconds(60).toInstant()))
			Thread.sleep(50);
		// The loop above waits in real time until no more than 2 d 3 h 1 min remain. idleFor then
		// runs the main looper's pending ticks, and the next tick recomputes the remaining time
		// and shows 0 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("2|3|0", clock(landing));
	}

	@Test
	public void afterTheFeedsTimeTheCountersGiveWayToTheCompletedText() throws Exception {
		// The default feeds give a countdown time that has already passed.
		CampusStandIn.start();
		DebateLanding landing = open();
		assertTrue(App.waitFor(() -> shown(landing, R.id.debate_description).equals("The debate is under way.")));
		// Once the time has passed, the counters and their labels are hidden.
		assertEquals(View.GONE, landing.findViewById(R.id.days).getVisibility());
		assertEquals(View.GONE, landing.findViewById(R.id.minsLabel).getVisibility());
	}

	@Test
	public void aTimeWithoutItsZoneShowsTheCompletedText() throws Exception {
		// A time without a zone offset gives the completed text rather than a countdown.
		serveCountdown("2032-10-07T19:00:00");
		DebateLanding landing = open();
		assertTrue(App.waitFor(() -> shown(landing, R.id.debate_description).equals("On now")));
	}
}
