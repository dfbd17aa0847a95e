/*
 * Follows the Saint of the Day flow. FaithSaintLanding fetches the saint and finishes, then
 * SaintDetails shows it with an audio player. Its More action opens FaithSaint with every saint,
 * and a saint without audio there shows no player. ShadowMediaPlayer is given a 65-second length
 * so the total time label can be checked. The list's back arrow finishes it and starts the saint
 * of the day again.
 */
package com.talredex.Straxis.FaithService.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SaintDetailsTest {

	/**
	 * Text of the TextView with this id in a whole screen; the overload below does the same within
	 * one row.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void saintOfTheDayPlaysItsAudioAndMoreListsAllSaints() throws Exception {
		// 65000 ms is one minute five seconds, which the total time label should show as 01:05.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		FaithSaintLanding fetch = (FaithSaintLanding) FaithServiceLandingTest.openRow("Saint of the Day");
		assertTrue(App.waitFor(fetch::isFinishing)); // the fetching screen hands over and closes
		// Built with a controller rather than followNext so the screen can be paused and resumed
		// below.
		ActivityController<SaintDetails> run = Robolectric.buildActivity(SaintDetails.class, App.nextStarted()).setup();
		SaintDetails today = run.get();
		assertEquals("St. Joseph, Spouse of Mary", text(today, R.id.faithservice_saintdetails_title));
		assertEquals("March 19, 2013", text(today, R.id.faithservice_saintdetails_date));
		assertEquals(View.VISIBLE, today.findViewById(R.id.saintdetails_playerlayout).getVisibility());

		// Leaving and coming back before playing, then play: the player starts and shows the length.
		run.pause().resume();
		ImageView play = (ImageView) today.findViewById(R.id.saintdetails_btnPlay);
		play.performClick();
		assertTrue(App.waitFor(() -> text(today, R.id.saintdetails_audioTotalPlayText).equals("01:05")));
		// While playing, the play button's drawable is the pause image.
		assertEquals(R.drawable.faithservice_pausebutton, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick(); // pauses
		assertTrue(App.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.faithservice_playbutton));

		// "More" lists every saint by date; a saint without audio shows no player.
		today.findViewById(R.id.common_topbar_righttext).performClick();
		FaithSaint all = (FaithSaint) App.followNext();
		ListView list = (ListView) all.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		// Row 1 as built from the adapter, joined with spaces: weekday, day number, month
		// abbreviation, then the saint's name.
		assertEquals("Monday 18 MAR St. Cyril of Jerusalem", text(second, R.id.faithservice_saint_title) + " " + text(second, R.id.faithservice_saint_day)
				+ " " + text(second, R.id.faithservice_saint_month) + " " + text(second, R.id.faithservice_saint_desc));
		list.performItemClick(null, 1, 1);
		SaintDetails cyril = (SaintDetails) App.followNext();
		assertEquals("St. Cyril of Jerusalem", text(cyril, R.id.faithservice_saintdetails_title));
		assertEquals(View.GONE, cyril.findViewById(R.id.saintdetails_playerlayout).getVisibility());
		// A saint opened from the list does not offer More again.
		assertFalse(cyril.findViewById(R.id.common_topbar_righttext).getVisibility() == View.VISIBLE);

		// Back from the list opened by "More" returns to the saint of the day.
		all.findViewById(R.id.common_topbar_leftarrow).performClick();
		// The back arrow finishes the list and starts a new SaintDetails for the saint of the day,
		// rather than only closing the list.
		assertTrue(all.isFinishing());
		SaintDetails again = (SaintDetails) App.followNext();
		assertEquals("St. Joseph, Spouse of Mary", text(again, R.id.faithservice_saintdetails_title));
	}
}
