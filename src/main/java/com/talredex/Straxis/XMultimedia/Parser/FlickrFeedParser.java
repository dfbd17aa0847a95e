/*
 * Handles SAX events for an RSS-style image feed, building one Feed per channel element and one
 * Image per item. Text is gathered in a shared buffer and cleared at every end tag, so each end
 * tag sees only text since the previous one. The isItem flag sends title and pubDate to the feed
 * or to the current image. Finished feeds go into the list from getFeeds, and callback exceptions
 * are logged while parsing goes on.
 */
package com.talredex.Straxis.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses XML feeds from Flickr.
 * 
 * Input XML documents look like this:
 * <pre>
 * {@code
 * <channel></channel>
 * <item>
 * 	<content url = ""></content>
 *  <thumbnail url = ""></thumbnail>
 *  <pubdate></pubdate>
 * </item>
 * }
 * </pre>
 * 
 */
public class FlickrFeedParser extends DefaultHandler {

	private boolean isItem;
	private MultimediaFeed.Feed.Image imageItem;
	private MultimediaFeed.Feed feed;
	private StringBuffer nodeData = new StringBuffer();
	private ArrayList<MultimediaFeed.Feed> feeds;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		try {

			// Created on the first start tag, so getFeeds returns null if no element was ever
			// parsed.
			if (feeds == null) {
				feeds = new ArrayList<MultimediaFeed.Feed>();
			}

			if (localName.equalsIgnoreCase("channel")) {

				// Type and both ids are fixed values, not read from the document.
				feed = new MultimediaFeed.Feed();
				feed.setType("Flickr");
				feed.setDefaultID("0");
				feed.setID("0");

			} else if (localName.equalsIgnoreCase("item")) {

				isItem = true;
				imageItem = new MultimediaFeed.Feed.Image();
				
			} else if (localName.equalsIgnoreCase("content")) {
				
				String imageurl = atts.getValue("url");
				// Swaps the size suffix, so photo_b.jpg becomes photo_z.jpg, and a url without it
				// stays as is. A missing url attribute throws and is only logged.
				imageurl = imageurl.replace("_b.jpg", "_z.jpg");
				imageItem.setHighResURL(imageurl);

			} else if (localName.equalsIgnoreCase("thumbnail")) {

				String imageurl = atts.getValue("url");
				imageurl = imageurl.replace("_s.jpg", "_m.jpg");
				imageItem.setLowResURL(imageurl);

			}

		} catch (Exception e) {

			Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..."
					+ e.toString());

		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {

			// Feed-level tags are matched only outside an item; inside one, a plain title sets the
			// image title and media:title sets its caption.
			if (!isItem && localName.equalsIgnoreCase("title")) {

				feed.setName(nodeData.toString().trim());

			} else if (!isItem && localName.equalsIgnoreCase("link")) {

				feed.setURL(nodeData.toString().trim());
			
			} else if (!isItem && localName.equalsIgnoreCase("pubDate")) {

				feed.setCreatedOn(nodeData.toString().trim());

			} else if (localName.equalsIgnoreCase("title") && !qName.equalsIgnoreCase("media:title")) {
				imageItem.setTitle(nodeData.toString().trim());
			} else if (qName.equalsIgnoreCase("media:title")) {
				imageItem.setCaption(nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("pubDate")) {
				imageItem.setCreatedOn(nodeData.toString().trim());
			} else if (localName.equals("item")) {

				// Closing an item attaches the image to the current feed, and closing the channel
				// adds that feed to the list.
				isItem = false;
				feed.addImages(imageItem);

			} else if (localName.equalsIgnoreCase("channel")) {

				feeds.add(feed);

			}

			// Clear the node data buffer
			nodeData.setLength(0);

		} catch (Exception e) {

			Log.e(this.getClass().getSimpleName(), " :rasied in endElement()..."
					+ e.toString());

		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {

		try {

			nodeData.append(ch, start, length);

		} catch (Exception e) {

			Log.e(this.getClass().getSimpleName(), " :raised in characters()..."
					+ e.toString());

		}

	}

	/**
	 * Gets the feeds
	 * 
	 * @return - list of {@link MultimediaFeed.Feed}
	 */
	public ArrayList<MultimediaFeed.Feed> getFeeds() {
		return feeds;
	}

}
