/*
 * Runs FlickrFeedParser over an RSS sample through Feeds.parse and checks that the channel becomes
 * one feed of type "Flickr" holding both items as images, and that the image URLs come back with
 * other size suffixes.
 */
package com.talredex.Straxis.XMultimedia.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.jvmhost.Feeds;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlickrFeedParserTest {

	/**
	 * Two items: the first has a pubDate, a content type and URLs ending _b and _s; the second has
	 * neither pubDate nor type, and its content URL carries no size suffix.
	 */
	private static final String FEED = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
			+ "<title>Uploads from Campus</title><link>http://www.flickr.com/photos/campus/</link>"
			+ "<pubDate>Mon, 14 Oct 2013 10:00:00 -0700</pubDate>"
			+ "<item><title>Quad</title><pubDate>Mon, 14 Oct 2013 09:00:00 -0700</pubDate>"
			+ "<media:content url=\"http://farm4.staticflickr.com/1/quad_b.jpg\" type=\"image/jpeg\"/>"
			+ "<media:thumbnail url=\"http://farm4.staticflickr.com/1/quad_s.jpg\"/></item>"
			+ "<item><title>Hall</title>"
			+ "<media:content url=\"http://farm4.staticflickr.com/1/hall.png\"/>"
			+ "<media:thumbnail url=\"http://farm4.staticflickr.com/1/hall_s.jpg\"/></item>"
			+ "</channel></rss>";

	@Test
	public void theChannelIsOneFlickrFeedNamedByItsOwnTitle() throws Exception {
		ArrayList<MultimediaFeed.Feed> feeds = Feeds.parse(new FlickrFeedParser(), FEED).getFeeds();
		assertEquals(1, feeds.size());
		MultimediaFeed.Feed feed = feeds.get(0);
		assertEquals("Flickr", feed.getType());
		// The default flag and the ID are both expected as "0", with no attribute in the sample to
		// set them.
		assertEquals("0", feed.getDefaultID());
		assertEquals("0", feed.getID());
		assertEquals("Uploads from Campus", feed.getName());
		assertEquals("http://www.flickr.com/photos/campus/", feed.getURL());
		assertEquals(2, feed.getImages().size());
	}

	@Test
	public void contentAndThumbnailGiveTheResizedImageUrls() throws Exception {
		MultimediaFeed.Feed feed = Feeds.parse(new FlickrFeedParser(), FEED).getFeeds().get(0);
		// Content ending _b.jpg is expected back as _z.jpg, and the thumbnail's _s.jpg as _m.jpg.
		assertEquals("http://farm4.staticflickr.com/1/quad_z.jpg", feed.getImages().get(0).getHighResURL());
		assertEquals("http://farm4.staticflickr.com/1/quad_m.jpg", feed.getImages().get(0).getLowResURL());
		// A content URL with no size suffix, here a .png, is expected unchanged as the high-res
		// URL, while its thumbnail still maps _s to _m.
		assertEquals("http://farm4.staticflickr.com/1/hall.png", feed.getImages().get(1).getHighResURL());
		assertEquals("http://farm4.staticflickr.com/1/hall_m.jpg", feed.getImages().get(1).getLowResURL());
	}
}
