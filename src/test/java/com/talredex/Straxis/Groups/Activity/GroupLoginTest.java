/*
 * Walks the Groups screens after a login: the group list; a group's discussions, members and about
 * tabs; posting a reply; and opening discussions while the members fetch is still pending. Helpers
 * read text from a screen or from a list row built through the adapter. loaded polls until a list
 * has an exact row count, since feeds load in the background. logIn fills in the login form and
 * submits it, and each test then follows the screens it opens through App.followNext or
 * App.nextStarted.
 */
package com.talredex.Straxis.Groups.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Groups.Model.Group;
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
public class GroupLoginTest {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int position, int id) {
		// Asks the adapter for a fresh row view with no recycled view, so the text is what the
		// adapter binds for that position, whether or not the row is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static ListView loaded(Activity screen, int listId, int count) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(listId);
		// Waiting for an exact count means a partly loaded list, or one with extra rows, keeps the
		// wait going until waitFor returns false and the assert fails.
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
		return list;
	}

	/** Logs in on the Groups login screen; the app then starts Groups. */
	static void logIn() throws Exception {
		CampusStandIn.start();
		// ActivityPicker.GROUPS picks the Groups entry, whose first screen is GroupLogin.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.GROUPS, 9999, null, "Groups", null);
		Activity login = Robolectric.buildActivity(GroupLogin.class, start).setup().get();
		((EditText) login.findViewById(R.id.common_login_username)).setText("student@magnoliabend.edu");
		((EditText) login.findViewById(R.id.common_login_password)).setText("egrets");
		// A successful submit starts Groups, and callers pick that start up themselves.
		login.findViewById(R.id.common_login_submit).performClick();
	}

	@Test
	public void logInOpenAGroupsTabsThenAPostShowsInItsDiscussions() throws Exception {
		logIn();
		ListView groups = loaded(App.followNext(), R.id.common_baseretreivelistactivity_list, 1);
		assertEquals("Chess Club", rowText(groups, 0, R.id.groups_row_label));
		groups.performItemClick(null, 0, 0);
		Activity discussions = App.followNext();
		assertEquals("Paul Broussard", rowText(loaded(discussions, R.id.groups_profile_list, 1), 0, R.id.groups_discussions_GroupAuthor));

		// In the steps below, the middle tab opens members, the right tab opens the about screen,
		// and the left tab opens discussions.
		discussions.findViewById(R.id.groups_profile_middle_layout).performClick();
		Activity members = App.followNext();
		assertEquals("Ann Guidry", rowText(loaded(members, R.id.groups_profile_list, 2), 0, R.id.groups_row_label));
		members.findViewById(R.id.groups_profile_right_layout).performClick();
		Activity about = App.followNext();
		assertEquals("Chess Club|Weekly games in the Student Union.",
				text(about, R.id.groups_about_tvGroupName) + "|" + text(about, R.id.groups_about_tvGroupDes));

		// The top bar's expand button on the about screen opens the reply form.
		about.findViewById(R.id.common_topbar_expandbutton).performClick();
		Activity reply = App.followNext();
		((EditText) reply.findViewById(R.id.groups_reply_ReplyText)).setText("Count me in for Friday.");
		reply.findViewById(R.id.groups_reply_submit).performClick();
		// The reply screen finishes once the post is sent, so waiting on isFinishing waits for the
		// send.
		assertTrue(App.waitFor(reply::isFinishing));

		about.findViewById(R.id.groups_profile_left_layout).performClick();
		// Discussions reopened after the post hold 2 rows. The new post is row 1, after the
		// existing one, with the login name as author.
		ListView posts = loaded(App.followNext(), R.id.groups_profile_list, 2);
		assertEquals("Count me in for Friday.", rowText(posts, 1, R.id.groups_discussions_GroupDes));
		assertEquals("student@magnoliabend.edu", rowText(posts, 1, R.id.groups_discussions_GroupAuthor));
	}

	@Test
	public void pausedWhileAGroupsMembersAreFetchedItsDiscussionsOpenWithThemOnceTheyArrive() throws Exception {
		logIn();
		Intent[] next = { null };
		assertTrue(App.waitFor(() -> (next[0] = App.nextStarted()) != null));
		// The activity is built by hand rather than through followNext, so the test holds the
		// controller and can pause and resume it.
		ActivityController<Groups> groups = Robolectric.buildActivity(Groups.class, next[0]).setup();
		loaded(groups.get(), R.id.common_baseretreivelistactivity_list, 1).performItemClick(null, 0, 0);
		// Tapping the row requests the group's members, and discussions open only after they
		// arrive.
		groups.pause().resume(); // the members' answer is still queued
		// Nothing has started yet, and the wait below shows that pausing and resuming did not drop
		// the pending answer.
		assertNull(App.nextStarted());

		assertTrue(App.waitFor(() -> (next[0] = App.nextStarted()) != null));
		assertEquals(GroupDiscussions.class.getName(), next[0].getComponent().getClassName());
		// The group passed on carries the 2 members fetched while the screen was paused, in feed
		// order.
		Group group = next[0].getParcelableExtra("group");
		assertEquals(2, group.getMembers().size());
		assertEquals("Ann Guidry", group.getMembers().get(0).getName());
	}
}
