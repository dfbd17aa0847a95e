/*
 * Parses a roster feed with RosterFeedParser through the Feeds helper and checks each participant
 * with its key-value points in order. It also checks that a participant crosses an Android Parcel
 * with its points intact. The last test reuses the parser to show that a new parse replaces the
 * roster.
 */
package com.talredex.Straxis.XAthletics.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talredex.Straxis.XAthletics.Model.Roster;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RosterFeedParserTest {

	/**
	 * The first participant has an image, a description and two points, one with a padded value.
	 * The second has only a name, which gives the empty-points case.
	 */
	private static final String FEED = "<roster>"
			+ "<participant><name> Jane Doe </name><imageurl>http://example.edu/jd.jpg</imageurl>"
			+ "<description>Forward</description>"
			+ "<point><key>Height</key><value>5-10</value></point>"
			+ "<point><key>Year</key><value> Senior </value></point></participant>"
			+ "<participant><name>Ann Roe</name></participant>"
			+ "</roster>";

	@Test
	public void eachParticipantHasItsFieldsAndOwnPointsInOrder() throws Exception {
		RosterFeedParser parser = Feeds.parse(new RosterFeedParser(), FEED);
		assertEquals(2, parser.getData().getParticipants().size());
		Roster.Participant jane = parser.getData().getParticipants().get(0);
		assertEquals("Jane Doe", jane.getName());
		assertEquals("http://example.edu/jd.jpg", jane.getImageURL());
		assertEquals("Forward", jane.getDescription());
		assertEquals(2, jane.getPoints().size());
		assertEquals("Height", jane.getPoints().get(0).getKey());
		assertEquals("5-10", jane.getPoints().get(0).getValue());
		assertEquals("Year", jane.getPoints().get(1).getKey());
		// Point values are trimmed like names: " Senior " becomes "Senior".
		assertEquals("Senior", jane.getPoints().get(1).getValue());
		// a point's key is not the participant's name, and points stay with their participant
		assertEquals("Ann Roe", parser.getData().getParticipants().get(1).getName());
		// The second participant's list is empty rather than null, and none of the first
		// participant's points leak into it.
		assertTrue(parser.getData().getParticipants().get(1).getPoints().isEmpty());
	}

	@Test
	public void aParticipantCrossesAParcelWithItsPoints() throws Exception {
		Roster.Participant jane = Feeds.parse(new RosterFeedParser(), FEED).getData().getParticipants().get(0);
		Parcel parcel = Parcel.obtain();
		jane.writeToParcel(parcel, 0);
		// The read has to start where the write began, so the position is reset to 0 before
		// CREATOR reads from the parcel.
		parcel.setDataPosition(0);
		Roster.Participant copy = Roster.Participant.CREATOR.createFromParcel(parcel);
		assertEquals("Jane Doe", copy.getName());
		assertEquals("http://example.edu/jd.jpg", copy.getImageURL());
		assertEquals("Forward", copy.getDescription());
		assertEquals(2, copy.getPoints().size());
		// Checking the second point shows that the point order survives the parcel.
		assertEquals("Year", copy.getPoints().get(1).getKey());
		assertEquals("Senior", copy.getPoints().get(1).getValue());
	}

	@Test
	public void aNewParseReplacesTheRoster() throws Exception {
		RosterFeedParser parser = Feeds.parse(new RosterFeedParser(), FEED);
		Feeds.parse(parser, "<roster><participant><name>Solo</name></participant></roster>");
		assertEquals(1, parser.getData().getParticipants().size());
		assertEquals("Solo", parser.getData().getParticipants().get(0).getName());
	}
}
