/*
 * Checks HoursFeedParser. Each HOUR becomes an Hour with its trimmed title and its LINE entries as
 * day and time pairs, while the feed-level TITLE outside any HOUR produces no entry. Parsing again
 * with the same parser replaces the earlier list instead of adding to it.
 */
package com.talredex.Straxis.Library.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Straxis.Library.Model.Hour;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoursFeedParserTest {
	private static final String FEED = "<HOURS><TITLE>Library hours</TITLE>"
			+ "<HOUR><TITLE> Main Library </TITLE>"
			+ "<LINE><DAYS>Mon - Thu</DAYS><TIMES>7am - 11pm</TIMES></LINE>"
			+ "<LINE><DAYS>Fri</DAYS><TIMES>7am - 6pm</TIMES></LINE></HOUR>"
			+ "<HOUR><TITLE>Law Library</TITLE><LINE><TIMES>Closed</TIMES></LINE></HOUR>"
			+ "</HOURS>";

	@Test
	public void eachHourKeepsItsTitleAndLinesAndTheFeedTitleIsNoHour() throws Exception {
		List<Hour> hours = Feeds.parse(new HoursFeedParser(), FEED).getData();
		assertEquals(2, hours.size());
		// The title's surrounding spaces are trimmed.
		assertEquals("Main Library", hours.get(0).getTitle());
		assertEquals(2, hours.get(0).getLines().size());
		Hour.Line fri = hours.get(0).getLines().get(1);
		assertEquals("Fri|7am - 6pm", fri.getDays() + "|" + fri.getTimes());
		Hour.Line law = hours.get(1).getLines().get(0);
		// Law Library's LINE has no DAYS, so days is empty and the joined string shows two bars in
		// a row.
		assertEquals("Law Library||Closed", hours.get(1).getTitle() + "|" + law.getDays() + "|" + law.getTimes());
	}

	@Test
	public void aSecondParseReplacesTheFirst() throws Exception {
		HoursFeedParser parser = Feeds.parse(new HoursFeedParser(), FEED);
		// The second feed has one HOUR with no LINE. Only the count and the title are checked.
		Feeds.parse(parser, "<HOURS><HOUR><TITLE>Summer</TITLE></HOUR></HOURS>");
		assertEquals(1, parser.getData().size());
		assertEquals("Summer", parser.getData().get(0).getTitle());
	}
}
