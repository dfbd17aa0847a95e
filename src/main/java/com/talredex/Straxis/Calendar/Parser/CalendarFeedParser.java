/*
 * Builds the event list, category list and show-time flag of a calendar feed from SAX callbacks.
 * characters buffers text, and endElement stores it on the open event or, outside events, as a
 * category. endDocument sorts the kept events, so getData is meant to be read only after parsing
 * ends.
 */
package com.talredex.Straxis.Calendar.Parser;

import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the calendar feed:
 * &lt;events showtime="1"&gt;&lt;category id=".."&gt;name&lt;/category&gt;...
 * &lt;event&gt;&lt;guid/&gt;&lt;title/&gt;&lt;link/&gt;&lt;description/&gt;&lt;pubdate/&gt;&lt;eventdate&gt;yyyy-MM-dd&lt;/eventdate&gt;
 * &lt;eventtime&gt;HH:mm:ss&lt;/eventtime&gt;&lt;location/&gt;&lt;eventtimeoverride/&gt;&lt;categoryid/&gt;&lt;/event&gt;...&lt;/events&gt;
 * Events without a readable date are dropped; the rest are sorted by date and time.
 */
public class CalendarFeedParser extends DefaultHandler {
	private List<Event> events = new ArrayList<Event>();
	private ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * True unless the events element says otherwise; it stays true when that element is missing.
	 */
	private boolean isShowTime = true;
	private Event event;
	/**
	 * Set by each category start tag and used when that tag closes.
	 */
	private String categoryId;
	private StringBuffer nodeData = new StringBuffer();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarFeedParser() {
		// Strict parsing rejects an out-of-range month or day instead of rolling it into the next
		// month, and such an event is then dropped.
		dateFormat.setLenient(false);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("events")) {
			String showTime = atts.getValue("showtime");
			// A missing attribute, "1" or "true" in any case shows times; any other value, such as
			// "0", hides them.
			isShowTime = showTime == null || showTime.equals("1") || showTime.equalsIgnoreCase("true");
		} else if (localName.equalsIgnoreCase("event")) {
			event = new Event();
		} else if (localName.equalsIgnoreCase("category")) {
			categoryId = atts.getValue("id");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = nodeData.toString().trim();
		nodeData.setLength(0);
		if (event == null) {
			// Categories count only outside events, and only when they carry an id attribute.
			if (localName.equalsIgnoreCase("category") && categoryId != null)
				categories.add(new Category(categoryId, str));
			return;
		}
		if (localName.equalsIgnoreCase("event")) {
			// An event with no eventdate element, or one that failed to parse, is dropped here;
			// this also keeps null dates out of the sort.
			if (event.getDate() != null)
				events.add(event);
			event = null;
		} else if (localName.equalsIgnoreCase("guid")) {
			event.setGuid(str);
		} else if (localName.equalsIgnoreCase("title")) {
			event.setTitle(str);
		} else if (localName.equalsIgnoreCase("link")) {
			event.setUrl(str);
		} else if (localName.equalsIgnoreCase("description")) {
			event.setDescription(str);
		} else if (localName.equalsIgnoreCase("pubdate")) {
			event.setPubDate(str);
		} else if (localName.equalsIgnoreCase("eventdate")) {
			try {
				event.setDate(dateFormat.parse(str));
			} catch (ParseException e) {
				event.setDate(null);
			}
		} else if (localName.equalsIgnoreCase("eventtime") && str.length() > 0) {
			// A blank time keeps the "00:00:00" default, and a blank location leaves location
			// null.
			event.setEventTime(str);
		} else if (localName.equalsIgnoreCase("location") && str.length() > 0) {
			event.setLocation(str);
		} else if (localName.equalsIgnoreCase("eventtimeoverride")) {
			event.setEventTimeOverride(str);
		} else if (localName.equalsIgnoreCase("categoryid")) {
			event.setCategoryId(str);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		Collections.sort(events, new Comparator<Event>() {
			public int compare(Event a, Event b) {
				int byDate = a.getDate().compareTo(b.getDate());
				// On the same day, ties break on the zero-padded time text, so "08:00:00" comes
				// before "13:30:00".
				return byDate != 0 ? byDate : a.getEventTime().compareTo(b.getEventTime());
			}
		});
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	/** The events, or null when the feed held none. */
	public List<Event> getData() {
		return events.isEmpty() ? null : events;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public boolean isShowTime() {
		return isShowTime;
	}
}
