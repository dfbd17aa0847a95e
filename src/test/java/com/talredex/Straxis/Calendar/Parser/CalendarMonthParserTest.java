/*
 * Checks CalendarMonthParser on a feed of per-day event counts. Each day with a readable date and
 * a positive count becomes a DayEventCount, and its date compares equal to any instant of the same
 * calendar day.
 */
package com.talredex.Straxis.Calendar.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.Calendar.Model.DayEventCount;
import com.talredex.jvmhost.Feeds;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthParserTest {

	/**
	 * Apr 2 with 3 and Apr 5 with " 1 " are kept, the latter trimmed. Apr 6 with 0, the unreadable
	 * "April 7" and the count "many" are dropped.
	 */
	private static final String FEED = "<days>"
			+ "<day><date>2012-04-02</date><count>3</count></day>"
			+ "<day><date>2012-04-05</date><count> 1 </count></day>"
			+ "<day><date>2012-04-06</date><count>0</count></day>"
			+ "<day><date>April 7</date><count>2</count></day>"
			+ "<day><date>2012-04-08</date><count>many</count></day>"
			+ "</days>";

	@Test
	public void eachDayGivesItsCountUnderADateEqualToAnyTimeOfThatDay() throws Exception {
		CalendarMonthParser parser = Feeds.parse(new CalendarMonthParser(), FEED);
		DayEventCount day = parser.getData().get(0);
		assertEquals(3, day.getCount());
		assertEquals(1, parser.getData().get(1).getCount());
		Calendar at = new GregorianCalendar(2012, Calendar.APRIL, 2, 15, 42, 7);
		at.set(Calendar.MILLISECOND, 123);
		// equals holds for 15:42:07.123 on the same day, so the date compares by day rather than
		// by instant. One day later it no longer matches.
		assertTrue(day.getDate().equals(at.getTime()));
		at.add(Calendar.DATE, 1);
		assertFalse(day.getDate().equals(at.getTime()));
		// still midnight for the month grid
		assertEquals(new GregorianCalendar(2012, Calendar.APRIL, 2).getTimeInMillis(), day.getDate().getTime());
	}

	@Test
	public void daysWithoutReadableDateOrCountOrWithNoEventsAreLeftOut() throws Exception {
		// Two of the five days are kept, and a feed with no days gives an empty list rather than
		// null.
		assertEquals(2, Feeds.parse(new CalendarMonthParser(), FEED).getData().size());
		assertTrue(Feeds.parse(new CalendarMonthParser(), "<days/>").getData().isEmpty());
	}
}
