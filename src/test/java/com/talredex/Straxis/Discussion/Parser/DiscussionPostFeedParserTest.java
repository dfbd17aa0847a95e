/*
 * Checks that DiscussionPostFeedParser maps each post element's description, pubdate, author and
 * authorimage to a Posts object, trimming text and leaving an empty image as null.
 */
package com.talredex.Straxis.Discussion.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Straxis.Discussion.Model.Posts;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscussionPostFeedParserTest {
	/**
	 * The author element directly under posts lies outside any post, so the expected count of two
	 * shows it makes no entry; the second post has no pubdate and a self-closing authorimage.
	 */
	private static final String FEED = "<posts><author>not a post</author>"
			+ "<post><description> See you there </description><pubdate>2012-05-01 10:00:00</pubdate>"
			+ "<author>Ann</author><authorimage>http://x/a.png</authorimage></post>"
			+ "<post><description>Me too</description><author>Bob</author><authorimage/></post></posts>";

	@Test
	public void postFieldsGoWhereTheyBelong() throws Exception {
		List<Posts> posts = Feeds.parse(new DiscussionPostFeedParser(), FEED).getData();
		assertEquals(2, posts.size());
		Posts p = posts.get(0);
		// The expected description has no surrounding spaces, so the parser must trim element
		// text.
		assertEquals("See you there|2012-05-01 10:00:00|Ann|http://x/a.png",
				p.getDescription() + "|" + p.getPubDate() + "|" + p.getAuthor() + "|" + p.getUrlToAuthorImage());
	}

	@Test
	public void emptyAuthorImageStaysNull() throws Exception {
		assertNull(Feeds.parse(new DiscussionPostFeedParser(), FEED).getData().get(1).getUrlToAuthorImage());
	}
}
