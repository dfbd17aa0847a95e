/*
 * Checks that DiscussionFeedParser, run through Feeds.parse on an inline XML string, turns each
 * discussion element into a Discussion with its id, trimmed name, image URL and its own list of
 * topics. Each test parses the shared feed afresh, so neither depends on what the other did.
 */
package com.talredex.Straxis.Discussion.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Straxis.Discussion.Model.Discussion;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscussionFeedParserTest {
	/**
	 * The first discussion has a padded name and two topics; the second has an empty image element
	 * and one topic, which the null-image test depends on.
	 */
	private static final String FEED = "<discussions>"
			+ "<discussion><id>7</id><name> Campus Life </name><image>http://x/f.png</image>"
			+ "<topic><id>70</id><name>Parking</name></topic><topic><id>71</id><name>Food</name></topic></discussion>"
			+ "<discussion><id>8</id><name>Sports</name><image></image><topic><id>80</id><name>Football</name></topic></discussion>"
			+ "</discussions>";

	@Test
	public void topicsBelongToTheirForumAndKeepTheirOwnIdAndName() throws Exception {
		List<Discussion> forums = Feeds.parse(new DiscussionFeedParser(), FEED).getData();
		assertEquals(2, forums.size());
		Discussion life = forums.get(0);
		// The spaces around the first name must be trimmed for this joined string to match.
		assertEquals("7|Campus Life|http://x/f.png", life.getId() + "|" + life.getName() + "|" + life.getUrlToImage());
		assertEquals(2, life.getTopics().size());
		// Index 1 picks the second topic, so topics keep feed order and carry their own id and
		// name rather than the enclosing discussion's.
		assertEquals("71|Food", life.getTopics().get(1).getId() + "|" + life.getTopics().get(1).getName());
		assertEquals("8|Sports", forums.get(1).getId() + "|" + forums.get(1).getName());
		assertEquals("80", forums.get(1).getTopics().get(0).getId());
	}

	@Test
	public void emptyImageStaysNull() throws Exception {
		assertNull(Feeds.parse(new DiscussionFeedParser(), FEED).getData().get(1).getUrlToImage());
	}
}
