/*
 * Turns an RSS stream into NewsItems and a list of distinct categories. The item field marks
 * whether the parser is inside an item. startElement opens an item and takes the thumbnail url
 * attribute. endElement stores trimmed text on the item and appends the item to news when it
 * closes. Both lists are cleared, not replaced, in startDocument, so a list obtained from an
 * earlier parse changes during the next one.
 */
package com.talredex.Straxis.NewsFeedParser.Parser;

import android.os.Parcelable;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for RSS 2.0 news and link feeds: one NewsItem per item (title, link, description,
 * pubDate, guid, category, content:encoded, media:thumbnail url). Elements outside an item (the
 * channel's own title, link...) are ignored. Feeds differ per module, so nothing is cached as a
 * model.
 */
public class NewsFeedParser extends BaseParser {

	private ArrayList<NewsItem> news = new ArrayList<NewsItem>();
	private ArrayList<String> categories = new ArrayList<String>();
	private NewsItem item;
	/**
	 * One text buffer, shared by all elements and reset at each start and end tag.
	 */
	private StringBuffer nodeData = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		news.clear();
		categories.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("item")) {
			// The item joins news only at its end tag, so an unclosed item is never listed.
			item = new NewsItem();
		} else if (item != null && localName.equalsIgnoreCase("thumbnail")
				&& attributes.getValue("url") != null) {
			item.setImageURL(attributes.getValue("url").trim());
			item.setShowImage(true);
		}
		// Reset after the item checks, so every element's text starts empty.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = nodeData.toString().trim();
		nodeData.setLength(0);
		// Outside an item, channel-level title, link and similar elements are skipped.
		if (item == null)
			return;
		if (localName.equalsIgnoreCase("item")) {
			news.add(item);
			item = null;
		} else if (localName.equalsIgnoreCase("title")) {
			item.setTitle(str);
		} else if (localName.equalsIgnoreCase("link")) {
			item.setLink(str);
		} else if (localName.equalsIgnoreCase("description")) {
			item.setDescription(str);
		} else if (localName.equalsIgnoreCase("pubDate")) {
			item.setPubDate(str);
		} else if (localName.equalsIgnoreCase("guid")) {
			item.setiservGUID(str);
		} else if (localName.equalsIgnoreCase("encoded")) {
			item.setContent(str);
		} else if (localName.equalsIgnoreCase("category")) {
			item.setCategory(str);
			// The item keeps its last category, while the shared list keeps first occurrences
			// only. Example: Sports, Sports and an empty category add just Sports.
			if (str.length() > 0 && !categories.contains(str))
				categories.add(str);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	public ArrayList<NewsItem> getNews() {
		return news;
	}

	/** Distinct item categories, in feed order. */
	public ArrayList<String> getCategories() {
		return categories;
	}

	@Override
	public String getCacheFileName() {
		return "newsfeed_items";
	}

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return NewsItem.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return news;
	}
}
