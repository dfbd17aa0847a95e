/*
 * Runs a poll end to end. Two votes from other devices are posted first, and then QuestionsWindow
 * is opened from ActivityPicker.POLL. The second option of the first question is chosen, and the
 * AnswerWindow it starts is built by hand and checked for percentages and the vote total. Its
 * right top-bar button returns a result that turns the questions to the next page. voteFrom and
 * the screen post to the same local endpoint, so the totals include all three votes.
 */
package com.talredex.Straxis.Polls.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsWindowTest {

	/** Another device's vote, sent to the stand-in the way the app sends one. */
	static void voteFrom(String device, String poll, String option) throws Exception {
		// Posts ClientId, iservguid and option as a form body and expects "1" as the response
		// body. Any other reply fails the test.
		HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:8089/feeds/v1/pollSubmit?i=louisiana").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("ClientId=" + device + "&iservguid=" + poll + "&option=" + option).getBytes(StandardCharsets.UTF_8));
		assertEquals("1", new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aVoteIsRecordedTheResultsCountEveryVoteAndNextTurnsToTheFollowingQuestion() throws Exception {
		CampusStandIn.start();
		// The two other devices pick options 1 and 2 before this device votes.
		voteFrom("other-phone-1", "poll-hours", "1");
		voteFrom("other-phone-2", "poll-hours", "2");
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.POLL, 9999, null, "Polls", null);
		QuestionsWindow questions = Robolectric.buildActivity(QuestionsWindow.class, tile).setup().get();
		ViewFlipper pages = (ViewFlipper) questions.findViewById(R.id.polls_question_main_flipper);
		// One flipper page appears per question once the feed loads. The first page shows the
		// dining-hall question.
		assertTrue(App.waitFor(() -> pages.getChildCount() == 2));
		assertEquals("Should the dining hall stay open until midnight?", text(pages.getCurrentView(), R.id.polls_question_quesvalue));
		LinearLayout options = (LinearLayout) pages.getCurrentView().findViewById(R.id.polls_question_optionsLayout);
		assertEquals("B. During finals", text(options.getChildAt(1), R.id.polls_option_optionNo) + text(options.getChildAt(1), R.id.polls_option_optionText));
		// Clicking option B's row casts this device's vote, which starts the results screen.
		options.getChildAt(1).findViewById(R.id.polls_option_mainlayout).performClick();

		Intent[] results = { null };
		assertTrue(App.waitFor(() -> (results[0] = App.nextStarted()) != null));
		AnswerWindow answer = Robolectric.buildActivity(AnswerWindow.class, results[0]).setup().get();
		LinearLayout bars = (LinearLayout) answer.findViewById(R.id.polls_result_optionsLayout);
		assertTrue(App.waitFor(() -> bars.getChildCount() == 3));
		assertEquals("Answer #1", ((TextView) answer.findViewById(R.id.polls_result_question)).getText().toString());
		// The votes stand at 1, 2 and 0 out of 3, giving 33%, 67% and 0%. 2/3 shows as 67, so the
		// percentages are rounded, not truncated.
		assertEquals("33%|67%|0%", text(bars.getChildAt(0), R.id.polls_option_optionVoteCount) + "|"
				+ text(bars.getChildAt(1), R.id.polls_option_optionVoteCount) + "|" + text(bars.getChildAt(2), R.id.polls_option_optionVoteCount));
		// The total counts both earlier votes plus this one.
		assertEquals("3 votes", ((TextView) answer.findViewById(R.id.polls_result_votes)).getText().toString());

		answer.findViewById(R.id.common_topbar_righttext).performClick();
		// Robolectric passes no results between activities by itself, so the answer's result code
		// and intent are handed back to questions, and the flipper moves to its second page.
		shadowOf(questions).receiveResult(results[0], shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		assertEquals(1, pages.getDisplayedChild());
		assertEquals("More quiet floors in the library?", text(pages.getCurrentView(), R.id.polls_question_quesvalue));
	}
}
