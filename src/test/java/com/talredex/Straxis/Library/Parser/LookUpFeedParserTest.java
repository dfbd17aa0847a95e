/*
 * Checks LookUpFeedParser, which turns each DETAIL into a Record.Detail. A single VALUE gives a
 * trimmed one-line value. Several VALUEs are joined by newlines and mark the detail multi-line. A
 * second parse on the same parser replaces the first result.
 */
package com.talredex.Straxis.Library.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.Library.Model.Record;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookUpFeedParserTest {
	private static final String FEED = "<DETAILS>"
			+ "<DETAIL><NAME>Location</NAME><VALUE> 2nd floor </VALUE></DETAIL>"
			+ "<DETAIL><NAME>Contents</NAME><VALUE>Part 1</VALUE><VALUE>Part 2</VALUE><VALUE>Part 3</VALUE></DETAIL>"
			+ "</DETAILS>";

	@Test
	public void severalValuesAreJoinedOnePerLineAndMarkTheDetailMultiLine() throws Exception {
		List<Record.Detail> details = Feeds.parse(new LookUpFeedParser(), FEED).getData();
		assertEquals(2, details.size());
		assertEquals("Location|2nd floor", details.get(0).getName() + "|" + details.get(0).getValue());
		assertFalse(details.get(0).isMultiLine());
		// Three VALUE elements give "Part 1\nPart 2\nPart 3", with a newline between values and
		// none at the end.
		assertEquals("Contents|Part 1\nPart 2\nPart 3", details.get(1).getName() + "|" + details.get(1).getValue());
		assertTrue(details.get(1).isMultiLine());
	}

	@Test
	public void aSecondLookupReplacesTheFirst() throws Exception {
		LookUpFeedParser parser = Feeds.parse(new LookUpFeedParser(), FEED);
		Feeds.parse(parser, "<DETAILS><DETAIL><NAME>Status</NAME><VALUE>Out</VALUE></DETAIL></DETAILS>");
		// One detail left after the second parse shows the old two were cleared, not kept
		// alongside.
		assertEquals(1, parser.getData().size());
		assertEquals("Status", parser.getData().get(0).getName());
	}
}
