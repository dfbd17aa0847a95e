/*
 * Parses one XML sample of three FEED elements with MultimediaFeedParser and checks what each
 * becomes: IMAGE children turn into a feed's images, ITEM children into its media, and the iTunesU
 * feed is left out of the list. A second mode, built with true, is read through getData instead of
 * getFeed. The last test writes parsed feeds to a Parcel and reads them back to check that their
 * content survives.
 */
package com.talredex.Straxis.XMultimedia.Parser;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.jvmhost.Feeds;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultimediaFeedParserTest {

	/**
	 * The first FEED is the default (default="1") and holds two images, the second lacking a
	 * LOWRESLINK; the second FEED has a LINK outside any ITEM; the third is of type iTunesU and
	 * has no children.
	 */
	private static final String FEED = "<ROOT>"
			+ "<FEED default=\"1\"><NAME>Campus photos</NAME><TYPE>Image</TYPE><ID>5</ID><URL>http://example.edu/photos</URL>"
			+ "<IMAGE><TITLE>Quad</TITLE><CAPTION>Spring</CAPTION><HIGHRESLINK>http://example.edu/quad_big.jpg</HIGHRESLINK>"
			+ "<LOWRESLINK>http://example.edu/quad_small.jpg</LOWRESLINK></IMAGE>"
			+ "<IMAGE><HIGHRESLINK>http://example.edu/hall_big.jpg</HIGHRESLINK></IMAGE></FEED>"
			+ "<FEED default=\"0\"><NAME>Lectures</NAME><TYPE>Media</TYPE><LINK>http://example.edu/ignored</LINK>"
			+ "<ITEM><TITLE>Opening talk</TITLE><LINK>http://example.edu/talk.mp3</LINK></ITEM>"
			+ "<ITEM><TITLE>Syllabus</TITLE><LINK>http://example.edu/syllabus.pdf</LINK></ITEM></FEED>"
			+ "<FEED default=\"0\"><NAME>Courses</NAME><TYPE>iTunesU</TYPE></FEED>"
			+ "</ROOT>";

	@Test
	public void feedsTakeTheirChildrenAndDefaultFlagAndITunesUIsDropped() throws Exception {
		ArrayList<MultimediaFeed.Feed> feeds = Feeds.parse(new MultimediaFeedParser(), FEED).getFeed().getFeeds();
		// Three FEED elements give two feeds, as the iTunesU one is not kept.
		assertEquals(2, feeds.size());
		MultimediaFeed.Feed photos = feeds.get(0);
		assertEquals("Campus photos", photos.getName());
		assertEquals("Image", photos.getType());
		assertEquals("5", photos.getID());
		assertEquals("http://example.edu/photos", photos.getURL());
		// getDefaultID holds the default attribute's text, "1" here and "0" for the next feed.
		assertEquals("1", photos.getDefaultID());
		assertEquals("0", feeds.get(1).getDefaultID());
	}

	@Test
	public void imagesGiveTheirLinksToTheirFeed() throws Exception {
		MultimediaFeed.Feed photos = Feeds.parse(new MultimediaFeedParser(), FEED).getFeed().getFeeds().get(0);
		assertEquals(2, photos.getImages().size());
		assertEquals("http://example.edu/quad_big.jpg", photos.getImages().get(0).getHighResURL());
		assertEquals("http://example.edu/quad_small.jpg", photos.getImages().get(0).getLowResURL());
		assertEquals("http://example.edu/hall_big.jpg", photos.getImages().get(1).getHighResURL());
		assertEquals(0, photos.getMedias().size());
	}

	@Test
	public void itemsBecomeMediaAndLinksOutsideItemsAreIgnored() throws Exception {
		MultimediaFeed.Feed lectures = Feeds.parse(new MultimediaFeedParser(), FEED).getFeed().getFeeds().get(1);
		// Only the two ITEM links count; the feed-level LINK adds no media.
		assertEquals(2, lectures.getMedias().size());
		assertEquals("Opening talk", lectures.getMedias().get(0).getTitle());
		assertEquals("http://example.edu/talk.mp3", lectures.getMedias().get(0).getLink());
		assertEquals("http://example.edu/syllabus.pdf", lectures.getMedias().get(1).getLink());
	}

	@Test
	public void imageOnlyModeKeepsTheLastFeedOrImagesOutsideAnyFeed() throws Exception {
		// With true, getData gives the last FEED read, here the iTunesU one that the list mode
		// drops.
		MultimediaFeed.Feed last = Feeds.parse(new MultimediaFeedParser(true), FEED).getData();
		assertEquals("Courses", last.getName());
		// IMAGE elements with no FEED around them still collect into one feed, each image keeping
		// whichever link it had.
		MultimediaFeed.Feed loose = Feeds.parse(new MultimediaFeedParser(true),
				"<ROOT><IMAGE><HIGHRESLINK>http://example.edu/a.jpg</HIGHRESLINK></IMAGE>"
						+ "<IMAGE><LOWRESLINK>http://example.edu/b.jpg</LOWRESLINK></IMAGE></ROOT>").getData();
		assertEquals(2, loose.getImages().size());
		assertEquals("http://example.edu/b.jpg", loose.getImages().get(1).getLowResURL());
	}

	@Test
	public void aFeedCrossesAParcelWithItsImagesAndMedia() throws Exception {
		ArrayList<MultimediaFeed.Feed> feeds = Feeds.parse(new MultimediaFeedParser(), FEED).getFeed().getFeeds();
		Parcel parcel = Parcel.obtain();
		feeds.get(0).writeToParcel(parcel, 0);
		feeds.get(1).writeToParcel(parcel, 0);
		// Both feeds were written one after the other, so the position is rewound to 0 and they
		// are read back in the same order; without it, reading would begin past the written data.
		parcel.setDataPosition(0);
		MultimediaFeed.Feed photos = MultimediaFeed.Feed.CREATOR.createFromParcel(parcel);
		MultimediaFeed.Feed lectures = MultimediaFeed.Feed.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("Campus photos", photos.getName());
		assertEquals("1", photos.getDefaultID());
		assertEquals("http://example.edu/quad_small.jpg", photos.getImages().get(0).getLowResURL());
		assertEquals("Syllabus", lectures.getMedias().get(1).getTitle());
		assertEquals("Media", lectures.getType());
	}
}
