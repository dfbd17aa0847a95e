/*
 * Parses a small XML calendar feed through Feeds.parse and checks what CalendarFeedParser keeps.
 * Each event element becomes one Event with trimmed text. Missing or empty fields get defaults,
 * and events whose date cannot be read are dropped. The events are sorted by date, then by time,
 * and the root supplies the category list and the showtime flag. The feed lists its events out of
 * order so that the sort can be seen.
 */
package com.talredex.Straxis.Calendar.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.jvmhost.Feeds;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarFeedParserTest {

	/**
	 * e1 has the earliest date though it comes second, and e2 and e3 share a date with e2's time
	 * later. e4 has an unreadable date, e5 has no time, and e3's location is empty.
	 */
	private static final String FEED = "<events showtime=\"0\">"
			+ "<category id=\"2\">Sports</category><category id=\"5\">Arts</category>"
			+ "<event><guid>e2</guid><title>Late game</title><eventdate>2012-04-03</eventdate>"
			+ "<eventtime>19:00:00</eventtime></event>"
			+ "<event><guid>e1</guid><title> Concert </title><link>http://example.edu/e1</link>"
			+ "<description>Music</description><pubdate>2012-03-01</pubdate><eventdate>2012-04-02</eventdate>"
			+ "<eventtime>18:30:00</eventtime><location>Hall A</location>"
			+ "<eventtimeoverride>Evening</eventtimeoverride><categoryid>5</categoryid></event>"
			+ "<event><guid>e3</guid><title>Early game</title><eventdate>2012-04-03</eventdate>"
			+ "<eventtime>09:00:00</eventtime><location></location></event>"
			+ "<event><guid>e4</guid><title>No date</title><eventdate>soon</eventdate></event>"
			+ "<event><guid>e5</guid><title>All day</title><eventdate>2012-04-04</eventdate></event>"
			+ "</events>";

	@Test
	public void eventElementsFillOneEventEach() throws Exception {
		// Index 0 is e1 after sorting, though it is the second event in the feed.
		Event event = Feeds.parse(new CalendarFeedParser(), FEED).getData().get(0);
		assertEquals("e1", event.getGuid());
		// The title " Concert " is trimmed.
		assertEquals("Concert", event.getTitle());
		assertEquals("http://example.edu/e1", event.getUrl());
		assertEquals("Music", event.getDescription());
		assertEquals("2012-03-01", event.getPubDate());
		// The date equals midnight of that day in the default zone, which is how GregorianCalendar
		// builds it.
		assertEquals(new GregorianCalendar(2012, Calendar.APRIL, 2).getTime(), event.getDate());
		assertEquals("18:30:00", event.getEventTime());
		assertEquals("Hall A", event.getLocation());
		assertEquals("Evening", event.getEventTimeOverride());
		assertEquals("5", event.getCategoryId());
	}

	@Test
	public void missingTimeIsAllDayAndEmptyFieldsHaveTheirDefaults() throws Exception {
		CalendarFeedParser parser = Feeds.parse(new CalendarFeedParser(), FEED);
		// Index 3 is e5, last after sorting, which has no eventtime element.
		Event allDay = parser.getData().get(3);
		assertEquals("All day", allDay.getTitle());
		// A missing time is filled in as midnight.
		assertEquals("00:00:00", allDay.getEventTime());
		assertEquals("", allDay.getEventTimeOverride());
		// A missing location element and an empty one (e3, at index 1) both leave location null,
		// while the override defaults to the empty string.
		assertNull(allDay.getLocation());
		assertNull(parser.getData().get(1).getLocation());
	}

	@Test
	public void eventsWithoutReadableDateAreDroppedAndNoEventsGiveNull() throws Exception {
		CalendarFeedParser parser = Feeds.parse(new CalendarFeedParser(), FEED);
		// Five events go in and four come out, because e4's date "soon" cannot be read.
		assertEquals(4, parser.getData().size());
		for (Event event : parser.getData())
			assertFalse(event.getGuid().equals("e4"));
		// With no event elements getData returns null rather than an empty list, unlike the month
		// parser, which returns an empty list for a feed with no days.
		assertNull(Feeds.parse(new CalendarFeedParser(), "<events><category id=\"1\">A</category></events>").getData());
	}

	@Test
	public void eventsAreSortedByDateThenTime() throws Exception {
		CalendarFeedParser parser = Feeds.parse(new CalendarFeedParser(), FEED);
		// Expected order: e1 on Apr 2, then e3 at 09:00 and e2 at 19:00 on Apr 3, then e5 on Apr
		// 4.
		assertEquals("e1", parser.getData().get(0).getGuid());
		assertEquals("e3", parser.getData().get(1).getGuid());
		assertEquals("e2", parser.getData().get(2).getGuid());
		assertEquals("e5", parser.getData().get(3).getGuid());
	}

	@Test
	public void readsCategoriesAndShowTime() throws Exception {
		CalendarFeedParser parser = Feeds.parse(new CalendarFeedParser(), FEED);
		// Categories keep feed order and carry both the id attribute and the element text.
		assertEquals(2, parser.getCategories().size());
		assertEquals("2", parser.getCategories().get(0).getId());
		assertEquals("Sports", parser.getCategories().get(0).getName());
		assertEquals("Arts", parser.getCategories().get(1).getName());
		// showtime="0" turns the flag off.
		assertFalse(parser.isShowTime());
		// showtime defaults to on
		assertTrue(Feeds.parse(new CalendarFeedParser(), "<events/>").isShowTime());
	}
}
