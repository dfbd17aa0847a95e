/*
 * Covers ScheduleEvent reached from a push and from an intent naming a game the server lacks. The
 * first test broadcasts a C2DM RECEIVE intent with a URL-encoded JSON message and idles the looper
 * so the receiver runs. It then starts the GCMService the receiver queued and opens the screen
 * from the posted notification's content intent. The second test starts the screen directly with a
 * guid and a title and expects only a toast.
 */
package com.talredex.Straxis.XAthletics.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.GCM.GCMService;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.Grid.GridUI;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleEventTest {

	@Test
	public void aGamePushOpensThatGameAndBackGoesToTheMainScreen() throws Exception {
		CampusStandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String push = "{\"title\":\"Homecoming\",\"subtitle\":\"Kickoff moved to 6 p.m.\",\"url\":\"\",\"codeidentifier\":\"athletics_schedule\","
				+ "\"codesegmentid\":\"2\",\"itemguid\":\"game-5-1012\"}";
		// The broadcast targets this package and carries its package name as a category; the JSON
		// travels URL-encoded in the message extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", URLEncoder.encode(push, "UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the service intent the receiver started and runs create and onStartCommand on a
		// GCMService built from it.
		Robolectric.buildService(GCMService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		Notification[] posted = { null };
		// The notification is posted asynchronously, so the test polls for one under GCM_ID and
		// keeps it.
		assertTrue(App.waitFor(() -> (posted[0] = shadowOf(notifications).getNotification(GCMService.GCM_ID)) != null));

		// The screen is built from the intent saved in the notification's PendingIntent; once it
		// is open, no notification remains under GCM_ID.
		ScheduleEvent game = Robolectric.buildActivity(ScheduleEvent.class, shadowOf(posted[0].contentIntent).getSavedIntent()).setup().get();
		assertNull(shadowOf(notifications).getNotification(GCMService.GCM_ID));
		// The push title becomes the top-bar title, and the itemguid narrows the list to a single
		// game.
		assertEquals("Homecoming", ((TextView) game.findViewById(R.id.common_topbar_title)).getText().toString());
		ListView games = (ListView) game.findViewById(R.id.xathletics_schedulemain_list);
		assertTrue(App.waitFor(() -> games.getAdapter() != null));
		assertEquals(1, games.getAdapter().getCount());
		assertEquals("Ozark Valley", ((TextView) games.getAdapter().getView(0, null, games)
				.findViewById(R.id.xathletics_schedulerow_EventTitle)).getText().toString());

		// The left arrow finishes this screen and starts GridUI.
		game.findViewById(R.id.common_topbar_leftarrow).performClick();
		assertTrue(game.isFinishing());
		assertEquals(GridUI.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aGameTheServerDoesNotHaveSaysNoGamesScheduled() throws Exception {
		CampusStandIn.start();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ScheduleEvent.class).putExtra("guid", "game-5-0101").putExtra("TitleBarName", "Moved game");
		Robolectric.buildActivity(ScheduleEvent.class, push).setup();
		// An unknown guid ends in the No games scheduled. toast, and no alert dialog is shown.
		assertTrue(App.waitFor(() -> "No games scheduled.".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
