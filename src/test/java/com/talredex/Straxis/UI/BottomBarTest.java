/*
 * Tests the BottomBar on a module screen: its measured size and where each icon leads. Icons open
 * pictures, videos, contact and events, the share icon opens a dialog, and the home icon returns
 * to the grid. It also plays the chant, which shows one wave at a time. The static
 * BottomBar.isPlaying flag tracks playback, while isChantplaying reads true when idle.
 */
package com.talredex.Straxis.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Calendar.Activity.CalendarList;
import com.talredex.Straxis.Contact.Activity.ContactForm;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.Grid.GridUI;
import com.talredex.Straxis.XMultimedia.Activity.ImageGrid;
import com.talredex.Straxis.XMultimedia.Activity.VideoList;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.louisiana.Info.Activity.CustomInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes for the bar's measured size
public class BottomBarTest {

	/** A module screen (Info, 28) opened as from the grid; it carries the bottom bar. */
	private static Activity moduleScreen() throws Exception {
		CampusStandIn.start();
		// Module id 28 is routed as the grid would route it, so the screen starts with its usual
		// extras.
		Intent info = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 28, 9999, "", "About", null);
		return Robolectric.buildActivity(CustomInfo.class, info).setup().get();
	}

	/**
	 * Asserts the next started screen's class and returns its "Title" extra for any further check.
	 */
	private static String started(Class<?> screen) {
		Intent next = App.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next.getStringExtra("Title");
	}

	@Test
	public void barSpansTheScreenAndEachIconOpensItsTarget() throws Exception {
		Activity screen = moduleScreen();
		View decor = screen.getWindow().getDecorView();
		// Exact measure specs of 480 by 800 and a matching layout pass give the views real sizes
		// to assert on.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		assertEquals(480, screen.findViewById(R.id.bottom_layout).getWidth());
		// and it stays within the 40dp the frame leaves for it
		float density = screen.getResources().getDisplayMetrics().density;
		// At density 1.5, for example, the limit is 60 pixels.
		assertTrue(screen.findViewById(R.id.bottombar_layout).getHeight() <= 40 * density);

		screen.findViewById(R.id.bottombar_share_icon).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		assertEquals(screen.getString(R.string.shareAppTitle), shadowOf(share).getTitle().toString());
		share.dismiss();

		screen.findViewById(R.id.bottombar_pics_icon).performClick();
		Intent pics = App.nextStarted();
		assertEquals(ImageGrid.class.getName(), pics.getComponent().getClassName());
		// Each target screen is told its caller through its own key: "calledfrom" for pictures and
		// "Callingfrom" for videos.
		assertEquals("bottombar", pics.getStringExtra("calledfrom"));
		screen.findViewById(R.id.bottombar_videos_icon).performClick();
		Intent videos = App.nextStarted();
		assertEquals(VideoList.class.getName(), videos.getComponent().getClassName());
		assertEquals("bottombar", videos.getStringExtra("Callingfrom"));

		// This build shows the chant, not contact, and videos, not events (useContact, useEvents false): the
		// bar's click listener still serves those icons.
		assertEquals(View.GONE, screen.findViewById(R.id.bottombar_contact_icon).getVisibility());
		// The hidden icons cannot be clicked, so the listener is taken from the share icon and
		// called with each hidden icon as the clicked view.
		View.OnClickListener bar = shadowOf((View) screen.findViewById(R.id.bottombar_share_icon)).getOnClickListener();
		bar.onClick(screen.findViewById(R.id.bottombar_contact_icon));
		started(ContactForm.class);
		bar.onClick(screen.findViewById(R.id.bottombar_events_icon));
		assertEquals("Events", started(CalendarList.class));

		screen.findViewById(R.id.bottombar_mainapp_icon).performClick();
		Intent home = App.nextStarted();
		assertEquals(GridUI.class.getName(), home.getComponent().getClassName());
		// Going home clears the stack above the grid, asks for no animation, and finishes the
		// current screen.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(home.getBooleanExtra("animate", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void chantPlaysWithItsWavesAndStops() throws Exception {
		// Every media source reports a 2000 ms duration, so a chant played here lasts about two
		// seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Activity screen = moduleScreen();
		BottomBar bar = (BottomBar) screen.findViewById(R.id.bottombar_layout);
		View chant = screen.findViewById(R.id.bottombar_chant_icon);
		int[] waves = { R.id.wave1, R.id.wave2, R.id.wave3, R.id.wave4 };

		chant.performClick();
		assertTrue(bar.getPlayer().isPlaying());
		// Half a second in, the wave animation shows exactly one of the four waves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int shown = 0;
		for (int wave : waves)
			shown += screen.findViewById(wave).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(1, shown);
		// The chant stops by itself near its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(BottomBar.isPlaying);

		// A tap restarts the chant, and a second tap stops it at once.
		chant.performClick();
		assertTrue(BottomBar.isPlaying);
		chant.performClick();
		assertFalse(BottomBar.isPlaying);
		assertTrue(bar.isChantplaying()); // true means idle
		// Stopping hides every wave.
		for (int wave : waves)
			assertEquals(View.INVISIBLE, screen.findViewById(wave).getVisibility());
	}
}
