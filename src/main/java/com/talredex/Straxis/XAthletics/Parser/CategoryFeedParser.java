/*
 * Turns the category feed's SAX events into a list of Category objects, an optional list of
 * campuses and two feed-wide switches. Start events create the current object and read its
 * attributes, character events collect text, and end events trim that text and store it into the
 * object made last. The current category and campus fields therefore carry state from one event to
 * the next. startDocument resets the lists so the parser can be reused, and the getters show
 * complete results only after parsing ends.
 */
package com.talredex.Straxis.XAthletics.Parser;

import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.XAthletics.Model.Campus;
import com.talredex.Straxis.XAthletics.Model.Category;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the athletics category feed:
 * <pre>
 * &lt;categories scheduledisabled="0" newsdisabled="0"&gt;
 *   &lt;CAMPUSLIST&gt;&lt;campus&gt;&lt;CAMPUSNAME/&gt;&lt;CAMPUSID/&gt;&lt;/campus&gt;&lt;/CAMPUSLIST&gt;
 *   &lt;category sportid="5" newsenabled="1" scheduleenabled="1" rosterenabled="0" imagegridenabled="0"&gt;Football&lt;/category&gt;
 * &lt;/categories&gt;
 * </pre>
 * Only the flag value "1" is true. Campuses stay null without a CAMPUSLIST. The model is not
 * cached: its cache name could not tell one campus from another.
 */
public class CategoryFeedParser extends BaseParser {

	private StringBuffer nodeData = new StringBuffer();
	private ArrayList<Category> categories = new ArrayList<Category>();
	private ArrayList<Campus> campuses;
	private Category category;
	private Campus campus;
	private boolean isScheduleDisabled;
	private boolean isNewsDisabled;

	@Override
	public void startDocument() throws SAXException {
		// Clears the list in place, so a list returned by an earlier getCategories call is emptied
		// too.
		categories.clear();
		campuses = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("categories")) {
				// A missing attribute gives null, and "1".equals(null) is false, so an absent flag
				// reads as not disabled.
				isScheduleDisabled = "1".equals(attributes.getValue("scheduledisabled"));
				isNewsDisabled = "1".equals(attributes.getValue("newsdisabled"));
			} else if (localName.equalsIgnoreCase("category")) {
				category = new Category();
				category.setSportID(attributes.getValue("sportid"));
				category.setNewsEnabled("1".equals(attributes.getValue("newsenabled")));
				category.setScheduleEnabled("1".equals(attributes.getValue("scheduleenabled")));
				category.setRosterEnabled("1".equals(attributes.getValue("rosterenabled")));
				category.setImageGridEnabled("1".equals(attributes.getValue("imagegridenabled")));
			} else if (localName.equalsIgnoreCase("CAMPUSLIST")) {
				campuses = new ArrayList<Campus>();
			} else if (localName.equalsIgnoreCase("campus")) {
				campus = new Campus();
				// Added at once, before its name and id arrive, so the later CAMPUSNAME and
				// CAMPUSID ends fill the object already in the list.
				campuses.add(campus);
			}
		} catch (Exception e) {
			// Any exception here is only logged, so a malformed element skips its setup and
			// parsing goes on.
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
		}
		// Resetting here drops any text gathered before a child opens, so a parent keeps only the
		// text after its last child. A category holding text alone, as in the feed shown, keeps
		// its full name.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Trimmed, so "  Football\n" is stored as "Football".
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		try {
			if (localName.equalsIgnoreCase("category")) {
				category.setName(data);
				categories.add(category);
			} else if (localName.equalsIgnoreCase("CAMPUSNAME")) {
				campus.setCampusName(data);
			} else if (localName.equalsIgnoreCase("CAMPUSID")) {
				campus.setCampusID(data);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public ArrayList<Campus> getCampuses() {
		return campuses;
	}

	public boolean isScheduleDisabled() {
		return isScheduleDisabled;
	}

	public boolean isNewsDisabled() {
		return isNewsDisabled;
	}

	@Override
	public String getCacheFileName() {
		return "athletics_categories";
	}

}
