package com.talredex.Straxis.XMultimedia.Parser;

import android.util.Log;

import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses multimedia feeds in specific xml format.
 * 
 * Input XML document looks like this:
 * <pre>
 * {@code
 * <ROOT>
 * 	<FEED default="1">
 *  	<TITLE></TITLE>
 *  	<NAME></NAME>
 *  	<TYPE></TYPE>
 *  	<ID></ID>
 *  	<URL></URL>
 *  	<ITEM>
 *  		<TITLE></TITLE>
 *  		<LINK></LINK>
 *  	</ITEM>
 *  	<IMAGE>
 *  		<TITLE></TITLE>
 *  		<CAPTION></CAPTION>
 *  		<HIGHRESLINK></HIGHRESLINK>
 *  		<LOWRESLINK></LOWRESLINK>
 *  		</IMAGE>
 *  </FEED>
 * </ROOT>
 * }
 * </pre>
 * 
 */
public class MultimediaFeedParser extends DefaultHandler {

	private static final String TAG = "MultimediaFeedParser";
	private boolean isInItem;
	private boolean isInImage;
	private StringBuffer nodeData = new StringBuffer();
	private MultimediaFeed multiMediaFeed;
	private MultimediaFeed.Feed.Image image;
	private MultimediaFeed.Feed feed;
	private MultimediaFeed.Feed.Media media;
	private boolean isOnlyImageFeed;

	/**
	 * Only this constructor creates multiMediaFeed, and getFeed needs it.
	 */
	public MultimediaFeedParser() {
		multiMediaFeed = new MultimediaFeed();
		feed = new MultimediaFeed.Feed();
	}

	/**
	 * With this constructor, getFeed returns null and closing a FEED only logs an exception. Use
	 * getData, which requires true.
	 */
	public MultimediaFeedParser(boolean isOnlyImageFeed) {
		this.isOnlyImageFeed = isOnlyImageFeed;
		feed = new MultimediaFeed.Feed();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		try {

			if (localName.equalsIgnoreCase("FEED")) {

				feed = new MultimediaFeed.Feed();
				// The default attribute is required. If it is missing, the exception is logged and
				// the new feed keeps no default id.
				feed.setDefaultID(atts.getValue("default").trim());

			} else if (localName.equalsIgnoreCase("IMAGE")) {

				image = new MultimediaFeed.Feed.Image();
				isInImage = true;
				// The image is attached at its start tag, so the end tags that follow fill the
				// already-attached object.
				feed.addImages(image);

			} else if (localName.equalsIgnoreCase("ITEM")) {

				media = new MultimediaFeed.Feed.Media();
				feed.addMedia(media);
				isInItem = true;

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

			String localData = nodeData.toString().trim();

			if (localName.equalsIgnoreCase("NAME")) {
				feed.setName(localData);
			} else if (localName.equalsIgnoreCase("TYPE")) {
				feed.setType(localData);
			} else if (localName.equalsIgnoreCase("ID")) {
				feed.setID(localData);
			} else if (localName.equalsIgnoreCase("URL")) {
				feed.setURL(localData);
			} else if (localName.equalsIgnoreCase("TITLE")) {
				// A TITLE inside an ITEM goes to its media entry. Inside an IMAGE it goes to that
				// image. Anywhere else it is ignored.
				if (isInItem)
					media.setTitle(localData);
				else if (isInImage)
					image.setTitle(localData);
			} else if (localName.equalsIgnoreCase("LINK")) {
				// A LINK outside an ITEM is ignored.
				if (isInItem)
					media.setLink(Utils.getWebString(localData));
			} else if (localName.equalsIgnoreCase("CAPTION")) {
				image.setCaption(localData);
			} else if (localName.equalsIgnoreCase("HIGHRESLINK")) {
				image.setHighResURL(localData);
			} else if (localName.equalsIgnoreCase("LOWRESLINK")) {
				image.setLowResURL(localData);
			} else if (localName.equalsIgnoreCase("FEED")) {
				// iTunesU feeds are not added
				if (!feed.getType().equalsIgnoreCase("iTunesU"))
					multiMediaFeed.addFeed(feed);
			}

			// Kept outside the else-if chain because ITEM has no branch there. It resets after the
			// item's own TITLE and LINK have been handled.
			if (localName.equalsIgnoreCase("ITEM"))
				isInItem = false;
			if (localName.equalsIgnoreCase("IMAGE"))
				isInImage = false;

			// Clear the node data buffer
			nodeData.setLength(0);

		} catch (Exception e) {

			Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..."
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
	 * Gets the feed data.
	 * 
	 * @return - {@link MultimediaFeed.Feed}
	 */
	public MultimediaFeed.Feed getData() {

		if (isOnlyImageFeed) {

			return feed;

		} else {

			throw new UnsupportedOperationException(
					"Retreive feed only if isOnlyImageFeed is true");

		}

	}

	/**
	 * Gets the feed. This feed is list of feeds which cosists of
	 * images.
	 * 
	 * @return {@link MultimediaFeed}.
	 */
	public MultimediaFeed getFeed() {

		return multiMediaFeed;

	}

}
