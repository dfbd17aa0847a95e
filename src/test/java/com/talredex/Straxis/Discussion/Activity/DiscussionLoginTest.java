package com.talredex.Straxis.Discussion.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiscussionLoginTest {

	static String rowText(ListView list, int position, int id) {
		// Builds the row fresh with a null convertView and reads one text view from it.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static ListView loaded(Activity screen, int count) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.common_baseretreivelistactivity_list);
		// Polls until the adapter exists and holds exactly count rows, so a list still filling
		// fails the wait rather than passing early.
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
		return list;
	}

	@Test
	public void logInOpenAForumAndATopicThenAReplyShowsOnTheNextLoad() throws Exception {
		CampusStandIn.start();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.DISCUSSION, 9999, null, "Discussions", null);
		Activity login = Robolectric.buildActivity(DiscussionLogin.class, start).setup().get();
		((EditText) login.findViewById(R.id.common_login_username)).setText("student@magnoliabend.edu");
		((EditText) login.findViewById(R.id.common_login_password)).setText("egrets");
		login.findViewById(R.id.common_login_submit).performClick();

		ListView forums = loaded(App.followNext(), 1);
		assertEquals("Campus Life", rowText(forums, 0, R.id.discussion_list_label));
		forums.performItemClick(null, 0, 0);
		// Tapping the only forum opens its two topics.
		ListView topics = loaded(App.followNext(), 2);
		assertEquals("Best study spots", rowText(topics, 0, R.id.common_normalrow_Entry));
		topics.performItemClick(null, 0, 0);

		// The posts screen is built from the started intent by hand, and its controller is kept so
		// the test can pause and resume it later.
		ActivityController<DiscussionPosts> posts = Robolectric.buildActivity(DiscussionPosts.class, App.nextStarted()).setup();
		loaded(posts.get(), 1);
		posts.get().findViewById(R.id.common_topbar_expandbutton).performClick();
		Activity reply = App.followNext();
		// The reply screen shows the topic name in quotes.
		assertEquals("\"Best study spots\"", ((TextView) reply.findViewById(R.id.discussion_reply_TopicName)).getText().toString());
		((EditText) reply.findViewById(R.id.discussion_reply_ReplyText)).setText("Room 301 has outlets at every desk.");
		reply.findViewById(R.id.discussion_reply_submit_1).performClick();
		// The reply screen finishes itself once the post has been sent.
		assertTrue(App.waitFor(reply::isFinishing));

		posts.pause().resume();
		// Resuming reloads the thread, which now holds the new reply as its second post, with the
		// login username as author.
		ListView thread = loaded(posts.get(), 2);
		assertEquals("Room 301 has outlets at every desk.", rowText(thread, 1, R.id.discussion_post_label));
		assertEquals("student@magnoliabend.edu", rowText(thread, 1, R.id.discussion_post_author));
	}

	@Test
	public void storedCredentialsTheSocialLoginRefusesLeadBackToTheLoginScreen() throws Exception {
		CampusStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", 0).edit()
				.putString("discussion_username", "student@magnoliabend.edu").putString("discussion_password", "herons").commit();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.DISCUSSION, 9999, null, "Discussions", null);
		Robolectric.buildActivity(DiscussionLogin.class, start).setup();
		// With stored credentials the login screen skips the form and goes straight to the list
		// screen.
		assertEquals(DiscussionList.class.getName(), App.followNext().getClass().getName());

		// A one-element array lets the lambda store the intent it finds.
		Intent[] back = { null };
		assertTrue(App.waitFor(() -> (back[0] = App.nextStarted()) != null));
		assertEquals(DiscussionLogin.class.getName(), back[0].getComponent().getClassName());
		assertTrue(back[0].getBooleanExtra("isLoginFailed", false));
		Activity login = Robolectric.buildActivity(DiscussionLogin.class, back[0]).setup().get();
		// With isLoginFailed set the login screen starts nothing on its own, which avoids a loop
		// through the list screen.
		assertNull(App.nextStarted());
		assertEquals("student@magnoliabend.edu", ((EditText) login.findViewById(R.id.common_login_username)).getText().toString());
	}
}
