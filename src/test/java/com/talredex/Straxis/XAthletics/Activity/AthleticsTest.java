/*
 * Walks the classic athletics module under the mcc999 qualifier: the sports list, a sport's news
 * and its switch to the schedule, the headlines row, and the campus chooser that reloads the list.
 * sports() starts the module screen and waits for its list adapter. open() taps a row, follows the
 * next started activity and waits for that screen's list. text() builds a row through the adapter
 * to read one TextView. The screens fill their lists after setup, so each step waits on an adapter
 * before it reads counts or rows.
 */
package com.talredex.Straxis.XAthletics.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Classic athletics: useEnhanceAthletics is "false" under the test network code mcc999. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class AthleticsTest {

	/** The module's screen, started as the main grid starts module 2, with its sports listed. */
	static Athletics sports() throws Exception {
		CampusStandIn.start();
		// Under this configuration, pickActivity with the ATHLETICS id must resolve to Athletics;
		// this is checked before the screen is launched.
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.ATHLETICS, 9999, null, "Athletics", null);
		assertEquals(Athletics.class.getName(), tile.getComponent().getClassName());
		Athletics sports = Robolectric.buildActivity(Athletics.class, tile).setup().get();
		assertTrue(App.waitFor(() -> list(sports, R.id.common_baseretreivelistactivity_list).getAdapter() != null));
		return sports;
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	static String text(ListView list, int row, int id) {
		// getView with no view to reuse builds the row fresh, so its text can be read without
		// laying out the list.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps a row and runs the screen it opens until its list is filled. */
	static Activity open(ListView list, int row, int listId) throws Exception {
		// performItemClick with a null view passes row as both position and id.
		list.performItemClick(null, row, row);
		// The activity returned for the started intent is cast by callers to the screen they
		// expect, so a wrong target fails with a cast error.
		Activity next = App.followNext();
		assertTrue(App.waitFor(() -> list(next, listId).getAdapter() != null));
		return next;
	}

	@Test
	public void aSportOpensItsNewsThatSwitchesToItsScheduleAndANewsLessSportOpensItsSchedule() throws Exception {
		ListView sports = list(sports(), R.id.common_baseretreivelistactivity_list);
		// Four rows, with headlines at index 0 and the sports after it, so Football sits at row 1.
		assertEquals(4, sports.getAdapter().getCount());
		assertEquals("Football", text(sports, 1, R.id.xathletics_row_label));

		AthleticsNews news = (AthleticsNews) open(sports, 1, R.id.xathletics_schedulemain_list);
		ListView articles = list(news, R.id.xathletics_schedulemain_list);
		assertEquals(2, articles.getAdapter().getCount());
		assertEquals("Egrets rally past Harbor State 35-21", text(articles, 0, R.id.xathletics_commonnews_label));
		articles.performItemClick(null, 0, 0);
		Intent article = App.nextStarted();
		assertEquals(NewsDetails.class.getName(), article.getComponent().getClassName());
		// Article rows open NewsDetails with the article address in the Link extra.
		assertEquals("http://localhost:8089/feeds/v1/athletics/football-harborstate.html", article.getStringExtra("Link"));

		// The right button finishes the news screen and starts the sport's schedule in its place.
		news.findViewById(R.id.xathletics_schedulemain_right_layout).performClick();
		assertTrue(news.isFinishing());
		ScheduleEvent schedule = (ScheduleEvent) App.followNext();
		ListView games = list(schedule, R.id.xathletics_schedulemain_list);
		assertTrue(App.waitFor(() -> games.getAdapter() != null));
		assertEquals(2, games.getAdapter().getCount());
		View harborState = games.getAdapter().getView(0, null, games);
		assertEquals("Harbor State", ((TextView) harborState.findViewById(R.id.xathletics_schedulerow_EventTitle)).getText().toString());
		assertEquals("Oct 05", ((TextView) harborState.findViewById(R.id.xathletics_schedulerow_eventdate)).getText().toString().trim());
		assertEquals("07:00PM", ((TextView) harborState.findViewById(R.id.xathletics_schedulerow_eventtime)).getText().toString());
		// Result, home score, dash and opponent score are separate views; joined as the result, a
		// space and the rest, they read W 35-21.
		assertEquals("W 35-21", ((TextView) harborState.findViewById(R.id.xathletics_schedulerow_EventResult)).getText() + " "
				+ ((TextView) harborState.findViewById(R.id.xathletics_schedulerow_HomeScore)).getText()
				+ ((TextView) harborState.findViewById(R.id.xathletics_schedulerow_dash)).getText()
				+ ((TextView) harborState.findViewById(R.id.xathletics_schedulerow_OpponentScore)).getText());

		// Row 2 is a sport without news, so the tap goes straight to ScheduleEvent, whose full
		// layout is GONE.
		ScheduleEvent baseball = (ScheduleEvent) open(sports, 2, R.id.xathletics_schedulemain_list);
		assertEquals("Capitol State", text(list(baseball, R.id.xathletics_schedulemain_list), 0, R.id.xathletics_schedulerow_EventTitle));
		assertEquals(View.GONE, baseball.findViewById(R.id.xathletics_schedulemain_full_layout).getVisibility());
	}

	@Test
	public void theHeadlinesRowListsTheLatestArticlesOfAllSports() throws Exception {
		ListView sports = list(sports(), R.id.common_baseretreivelistactivity_list);
		assertEquals("Sports Headlines", text(sports, 0, R.id.xathletics_row_label));
		SportsHeadlines headlines = (SportsHeadlines) open(sports, 0, R.id.xathletics_newsmain_list);
		ListView articles = list(headlines, R.id.xathletics_newsmain_list);
		// Three headline rows, with a baseball item last. Tapping it passes Sports Headlines on in
		// the TitleBarName extra.
		assertEquals(3, articles.getAdapter().getCount());
		assertEquals("Baseball announces fall scrimmages", text(articles, 2, R.id.xathletics_commonnews_label));
		articles.performItemClick(null, 2, 2);
		assertEquals("Sports Headlines", App.nextStarted().getStringExtra("TitleBarName"));
	}

	@Test
	public void choosingACampusReloadsTheSportsAndTheHeadlinesForIt() throws Exception {
		Athletics athletics = sports();
		assertEquals("Campuses", ((TextView) athletics.findViewById(R.id.common_topbar_righttext)).getText().toString());
		// The right arrow starts the chooser; the test then runs that chooser itself from the
		// started intent.
		athletics.findViewById(R.id.common_topbar_rightarrow).performClick();
		Intent choose = App.nextStarted();
		AthleticsCampusChooser chooser = Robolectric.buildActivity(AthleticsCampusChooser.class, choose).setup().get();
		ListView campuses = list(chooser, R.id.common_baseretreivelistactivity_list);
		assertEquals("Cypress Landing", text(campuses, 1, R.id.xathletics_row_label));
		campuses.performItemClick(null, 1, 1);
		assertTrue(chooser.isFinishing());

		// The chooser's result code is delivered back to Athletics against the intent that started
		// the chooser, which triggers the reload.
		shadowOf(athletics).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
		ListView sports = list(athletics, R.id.common_baseretreivelistactivity_list);
		// The reload finishes later, so the test waits for the count to drop from 4 to 3. Softball
		// is then at row 1, and headlines reopened from row 0 show that campus's articles.
		assertTrue(App.waitFor(() -> sports.getAdapter().getCount() == 3));
		assertEquals("Softball", text(sports, 1, R.id.xathletics_row_label));
		SportsHeadlines headlines = (SportsHeadlines) open(sports, 0, R.id.xathletics_newsmain_list);
		assertEquals("Softball signs four for spring", text(list(headlines, R.id.xathletics_newsmain_list), 0, R.id.xathletics_commonnews_label));
	}
}
