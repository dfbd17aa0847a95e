/*
 * Feeds one inline RSS document through BlogFeedParser and checks the item fields, the author and
 * category rules, and how each item's image URL is chosen. The four items cover dc:creator versus
 * author, several categories, no category, a media thumbnail, an audio enclosure, an image
 * enclosure and an img tag in HTML.
 */
package com.talredex.Straxis.Blog.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.jvmhost.Feeds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogFeedParserTest {

	/**
	 * The channel-level title and category sit outside any item and must not leak into the items
	 * or the category list.
	 */
	private static final String RSS = "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
			+ "<title>Campus Blog</title><category>Channel</category>"
			+ "<item><title> First post </title><link>http://example.edu/1</link><description>Short</description>"
			+ "<content:encoded><![CDATA[<p>Long <img src=\"http://example.edu/in.jpg\"/></p>]]></content:encoded>"
			+ "<pubDate>Mon, 02 Apr 2012 10:00:00 -0500</pubDate><guid>g-1</guid><dc:creator>Ann Lee</dc:creator>"
			+ "<category>Life</category><category>Sports</category>"
			+ "<media:thumbnail url=\"http://example.edu/t.jpg\"/></item>"
			+ "<item><title>Second</title><author>bob@example.edu</author><category>Sports</category>"
			+ "<enclosure url=\"http://example.edu/a.mp3\" type=\"audio/mpeg\"/>"
			+ "<description><![CDATA[Text <IMG class='x' SRC='http://example.edu/d.png'>]]></description></item>"
			+ "<item><title>Third</title><category>Life</category></item>"
			+ "<item><title>Fourth</title><enclosure url=\"http://example.edu/e.jpg\" type=\"image/jpeg\"/></item>"
			+ "</channel></rss>";

	@Test
	public void itemElementsFillOneBlogItemEach() throws Exception {
		// Four item elements give four BlogItem entries.
		BlogFeedParser parser = Feeds.parse(new BlogFeedParser(), RSS);
		assertEquals(4, parser.getData().size());
		BlogItem item = parser.getData().get(0);
		// Titles are trimmed of their surrounding spaces.
		assertEquals("First post", item.getTitle());
		assertEquals("http://example.edu/1", item.getLink());
		assertEquals("Short", item.getDescription());
		// CDATA in content:encoded comes back as raw HTML.
		assertEquals("<p>Long <img src=\"http://example.edu/in.jpg\"/></p>", item.getContent());
		assertEquals("Mon, 02 Apr 2012 10:00:00 -0500", item.getPubDate());
		// The diff time is relative to now, so only its "days ago" ending is checked.
		assertTrue(item.getDiffTime().endsWith("days ago"));
		assertEquals("g-1", item.getiServGUID());
		// dc:creator or author
		assertEquals("Ann Lee", item.getAuthor());
		assertEquals("bob@example.edu", parser.getData().get(1).getAuthor());
		// The channel title must not be taken as any item's title.
		for (BlogItem each : parser.getData())
			assertFalse(each.getTitle().equals("Campus Blog"));
	}

	@Test
	public void itemKeepsItsFirstCategoryAndCategoriesAreDistinctInFeedOrder() throws Exception {
		BlogFeedParser parser = Feeds.parse(new BlogFeedParser(), RSS);
		// Only the first category of an item is kept, so item 0 gets Life, not Sports.
		assertEquals("Life", parser.getData().get(0).getCategory());
		assertEquals("Sports", parser.getData().get(1).getCategory());
		// An item without a category gets an empty string.
		assertEquals("", parser.getData().get(3).getCategory());
		// Life and Sports are each listed once, in first-seen order, and the channel's own
		// category is absent.
		assertEquals(Arrays.asList("Life", "Sports"), parser.getCategories());
	}

	@Test
	public void imageComesFromMediaOrImageEnclosureElseFirstImgInHtml() throws Exception {
		BlogFeedParser parser = Feeds.parse(new BlogFeedParser(), RSS);
		// The media:thumbnail url is used even though the content also holds an img.
		assertEquals("http://example.edu/t.jpg", parser.getData().get(0).getImageURL());
		// an audio enclosure is no image: the description's img is used
		assertEquals("http://example.edu/d.png", parser.getData().get(1).getImageURL());
		// An enclosure of type image/jpeg is taken as the image.
		assertEquals("http://example.edu/e.jpg", parser.getData().get(3).getImageURL());
		// Item 1's d.png was found in an upper-case IMG tag with a single-quoted SRC, and the item
		// shows its image.
		assertTrue(parser.getData().get(1).isShowImage());
		BlogItem none = parser.getData().get(2);
		// With no image source at all, the URL is empty and the image is not shown.
		assertEquals("", none.getImageURL());
		assertFalse(none.isShowImage());
	}
}
