/*
 * Feeds one categories document through CategoryFeedParser using the Feeds helper. The tests check
 * the per-sport categories, the root-level disable flags and the campus list the parser collects.
 * The third test reuses one parser for a second feed, showing that a later parse replaces the
 * campuses and categories instead of adding to them.
 */
package com.talredex.Straxis.XAthletics.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.XAthletics.Model.Category;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFeedParserTest {

	/**
	 * The feed contains padded names, a flag given as "true", an empty flag and flags that are
	 * missing. These cover trimming and the rule that only "1" turns a flag on.
	 */
	private static final String FEED = "<categories scheduledisabled=\"1\" newsdisabled=\"0\">"
			+ "<CAMPUSLIST><campus><CAMPUSNAME> Main </CAMPUSNAME><CAMPUSID>3</CAMPUSID></campus>"
			+ "<campus><CAMPUSNAME>North</CAMPUSNAME><CAMPUSID>4</CAMPUSID></campus></CAMPUSLIST>"
			+ "<category sportid=\"5\" newsenabled=\"1\" scheduleenabled=\"1\" rosterenabled=\"0\" imagegridenabled=\"1\"> Football </category>"
			+ "<category sportid=\"7\" newsenabled=\"true\" scheduleenabled=\"\">Tennis</category>"
			+ "</categories>";

	@Test
	public void eachCategoryHasItsSportIdNameAndFlagsInFeedOrder() throws Exception {
		CategoryFeedParser parser = Feeds.parse(new CategoryFeedParser(), FEED);
		assertEquals(2, parser.getCategories().size());
		Category football = parser.getCategories().get(0);
		assertEquals("5", football.getSportID());
		// The name comes from the element text, with the spaces around Football trimmed.
		assertEquals("Football", football.getName());
		assertTrue(football.isNewsEnabled());
		assertTrue(football.isScheduleEnabled());
		assertFalse(football.isRosterEnabled());
		assertTrue(football.isImageGridEnabled());
		// only "1" enables; other values and missing flags disable
		Category tennis = parser.getCategories().get(1);
		assertEquals("7", tennis.getSportID());
		assertFalse(tennis.isNewsEnabled());
		assertFalse(tennis.isScheduleEnabled());
		assertFalse(tennis.isRosterEnabled());
		assertFalse(tennis.isImageGridEnabled());
	}

	@Test
	public void rootFlagsDisableScheduleAndNewsForTheWholeFeed() throws Exception {
		CategoryFeedParser parser = Feeds.parse(new CategoryFeedParser(), FEED);
		// On the root element, scheduledisabled is "1" and newsdisabled is "0", so only the
		// schedule flag reads as disabled.
		assertTrue(parser.isScheduleDisabled());
		assertFalse(parser.isNewsDisabled());
	}

	@Test
	public void campusListGivesCampusesAndIsNullWithoutOne() throws Exception {
		CategoryFeedParser parser = Feeds.parse(new CategoryFeedParser(), FEED);
		assertEquals(2, parser.getCampuses().size());
		// Campus names are trimmed too, as the padded " Main " shows.
		assertEquals("Main", parser.getCampuses().get(0).getCampusName());
		assertEquals("3", parser.getCampuses().get(0).getCampusID());
		assertEquals("4", parser.getCampuses().get(1).getCampusID());
		// campus names are not categories
		assertEquals("Football", parser.getCategories().get(0).getName());

		// The same parser now reads a second feed that has no CAMPUSLIST element.
		Feeds.parse(parser, "<categories><category sportid=\"1\">Golf</category></categories>");
		// Without a campus list the getter returns null, not an empty list and not the two
		// campuses from the earlier parse.
		assertNull(parser.getCampuses());
		assertEquals(1, parser.getCategories().size());
		assertEquals("Golf", parser.getCategories().get(0).getName());
	}
}
