/*
 * Checks how TourFeedParser fills the shared TourFeed singleton from a tour feed: the welcome
 * block, tours holding places in feed order, waypoints kept apart from places, and when the
 * singleton is written. Each test parses through Feeds.parse and then reads
 * TourFeed.getInstance(), so all tests share one object. The @Before step clears its tours so no
 * test sees another's result.
 */
package com.talredex.Straxis.CampusTour.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourFeedParserTest {

	/**
	 * Two tours. The first interleaves two places with two waypoints, and its second place has no
	 * IMAGELINK. The second tour has one place and no WAYPOINT at all, which the waypoint and
	 * empty-field assertions rely on.
	 */
	private static final String FEED = "<TOURFEED>"
			+ "<WELCOME><TEXT> Welcome to campus </TEXT><IMAGELINK>http://example.edu/welcome.jpg</IMAGELINK></WELCOME>"
			+ "<TOUR>"
			+ "<PLACE><NAME>Library</NAME><DESCRIPTION>Books</DESCRIPTION><IMAGELINK>http://example.edu/lib.jpg</IMAGELINK>"
			+ "<AUDIOLINK>http://example.edu/lib.mp3</AUDIOLINK><VIDEOLINK>dQw4w9WgXcQ</VIDEOLINK>"
			+ "<LATITUDE>30.2101</LATITUDE><LONGITUDE>-92.0199</LONGITUDE></PLACE>"
			+ "<WAYPOINT><LATITUDE>30.2105</LATITUDE><LONGITUDE>-92.0195</LONGITUDE></WAYPOINT>"
			+ "<PLACE><NAME>Union</NAME><LATITUDE>30.2110</LATITUDE><LONGITUDE>-92.0190</LONGITUDE></PLACE>"
			+ "<WAYPOINT><LATITUDE>30.2108</LATITUDE><LONGITUDE>-92.0192</LONGITUDE></WAYPOINT>"
			+ "</TOUR>"
			+ "<TOUR><PLACE><NAME>Stadium</NAME><LATITUDE>30.2</LATITUDE><LONGITUDE>-92.0</LONGITUDE></PLACE></TOUR>"
			+ "</TOURFEED>";

	@Before
	public void clearFeed() {
		// Without this reset the assertNull in the last test could see tours left by an earlier
		// test.
		TourFeed.getInstance().setTours(null);
	}

	@Test
	public void welcomeTakesTextAndImageOutsideAnyPlace() throws Exception {
		Feeds.parse(new TourFeedParser(), FEED);
		assertEquals("Welcome to campus", TourFeed.getInstance().getWelcomeDescription().getText());
		assertEquals("http://example.edu/welcome.jpg", TourFeed.getInstance().getWelcomeDescription().getImageLink());
	}

	@Test
	public void toursHoldTheirPlacesInFeedOrder() throws Exception {
		Feeds.parse(new TourFeedParser(), FEED);
		List<Tour> tours = TourFeed.getInstance().getTours();
		assertEquals(2, tours.size());
		assertEquals(2, tours.get(0).getPlaceList().size());
		assertEquals("Union", tours.get(0).getPlaceList().get(1).getName());
		assertEquals("Stadium", tours.get(1).getPlaceList().get(0).getName());
		Place library = tours.get(0).getPlaceList().get(0);
		assertEquals("Books", library.getDescription());
		assertEquals("http://example.edu/lib.jpg", library.getImageLink());
		assertEquals("http://example.edu/lib.mp3", library.getAudioLink());
		assertEquals("dQw4w9WgXcQ", library.getVideoLink());
		assertEquals(30.2101, library.getLatitude(), 1e-9);
		// The E6 form is the degree value times one million: -92.0199 × 1e6 = -92019900. The
		// tolerance of 1 absorbs floating-point rounding.
		assertEquals(-92019900, library.getLongitude1E6(), 1);
		// A place with no IMAGELINK element reports an empty string, not null.
		assertEquals("", tours.get(0).getPlaceList().get(1).getImageLink());
	}

	@Test
	public void waypointCoordinatesGoToThePathNotThePlaces() throws Exception {
		Feeds.parse(new TourFeedParser(), FEED);
		Tour tour = TourFeed.getInstance().getTours().get(0);
		assertEquals(2, tour.getWaypoints().size());
		// 30.2105 × 1e6 = 30210500, so the first waypoint keeps its own latitude and not the
		// Library's.
		assertEquals(30210500, tour.getWaypoints().get(0).getLatitudeE6(), 1);
		assertEquals(-92019200, tour.getWaypoints().get(1).getLongitudeE6(), 1);
		assertEquals(30.2110, tour.getPlaceList().get(1).getLatitude(), 1e-9);
		// A tour without WAYPOINT elements still has a list, just an empty one, so size() does not
		// throw.
		assertEquals(0, TourFeed.getInstance().getTours().get(1).getWaypoints().size());
	}

	@Test
	public void theSharedFeedIsFilledOnlyAtTheEndAndReplacedByALaterParse() throws Exception {
		TourFeedParser parser = new TourFeedParser();
		// Calling the SAX callbacks by hand without endDocument shows that a finished TOUR alone
		// does not write the singleton.
		parser.startDocument();
		parser.startElement("", "TOUR", "TOUR", null);
		parser.endElement("", "TOUR", "TOUR");
		assertNull(TourFeed.getInstance().getTours());
		Feeds.parse(new TourFeedParser(), FEED);
		// The second parse replaces the tours of the first rather than appending to them, so one
		// tour, Gym, remains.
		Feeds.parse(new TourFeedParser(), "<TOURFEED><TOUR><PLACE><NAME>Gym</NAME></PLACE></TOUR></TOURFEED>");
		assertEquals(1, TourFeed.getInstance().getTours().size());
		assertEquals("Gym", TourFeed.getInstance().getTours().get(0).getPlaceList().get(0).getName());
	}
}
