/*
 * Runs push flows end to end under Robolectric: first-run registration through the segment prompt
 * and the push settings menu, and delivery of GCM messages as notifications. Registration is
 * checked through the lines CampusStandIn writes to a records file, which registrations polls
 * while feeding the location fix the registration waits for. Delivery goes from a broadcast,
 * through a main looper idle, to GCMReceiver; runGcmService then runs the GCMService start it
 * queued, and the test reads the posted notification's content intent. The @After method restarts
 * CampusStandIn with its default feeds, since the registration test starts it on a temp folder.
 */
package com.talredex.Straxis.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Activity.CalendarDetails;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Straxis;
import com.talredex.Straxis.UI.Grid.GridUI;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.Activity.ScheduleEvent;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Stopping before starting replaces a server begun on a custom feeds folder with the default
	 * one.
	 */
	@After
	public void defaultServer() throws Exception {
		CampusStandIn.stop();
		CampusStandIn.start();
	}

	/** The next started service of that class (other services, e.g. BGService, are skipped). */
	private Intent nextService(Class<?> service) throws InterruptedException {
		Intent[] found = { null };
		// Each poll drains the queue of started services, so services taken off before a match are
		// gone for later calls.
		App.waitFor(() -> {
			// Intents that have no component, or name another class, are dropped; the first match
			// ends the wait.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
				if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName()))
					return (found[0] = i) != null;
			return false;
		});
		assertNotNull("no " + service.getSimpleName() + " started", found[0]);
		return found[0];
	}

	/** Runs the GCM intent the app's GCMReceiver handed to GCMService, as the system would. */
	private void runGcmService() throws InterruptedException {
		// create followed by startCommand with flags 0 and start id 1 runs onStartCommand on the
		// intent the receiver queued, as a real start would.
		Robolectric.buildService(GCMService.class, nextService(GCMService.class)).create().startCommand(0, 1);
	}

	/** Gives the registration task its location fix until the stand-in has recorded COUNT registrations. */
	private List<String> registrations(Path records, int count) throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The registration line expects latitude 30.41 and longitude -91.18, so the fix must carry
		// these values.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.41);
		fix.setLongitude(-91.18);
		List<String> lines = new ArrayList<String>();
		App.waitFor(() -> {
			// The fix is stamped with the current time on every poll, so each simulated fix
			// carries the time it is sent.
			fix.setTime(System.currentTimeMillis());
			shadowOf(locations).simulateLocation(fix);
			try {
				// The file is reread whole on each poll, so lines holds its current content rather
				// than piling up earlier reads.
				lines.clear();
				if (Files.exists(records))
					lines.addAll(Files.readAllLines(records));
			} catch (Exception e) {
				// The lambda cannot throw a checked exception, so read errors are wrapped in an
				// unchecked one.
				throw new IllegalStateException(e);
			}
			// Besides the line count, ApplicationController.isPushCheckDone must be set, so the
			// wait also covers the app finishing its push check.
			return lines.size() >= count && ApplicationController.isPushCheckDone;
		});
		assertEquals(count, lines.size());
		return lines;
	}

	@Test
	public void firstRunPromptRegistersWithTheChosenSegmentAndPushSettingsRegisterAgain() throws Exception {
		Path feeds = Files.createTempDirectory("push");
		// Copies the shared config feed and inserts a PUSH block before the closing CONFIG tag.
		// The block has a project id, push enabled, and two segments with IDs 1 and 2.
		Files.writeString(feeds.resolve("configFeed.xml"), Files.readString(Path.of("src/test/feeds/configFeed.xml"))
				.replace("</CONFIG>", "<PUSH><GCMPROJECTID>1234567890</GCMPROJECTID><ENABLED>true</ENABLED>"
						+ "<SEGMENT><ID>1</ID><TITLE>Students</TITLE></SEGMENT>"
						+ "<SEGMENT><ID>2</ID><TITLE>Parents</TITLE></SEGMENT></PUSH></CONFIG>"));
		// Registration records land under records in the served feeds folder, so the path is known
		// before the server starts.
		Path records = feeds.resolve("records").resolve("c2dmRegister.txt");
		CampusStandIn.stop();
		// The server is restarted on the temp folder so the app reads the config that has the PUSH
		// block.
		CampusStandIn.start(feeds.toString());
		Robolectric.buildActivity(Straxis.class).setup();
		// followNext returns the screen Straxis opened, which with this config is a GridUI.
		GridUI grid = (GridUI) App.followNext();

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to enable push notification?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the positive click's handler run and show the segment list.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog segments = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Parents", segments.getListView().getAdapter().getItem(1).toString());
		// Row 1 is Parents, segment ID 2, which shows up as usertype=2 in the record.
		segments.getListView().performItemClick(null, 1, 1);

		// GCM hands the new registration id to GCMReceiver, which passes it to GCMService.
		shadowOf(Looper.getMainLooper()).idle();
		// The idle above delivers the registration to GCMReceiver, which queues the GCMService
		// start that is run here.
		runGcmService();
		// The token is whatever registration id was saved under regId in the GCM preferences, and
		// the record must echo it.
		String token = app.getSharedPreferences("com.google.android.gcm", 0).getString("regId", "");
		// The device id comes from DeviceUuidFactory, so the expected line matches whatever id the
		// app computes for this device.
		assertEquals("device=" + new com.talredex.Straxis.Utils.DeviceUuidFactory(app).getDeviceUuid() + " token=" + token
				+ " usertype=2 latitude=30.41 longitude=-91.18", registrations(records, 1).get(0));

		// Push settings (shown when the config has segments) picks another segment and registers again.
		Menu menu = new RoboMenu(grid);
		// The menu is built and prepared by hand because no options panel opens in the test.
		grid.onCreateOptionsMenu(menu);
		grid.onPrepareOptionsMenu(menu);
		// The Push Settings item shows only when the config has segments, as this one does.
		assertTrue(menu.findItem(R.id.itemPushSettings).isVisible());
		grid.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.itemPushSettings));
		// Row 0 is Students, segment ID 1.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// The second registration reuses the same token and now sends usertype=1.
		assertTrue(registrations(records, 2).get(1).contains(" token=" + token + " usertype=1 "));
	}

	/** Delivers a GCM message to the app's receiver and returns what tapping its notification opens. */
	private Intent deliver(String json, int notificationId) throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing all notifications first means the lookup below can only find the one this
		// message posts.
		notifications.cancelAll();
		// The action, package and category address the app's GCM receiver. The JSON payload goes
		// URL-encoded in the message extra.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", URLEncoder.encode(json, "UTF-8"));
		app.sendBroadcast(message);
		// Idling runs the receiver, which queues the GCMService start.
		shadowOf(Looper.getMainLooper()).idle();
		runGcmService();
		Notification[] posted = { null };
		// waitFor stays false until a notification with that id is posted, and assertTrue fails
		// the test if none arrives.
		assertTrue(App.waitFor(() -> (posted[0] = shadowOf(notifications).getNotification(notificationId)) != null));
		// The saved intent is what the notification's PendingIntent would start on a tap.
		return shadowOf(posted[0].contentIntent).getSavedIntent();
	}

	/**
	 * Builds the payload with a fixed title and subtitle; the segment, code identifier, url and
	 * item guid vary per case. An empty string leaves that field unused.
	 */
	private static String push(String segment, String identifier, String url, String guid) {
		return "{\"title\":\"Campus News\",\"subtitle\":\"Library opens late\",\"url\":\"" + url + "\",\"codeidentifier\":\""
				+ identifier + "\",\"codesegmentid\":\"" + segment + "\",\"itemguid\":\"" + guid + "\"}";
	}

	@Test
	public void aPushPostsANotificationThatOpensItsNewsItemEventPageOrTheApp() throws Exception {
		// Segment 1 opens NewsDetails with the guid and the news feed URL.
		Intent news = deliver(push("1", "", "", "news-42"), GCMService.GCM_ID);
		assertEquals(NewsDetails.class.getName(), news.getComponent().getClassName());
		assertEquals("news-42", news.getStringExtra("guid"));
		assertEquals("http://localhost:8089/feeds/v1/newsFeed?i=louisiana", news.getStringExtra("feedURL"));

		// Segment 3 opens CalendarDetails with the guid.
		Intent event = deliver(push("3", "", "", "event-9"), GCMService.GCM_ID);
		assertEquals(CalendarDetails.class.getName(), event.getComponent().getClassName());
		assertEquals("event-9", event.getStringExtra("guid"));

		// Segment 2 with code identifier athletics_schedule opens ScheduleEvent with the athletics
		// entry feed URL.
		Intent game = deliver(push("2", "athletics_schedule", "", "game-7"), GCMService.GCM_ID);
		assertEquals(ScheduleEvent.class.getName(), game.getComponent().getClassName());
		assertEquals("game-7", game.getStringExtra("guid"));
		assertEquals("http://localhost:8089/feeds/v1/athleticsEntryFeed?i=louisiana", game.getStringExtra("feedURL"));

		// With no segment but a URL, the push opens that URL in URLWebView.
		Intent page = deliver(push("", "", "http://localhost:8089/feeds/v1/campus.html", ""), GCMService.GCM_ID);
		assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://localhost:8089/feeds/v1/campus.html", page.getStringExtra("Url"));

		// With nothing set, the notification uses GCM_STRAXIS_ID and opens the app's start screen.
		Intent start = deliver(push("", "", "", ""), GCMService.GCM_STRAXIS_ID);
		assertEquals(Straxis.class.getName(), start.getComponent().getClassName());
	}
}
