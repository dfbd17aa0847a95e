/*
 * Opens DiscussionReply straight from an intent carrying a topic and forum extras, types a
 * three-character reply and submits it. The screen shows a toast rejecting the reply, so three
 * characters fall under its minimum length.
 */
package com.talredex.Straxis.Discussion.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talredex.Straxis.Discussion.Model.Topic;
import com.talredex.Straxis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussionReplyTest {

	@Test
	public void aReplyOfThreeCharactersIsNotSent() throws Exception {
		Topic topic = new Topic();
		topic.setId("101");
		topic.setName("Best study spots");
		// The topic goes in as a Topic extra beside forumID and forumName, which the reply screen
		// reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionReply.class).putExtra("topic", topic)
				.putExtra("forumID", "11").putExtra("forumName", "Campus Life");
		Activity reply = Robolectric.buildActivity(DiscussionReply.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.discussion_reply_ReplyText)).setText("abc");
		reply.findViewById(R.id.discussion_reply_submit_1).performClick();
		assertEquals("Please enter more than 3 characters", ShadowToast.getTextOfLatestToast());
	}
}
