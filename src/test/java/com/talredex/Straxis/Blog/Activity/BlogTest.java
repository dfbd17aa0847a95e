package com.talredex.Straxis.Blog.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class BlogTest {

	/**
	 * Waits until the list has an adapter with at least one row, because the feed loads after
	 * setup.
	 */
	static ListView list(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.common_baseretreivelistactivity_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	/**
	 * Builds the row view fresh from the adapter rather than reading a laid-out child, so any
	 * position can be read.
	 */
	static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsPostsBrowsesACategoryAndOpensAPost() throws Exception {
		CampusStandIn.start();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 30, 9999, "", "Blog", null);
		Activity blog = Robolectric.buildActivity(Blog.class, start).setup().get();
		ListView posts = list(blog);
		assertEquals(3, posts.getAdapter().getCount());
		assertEquals("Growing vegetables in the community garden", text(posts, 0, R.id.blog_row_title));
		assertEquals("Maria Thibodeaux", text(posts, 0, R.id.blog_row_author));
		// Only the suffix is checked, because the relative age depends on the current date.
		assertTrue(text(posts, 0, R.id.blog_row_time).endsWith("days ago"));

		// The top bar's right text must be visible, and tapping it opens the category names.
		TextView categories = (TextView) blog.findViewById(R.id.common_topbar_righttext);
		assertEquals(View.VISIBLE, categories.getVisibility());
		categories.performClick();
		ListView names = list(App.followNext());
		// Index 1 is Academics. Index 0, tapped next, leads to a filtered list of two posts.
		assertEquals("Academics", names.getAdapter().getItem(1));
		names.performItemClick(null, 0, 0);
		Activity studentLife = App.followNext();
		ListView filtered = list(studentLife);
		assertEquals(2, filtered.getAdapter().getCount());
		assertEquals("A semester abroad in Lyon", text(filtered, 1, R.id.blog_row_title));

		// Tapping the second filtered post must open NewsDetails with that post's title, link and
		// author.
		filtered.performItemClick(null, 1, 1);
		Intent post = App.nextStarted();
		assertEquals(NewsDetails.class.getName(), post.getComponent().getClassName());
		assertEquals("A semester abroad in Lyon", post.getStringExtra("Title"));
		assertEquals("http://localhost:8089/blog/lyon", post.getStringExtra("Link"));
		assertEquals("Andre Landry", post.getStringExtra("Author"));
	}
}
