/*
 * Checks NewsFeedParser against an RSS 2.0 document that uses the content and media namespaces.
 * Each item fills one NewsItem, in order. The channel's own title and category stay out of both
 * the items and the category list. Categories are collected without repeats in the order first
 * seen. A new parse replaces both the items and the categories.
 */
package com.talredex.Straxis.NewsFeedParser.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.jvmhost.Feeds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedParserTest {

	/**
	 * The first item carries every field. The other two carry only a title and a category, and
	 * Events is repeated to test removal of repeats.
	 */
	private static final String RSS = "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
			+ "<title>Campus News</title><link>http://example.edu/</link><category>Channel</category>"
			+ "<item><title> Open house </title><link>http://example.edu/a</link>"
			+ "<description><![CDATA[<p>Come &amp; see</p>]]></description>"
			+ "<pubDate>Mon, 02 Apr 2012 10:00:00 -0500</pubDate><guid>g-1</guid><category>Events</category>"
			+ "<content:encoded><![CDATA[<b>Full</b>]]></content:encoded>"
			+ "<media:thumbnail url=\"http://example.edu/a.jpg\"/></item>"
			+ "<item><title>Budget</title><category>Sports</category></item>"
			+ "<item><title>Game</title><category>Events</category></item>"
			+ "</channel></rss>";

	@Test
	public void itemElementsFillOneNewsItemEach() throws Exception {
		NewsFeedParser parser = Feeds.parse(new NewsFeedParser(), RSS);
		assertEquals(3, parser.getNews().size());
		NewsItem item = parser.getNews().get(0);
		assertEquals("Open house", item.getTitle());
		assertEquals("http://example.edu/a", item.getLink());
		// CDATA content is kept as written, so the &amp; stays encoded.
		assertEquals("<p>Come &amp; see</p>", item.getDescription());
		assertEquals("Mon, 02 Apr 2012 10:00:00 -0500", item.getPubDate());
		assertEquals("g-1", item.getiServGUID());
		assertEquals("Events", item.getCategory());
		assertEquals("<b>Full</b>", item.getContent());
		// The media:thumbnail url attribute sets the image URL and turns showImage on.
		assertEquals("http://example.edu/a.jpg", item.getImageURL());
		assertTrue(item.isShowImage());
		// no thumbnail: no image, other fields stay empty
		NewsItem plain = parser.getNews().get(1);
		// A missing image gives null, while a missing link gives "", so callers must test the two
		// differently.
		assertNull(plain.getImageURL());
		assertFalse(plain.isShowImage());
		assertEquals("", plain.getLink());
	}

	@Test
	public void channelElementsAreNotItems() throws Exception {
		NewsFeedParser parser = Feeds.parse(new NewsFeedParser(), RSS);
		for (NewsItem item : parser.getNews())
			assertFalse(item.getTitle().equals("Campus News"));
		assertFalse(parser.getCategories().contains("Channel"));
	}

	@Test
	public void categoriesAreDistinctInFeedOrder() throws Exception {
		NewsFeedParser parser = Feeds.parse(new NewsFeedParser(), RSS);
		// The item categories Events, Sports and Events yield Events then Sports, and the
		// channel's Channel category is left out.
		assertEquals(Arrays.asList("Events", "Sports"), parser.getCategories());
	}

	@Test
	public void aNewParseReplacesTheItems() throws Exception {
		NewsFeedParser parser = Feeds.parse(new NewsFeedParser(), RSS);
		Feeds.parse(parser, "<rss><channel><item><title>Only</title></item></channel></rss>");
		assertEquals(1, parser.getNews().size());
		assertEquals("Only", parser.getNews().get(0).getTitle());
		// The new item has no category, so the list is emptied instead of keeping the old entries.
		assertTrue(parser.getCategories().isEmpty());
	}
}
