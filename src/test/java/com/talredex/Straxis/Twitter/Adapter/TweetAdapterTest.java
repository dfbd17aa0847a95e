/*
 * Checks TweetAdapter's filter: search text matches a tweet's text, user name or screen name,
 * ignoring case. Filtering changes only what the adapter shows, and empty text brings back every
 * tweet. Filtering finishes asynchronously, so each step waits for the listener before reading
 * counts.
 */
package com.talredex.Straxis.Twitter.Adapter;

import static org.junit.Assert.assertEquals;

import android.widget.Filter;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Model.Tweet;
import com.talredex.jvmhost.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TweetAdapterTest {

	/**
	 * Builds a Tweet with only the three fields the filter looks at.
	 */
	private static Tweet tweet(String userName, String screenName, String text) {
		Tweet tweet = new Tweet();
		tweet.setUserName(userName);
		tweet.setScreenName(screenName);
		tweet.setText(text);
		return tweet;
	}

	/**
	 * Filter.filter returns at once; the listener sets the flag when results are published, and
	 * the test waits on it.
	 */
	private static void filter(TweetAdapter adapter, String text) throws Exception {
		final boolean[] done = { false };
		adapter.getFilter().filter(text, new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				done[0] = true;
			}
		});
		App.waitFor(() -> done[0]);
	}

	@Test
	public void searchTextMatchesTextNameOrScreenNameIgnoringCaseAndEmptyTextShowsAll() throws Exception {
		List<Tweet> tweets = new ArrayList<Tweet>();
		tweets.add(tweet("Egret Athletics", "MBUEgrets", "Game day!"));
		tweets.add(tweet("Campus Library", "MBULibrary", "Open late for finals"));
		tweets.add(tweet("Dining", "MBUDining", "New menu at the Athletic Center"));
		// A tweet with null names checks that the filter copes with missing user fields.
		tweets.add(tweet(null, null, "no user"));
		TweetAdapter adapter = new TweetAdapter(RuntimeEnvironment.getApplication(), R.layout.twitter_tweetadapter_row, tweets);

		// "ATHLETIC" matches "Egret Athletics" by user name and "Athletic Center" by text, giving
		// 2.
		filter(adapter, "ATHLETIC");
		assertEquals(2, adapter.getFilteredItemsCount());
		assertEquals(2, adapter.getCount());
		// Matches keep their original order, so Dining is second.
		assertEquals("MBUDining", adapter.getItem(1).getScreenName());

		// "mbulib" matches only the screen name "MBULibrary".
		filter(adapter, "mbulib");
		assertEquals(1, adapter.getFilteredItemsCount());
		assertEquals("Campus Library", adapter.getItem(0).getUserName());

		filter(adapter, "");
		assertEquals(4, adapter.getFilteredItemsCount());
		// The caller's list still holds all four tweets, so filtering never removes items from it.
		assertEquals(4, tweets.size());
	}
}
