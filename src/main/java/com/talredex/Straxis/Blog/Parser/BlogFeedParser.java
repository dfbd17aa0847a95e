/*
 * Parses a blog RSS feed into BlogItems as SAX events arrive. startElement opens an item and takes
 * the first image URL offered by a url attribute, and characters buffers text. endElement stores
 * the buffered text on the open item by element name; when the item closes without an image, it
 * falls back to the first img src in the item's HTML. getData and getCategories return the
 * handler's own lists, which are complete once parsing ends.
 */
package com.talredex.Straxis.Blog.Parser;

import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the blog's RSS 2.0 feed: one BlogItem per item (title, link, description,
 * content:encoded, pubDate, guid, dc:creator or author, its first category). The image is the
 * item's media:thumbnail, media:content or image enclosure, else the first img of its content or
 * description. Elements outside an item are ignored.
 */
public class BlogFeedParser extends DefaultHandler {
	/**
	 * Captures a quoted src value: <img class="a" src='p.jpg'> gives p.jpg.
	 */
	private static final Pattern IMG = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']",
			Pattern.CASE_INSENSITIVE);
	private ArrayList<BlogItem> items = new ArrayList<BlogItem>();
	private ArrayList<String> categories = new ArrayList<String>();
	private BlogItem item;
	/**
	 * Only the first non-blank category of an item is kept; the flag is reset at each item.
	 */
	private boolean hasCategory;
	private StringBuffer nodeData = new StringBuffer();
	private SimpleDateFormat rssDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("item")) {
			item = new BlogItem();
			hasCategory = false;
		} else if (item != null && item.getImageURL().length() == 0 && atts.getValue("url") != null
				&& (localName.equalsIgnoreCase("thumbnail") || localName.equalsIgnoreCase("content")
						|| (localName.equalsIgnoreCase("enclosure") && String.valueOf(atts.getValue("type")).startsWith("image")))) {
			// Runs only while no image is set, so the first matching media element wins.
			// String.valueOf turns a missing type into "null", which fails the image test instead
			// of throwing.
			item.setImageURL(atts.getValue("url").trim());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = nodeData.toString().trim();
		nodeData.setLength(0);
		// Text outside an item, such as the channel's own title, is dropped.
		if (item == null)
			return;
		if (localName.equalsIgnoreCase("item")) {
			if (item.getImageURL().length() == 0)
				item.setImageURL(findImage(item.getContent() + item.getDescription()));
			// showImage follows whether any URL was found.
			item.setShowImage(item.getImageURL().length() > 0);
			items.add(item);
			item = null;
		} else if (localName.equalsIgnoreCase("title")) {
			item.setTitle(str);
		} else if (localName.equalsIgnoreCase("link")) {
			item.setLink(str);
		} else if (localName.equalsIgnoreCase("description")) {
			item.setDescription(str);
		} else if (localName.equalsIgnoreCase("encoded")) {
			item.setContent(str);
		} else if (localName.equalsIgnoreCase("pubDate")) {
			item.setPubDate(str);
			item.setDiffTime(Utils.getTweetDiffTime(str, rssDateFormat));
		} else if (localName.equalsIgnoreCase("guid")) {
			item.setiservGUID(str);
		} else if (localName.equalsIgnoreCase("creator") || localName.equalsIgnoreCase("author")) {
			item.setAuthor(str);
		} else if (localName.equalsIgnoreCase("category") && !hasCategory && str.length() > 0) {
			hasCategory = true;
			item.setCategory(str);
			// Collects each distinct category name once, in the order first seen.
			if (!categories.contains(str))
				categories.add(str);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	private String findImage(String html) {
		Matcher m = IMG.matcher(html);
		return m.find() ? m.group(1) : "";
	}

	/** Never null; the handler's own list. */
	public ArrayList<BlogItem> getData() {
		return items;
	}

	/** Distinct item categories, in feed order. */
	public ArrayList<String> getCategories() {
		return categories;
	}
}
