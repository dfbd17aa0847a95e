/*
 * Tests the Radio screen against a PlaybackService instance wired into Robolectric's bindService.
 * The screen is opened from module 21, and its two stations load into a Gallery with one dot each.
 * The test checks the play button, a swipe and the bottom bar's chant against the service's play
 * and pause state, the button image and the notification. ShadowMediaPlayer gives every stream the
 * same media info. The second test makes the first stream fail to open and expects the no-data
 * dialog.
 */
package com.talredex.Straxis.Radio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Service.PlaybackService;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

	/** The page's play/pause button shows this drawable. */
	static boolean shows(View page, int drawable) {
		ImageView button = (ImageView) page.findViewById(R.id.radio_gallery_btnplay_iv);
		// getCreatedFromResId tells which drawable resource the button's current image was made
		// from.
		return shadowOf(button.getDrawable()).getCreatedFromResId() == drawable;
	}

	/** A finger drawn across the gallery from right to left in 100 ms. */
	static void swipeLeft(Gallery gallery) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at x 280, moves to 160 after 50 ms and lifts at 40 after 100 ms, a
		// leftward drag of 240 pixels.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 100, 0));
		// The gallery's scroller reposts itself until its time is up, so the clock moves on in frames.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Two hundred frames of 16 ms move the clock 3.2 seconds. At most 20 tasks run per frame,
		// so a task that keeps reposting cannot hold the loop.
		for (int frame = 0; frame < 200; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int n = 0; n < 20 && !main.isIdle(); n++)
				main.runOneTask();
		}
	}

	/**
	 * The same application object the activities run in; binding is redirected through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The system's part: the service the screen starts and binds (Robolectric runs no services by itself). */
	private final PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();

	/** The screen as the grid opens it, once its stations are shown. */
	private Activity radio() throws Exception {
		CampusStandIn.start();
		// Every data source reports a duration of 3,600,000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// Binding to PlaybackService yields this test's service binder, so the screen drives the
		// very object the asserts read. It has to be set before the activity is built.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));
		Intent start = ActivityPicker.pickActivity(app, 21, 9999, "", "Radio", null);
		Activity radio = Robolectric.buildActivity(RadioActivity.class, start).setup().get();
		// The screen also starts the service, which Robolectric only records. The recorded intent
		// must name PlaybackService.
		assertEquals(PlaybackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Gallery stations = (Gallery) radio.findViewById(R.id.radio_main_radiogallery);
		// The selected view is needed as well as the adapter, because the test clicks inside it.
		assertTrue(App.waitFor(() -> stations.getAdapter() != null && stations.getSelectedView() != null));
		return radio;
	}

	@Test
	public void playsPausesSwitchesByASwipeAndTheChantPausesIt() throws Exception {
		Activity radio = radio();
		Gallery stations = (Gallery) radio.findViewById(R.id.radio_main_radiogallery);
		assertEquals(2, stations.getCount());
		assertEquals(2, ((LinearLayout) radio.findViewById(R.id.radio_main_dotslayout_ll)).getChildCount());

		// play
		stations.getSelectedView().findViewById(R.id.radio_gallery_btnplay_iv).performClick();
		// Playback starts asynchronously, so the wait covers both the service state and the switch
		// to the pause image.
		assertTrue(App.waitFor(() -> service.isPlaying() && shows(stations.getSelectedView(), R.drawable.radiopausebutton)));
		assertEquals("http://localhost:8089/feeds/v1/radio/publicradio.mp3", service.getRadioDetails().getUrl());
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Playback posts a notification under id 21 whose title is the station's name.
		assertTrue(App.waitFor(() -> shadowOf(notifications).getNotification(21) != null));
		assertEquals("MBU Public Radio 88.7 FM", shadowOf(shadowOf(notifications).getNotification(21)).getContentTitle());

		// pause
		stations.getSelectedView().findViewById(R.id.radio_gallery_btnplay_iv).performClick();
		assertTrue(App.waitFor(() -> service.isPaused() && shows(stations.getSelectedView(), R.drawable.radioplaybutton)));

		// swipe to the next station and play it
		swipeLeft(stations);
		// The fling must come to rest on the second station, which is checked before its button is
		// pressed.
		assertEquals(1, stations.getSelectedItemPosition());
		View egret = stations.getSelectedView();
		assertEquals("Egret Radio", ((TextView) egret.findViewById(R.id.radio_gallery_radiotitle_tv)).getText().toString());
		egret.findViewById(R.id.radio_gallery_btnplay_iv).performClick();
		assertTrue(App.waitFor(() -> service.isPlaying() && shows(stations.getSelectedView(), R.drawable.radiopausebutton)));
		// The service now holds the second station's stream, replacing the first.
		assertEquals("http://localhost:8089/feeds/v1/radio/egretradio.mp3", service.getRadioDetails().getUrl());

		// the bottom bar's chant pauses the radio
		radio.findViewById(R.id.bottombar_chant_icon).performClick();
		// Starting the chant sets BottomBar.isPlaying and pauses the radio, which the screen shows
		// with the play image.
		assertTrue(BottomBar.isPlaying);
		assertTrue(App.waitFor(() -> service.isPaused() && shows(stations.getSelectedView(), R.drawable.radioplaybutton)));
		radio.findViewById(R.id.bottombar_chant_icon).performClick();
		// A second click on the chant clears the flag.
		assertFalse(BottomBar.isPlaying);
	}

	@Test
	public void aStreamThatCannotBeOpenedShowsTheNoDataDialog() throws Exception {
		Activity radio = radio();
		// The open failure is registered after the screen loads but before play, and only for the
		// first station's stream.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8089/feeds/v1/radio/publicradio.mp3"), new IOException("no stream"));
		Gallery stations = (Gallery) radio.findViewById(R.id.radio_main_radiogallery);
		stations.getSelectedView().findViewById(R.id.radio_gallery_btnplay_iv).performClick();
		assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(radio.getString(R.string.noDataMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the failed open the service is not playing and holds no station details.
		assertFalse(service.isPlaying());
		assertNull(service.getRadioDetails());
	}
}
