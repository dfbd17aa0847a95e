package com.talredex.Straxis.Twitter.Parser;

import android.util.Log;

import com.talredex.Straxis.Twitter.Model.Tweet;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/******************************************************************************
 *
 * This class parses Tweeter XML response and creates a list of Tweet objects
 * 
 *******************************************************************************/
public class TweetParser extends DefaultHandler {

	/******************************************************************************
	 * @Field list : List containing Tweet objects
	 *******************************************************************************/
	private List<Tweet> list = null;

	/******************************************************************************
	 * @Field Tweet : Tweet object
	 *******************************************************************************/
	private Tweet myTweet = null;

	/******************************************************************************
	 * @Field sdf : to parse date
	 *******************************************************************************/
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH);

	/******************************************************************************
	 * @Field nodeData : stores node data including textContent
	 *******************************************************************************/
	private StringBuffer nodeData = new StringBuffer();

	/******************************************************************************
	 * @Field isInUser : parse tweet flag that is set when we are inside user
	 *        xml tree and retweet flag which is set when we are inside
	 *        retweetted_status xml tree
	 *******************************************************************************/
	private boolean isRetweet, isInUser;

	/******************************************************************************
	 * @Name getParsedData()<BR>
	 * @Description Sends the parsed xml data in form of List<Tweet>
	 * @param none<BR>
	 * @return List of Tweets
	 *******************************************************************************/
	public List<Tweet> getParsedData() {
		// Null until the first start tag is seen, so a document with no elements yields null
		// rather than an empty list.
		return this.list;
	}

	// Following methods are used from DefaultHandler
	/******************************************************************************
	 * @Name startElement()<BR>
	 * @Description This method is called every time the parser encounters an
	 *              opening tag. When it is called for a status tag, we create
	 *              a new Tweet object; user and retweeted_status tags set the
	 *              corresponding flags
	 * @param namespaceURI : Namespace if parsing an XML document that uses
	 *        namespaces, else its an empty string.
	 * @param localName : Local name without prefix
	 * @param qName : True qualified name
	 * @param atts : Attributes associated with the element.
	 * @return none<BR>
	 *******************************************************************************/
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		try {
			// Created lazily on the first element so the list exists before any status closes.
			if (this.list == null) {
				this.list = new ArrayList<Tweet>();
			}

			// Each status start begins a new Tweet; the later status end adds it to the list.
			if (localName.equalsIgnoreCase("status")) {
				this.myTweet = new Tweet();
			} else if (localName.equalsIgnoreCase("retweeted_status")) {
				this.isRetweet = true;
			} else if (localName.equalsIgnoreCase("user")) {
				this.isInUser = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :rasied in startElement()..." + e.toString());
		}
	}

	/******************************************************************************
	 * @Name endElement()<BR>
	 * @Description This method is called every time the parser encounters a
	 *              closing tag. When it is called, the tag of Tweet Object is
	 *              updated with data from characters() method
	 * @param namespaceURI : Namespace if parsing an XML document that uses
	 *        namespaces, else its an empty string.
	 * @param localName : Local name without prefix
	 * @param qName : True qualified name
	 * @return none<BR>
	 *******************************************************************************/
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			// created_at and id are read only at the top level of a status, so the same tags
			// inside user or retweeted_status do not overwrite them.
			if (!this.isInUser && !this.isRetweet
					&& localName.equalsIgnoreCase("created_at")) {
				this.myTweet.setCreatedAt(this.nodeData.toString().trim());
				this.myTweet.setDiffTime(Utils.getTweetDiffTime(
						this.myTweet.getCreatedAt(), sdf));

			} else if (!this.isInUser && !this.isRetweet
					&& localName.equalsIgnoreCase("id")) {
				this.myTweet.setUserId(this.nodeData.toString().trim());

			} else if (localName.equalsIgnoreCase("text")) {
				// The SAX parser has already decoded entities once; this decodes a second level,
				// so "&amp;amp;" in the XML ends up as "&".
				this.myTweet.setText(this.nodeData.toString().trim()
						.replaceAll("&amp;", "&"));
			} else if (localName.equalsIgnoreCase("profile_image_url")) {
				this.myTweet.setProfileURL(this.nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("name")) {
				this.myTweet.setUserName(this.nodeData.toString().trim());
			} else if (localName.equalsIgnoreCase("screen_name")) {
				// Inside retweeted_status, the screen name stored so far is moved to the retweet
				// name before the new screen name replaces it.
				if (this.isRetweet) {
					this.myTweet.setRetweetName(this.myTweet.getScreenName());
				}
				this.myTweet.setScreenName(this.nodeData.toString().trim());

			} else if (localName.equalsIgnoreCase("status")) {
				this.list.add(this.myTweet);
			} else if (localName.equalsIgnoreCase("retweeted_status")) {
				this.isRetweet = false;
			} else if (localName.equals("user")) {
				this.isInUser = false;
			}
			// characters() can deliver one text node in several chunks, so the buffer collects
			// them and is cleared at every end tag so the next element starts empty. If an
			// exception is thrown above, this line is skipped and the text carries over into the
			// next element.
			this.nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :rasied in endElement()..." + e.toString());
		}
	}

	/******************************************************************************
	 * @Name characters()<BR>
	 * @Description This method is called in between the opening and closing tags
	 * @param ch : String representation of node data
	 * @param start : index of the first data in the node
	 * @param length : length of string data
	 * @return none<BR>
	 *******************************************************************************/
	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			// Text between tags, including whitespace between child elements, also collects here;
			// the trim() calls remove it.
			this.nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..."
					+ e.toString());
		}

	}

}
