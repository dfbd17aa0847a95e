/*
 * Parses an RSS 2.0 channel with NewsFeedParser through the Feeds helper. Each item must yield one
 * News with its title, link, description, publication date and thumbnail, while the channel's own
 * title and link are ignored. A second parse on the same parser must replace the list, not extend
 * it.
 */
package com.talredex.Straxis.XAthletics.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.XAthletics.Model.News;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedParserTest {

	/**
	 * The media namespace is declared so that media:thumbnail resolves. The second item has only a
	 * title, which gives the no-image case.
	 */
	private static final String RSS = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
			+ "<title>Athletics</title><link>http://example.edu/sports</link>"
			+ "<item><title> Egrets win </title><link>http://example.edu/n1</link>"
			+ "<description>Final 3-1</description><pubDate>Sat, 12 Oct 2013 21:00:00 -0500</pubDate>"
			+ "<media:thumbnail url=\"http://example.edu/n1.jpg\"/></item>"
			+ "<item><title>Schedule change</title></item>"
			+ "</channel></rss>";

	@Test
	public void eachItemBecomesOneNewsInFeedOrder() throws Exception {
		NewsFeedParser parser = Feeds.parse(new NewsFeedParser(), RSS);
		assertEquals(2, parser.getNews().size());
		News news = parser.getNews().get(0);
		// The title is trimmed of the spaces around it.
		assertEquals("Egrets win", news.getTitle());
		assertEquals("http://example.edu/n1", news.getLink());
		assertEquals("Final 3-1", news.getDescription());
		// pubDate is kept as the raw string and is not parsed into a date.
		assertEquals("Sat, 12 Oct 2013 21:00:00 -0500", news.getPubDate());
		assertEquals("http://example.edu/n1.jpg", news.getImageURL());
		// Finding a thumbnail URL is what turns image display on for this item.
		assertTrue(news.isShowImage());
		// channel elements are not news; an item without thumbnail shows no image
		News plain = parser.getNews().get(1);
		assertEquals("Schedule change", plain.getTitle());
		assertNull(plain.getImageURL());
		assertFalse(plain.isShowImage());
	}

	@Test
	public void aNewParseReplacesTheNews() throws Exception {
		NewsFeedParser parser = Feeds.parse(new NewsFeedParser(), RSS);
		Feeds.parse(parser, "<rss><channel><item><title>Only</title></item></channel></rss>");
		assertEquals(1, parser.getNews().size());
		assertEquals("Only", parser.getNews().get(0).getTitle());
	}
}
