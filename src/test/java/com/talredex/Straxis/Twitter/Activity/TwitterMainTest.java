package com.talredex.Straxis.Twitter.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwitterMainTest {

	/** The module's screen as the grid opens it. */
	static Activity twitter() throws Exception {
		CampusStandIn.start();
		// Module id 8 is routed the way a grid tile would route it, so the screen gets its normal
		// extras.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 8, 9999, "", "Twitter", null);
		return Robolectric.buildActivity(TwitterMain.class, start).setup().get();
	}

	/** The tweets list (its first row is the search header), once loaded with this many tweets. */
	static ListView tweets(Activity screen, int count) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.twitter_list);
		// A count of 1 + count includes the header row; waiting on the exact count also waits out
		// filtering, which completes asynchronously.
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getCount() == 1 + count));
		return list;
	}

	/**
	 * Builds a fresh row view for the given tweet, skipping the header, and reads one text field
	 * from it.
	 */
	static String text(ListView list, int tweet, int id) {
		View row = list.getAdapter().getView(1 + tweet, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void timelineFiltersAsYouTypeAndATweetOpensInTheWebView() throws Exception {
		Activity screen = twitter();
		ListView list = tweets(screen, 3);
		assertEquals("Magnolia Bend University", text(list, 0, R.id.twitter_row_displayname));
		assertTrue(text(list, 0, R.id.twitter_row_displaystatus).startsWith("Spring registration opens Monday"));
		// The posting time is shown relative to now, so only the "days ago" suffix is stable.
		assertTrue(text(list, 0, R.id.twitter_row_displayhours).endsWith("days ago"));
		// a retweet shows the original tweet, its author, and who retweeted it
		assertEquals("Extended hours during finals: open until 2 a.m. Sunday & Monday.", text(list, 1, R.id.twitter_row_displaystatus));
		assertEquals("Magnolia Bend University Library", text(list, 1, R.id.twitter_row_displayname));
		assertEquals("Retweeted by MagnoliaBendU", text(list, 1, R.id.twitter_row_retweet));

		EditText search = (EditText) screen.findViewById(R.id.twitter_main_searchText);
		search.setText("libr");
		tweets(screen, 2);
		// Uppercase "STUDY" still matches, so the filter ignores case.
		search.setText("STUDY");
		tweets(screen, 1);
		// Position 1 is the only remaining tweet, just below the header.
		list.performItemClick(null, 1, 0);
		Intent tweet = App.nextStarted();
		assertEquals(URLWebView.class.getName(), tweet.getComponent().getClassName());
		// The tweet's status URL is passed as the "Link" extra.
		assertEquals("https://twitter.com/MBULibrary/status/310000000000000202", tweet.getStringExtra("Link"));

		screen.findViewById(R.id.twitter_main_searchicon).performClick(); // clears the search
		tweets(screen, 3);
		// Clearing also empties the search field, not just the filter.
		assertEquals("", search.getText().toString());
	}

	@Test
	public void accountsListsTheModulesAccountsAndOpensTheChosenOnesTweets() throws Exception {
		Activity screen = twitter();
		tweets(screen, 3);
		// The right-hand text of the top bar doubles as the Accounts button on this screen.
		TextView accounts = (TextView) screen.findViewById(R.id.common_topbar_righttext);
		assertEquals(View.VISIBLE, accounts.getVisibility());
		assertEquals("Accounts", accounts.getText().toString());
		accounts.performClick();
		Activity names = App.followNext();
		assertEquals(TwitterCategoryList.class, names.getClass());
		ListView list = (ListView) names.findViewById(R.id.common_baseretreivelistactivity_list);
		// The account list loads asynchronously and should end with two rows.
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		View library = list.getAdapter().getView(1, null, list);
		assertEquals("MBU Library", ((TextView) library.findViewById(R.id.common_normalrow_Entry)).getText().toString());

		// Clicking passes the row view along with position and id 1, as a real tap on the second
		// row would.
		list.performItemClick(library, 1, 1);
		Activity feed = App.followNext();
		assertEquals(TwitterFeedList.class, feed.getClass());
		// The chosen account's name becomes the new screen's title.
		assertEquals("MBU Library", ((TextView) feed.findViewById(R.id.common_topbar_title)).getText().toString());
		// The feed screen reuses the twitter_list layout with its header row, so the same helper
		// counts its tweets.
		ListView libraryTweets = tweets(feed, 2);
		assertEquals("New study rooms on the third floor can now be booked online.",
				text(libraryTweets, 1, R.id.twitter_row_displaystatus));
	}
}
