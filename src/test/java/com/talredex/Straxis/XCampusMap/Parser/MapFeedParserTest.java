/*
 * Checks MapFeedParser against one inline XML feed that holds two campuses. Feeds.parse hands back
 * the parser, and its getMapFeed() holds the result. The parse helper goes straight down to
 * MapFeed.Buildings, so most tests see only the feed-level settings and the campus list. The tests
 * cover the feed settings, which element fills campus fields and which fills building fields,
 * replacement of earlier data on a reused parser, the natural ordering of Building, and a full
 * Parcel round trip of the parsed MapFeed.
 */
package com.talredex.Straxis.XCampusMap.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;
import com.talredex.jvmhost.Feeds;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapFeedParserTest {

	/**
	 * The non-default campus comes first in the XML, so index 1 in the tests is the default campus
	 * "Main". Only the library building carries the optional description, address and image
	 * fields. Its lowercase name sits among capitalised ones for the sort test.
	 */
	private static final String FEED = "<BUILDINGS><DEFAULTVIEW>satellite</DEFAULTVIEW><PINS>1</PINS>"
			+ "<CAMPUS default=\"0\"><ID>2</ID><NAME>North</NAME><LATITUDE>30.3</LATITUDE><LONGITUDE>-92.1</LONGITUDE>"
			+ "<BUILDING><ID>21</ID><NAME>Annex</NAME><LATITUDE>30.31</LATITUDE><LONGITUDE>-92.11</LONGITUDE></BUILDING>"
			+ "</CAMPUS>"
			+ "<CAMPUS default=\"1\"><ID>1</ID><NAME>Main</NAME><LATITUDE>30.21</LATITUDE><LONGITUDE>-92.02</LONGITUDE>"
			+ "<BUILDING><ID>11</ID><NAME>library</NAME><DESCRIPTION>Books</DESCRIPTION>"
			+ "<LATITUDE>30.2101</LATITUDE><LONGITUDE>-92.0199</LONGITUDE><ADDRESS1>400 E Magnolia</ADDRESS1>"
			+ "<CITY>Magnolia Bend</CITY><STATE>LA</STATE><ZIP>70503</ZIP><IMAGEURL>http://example.edu/lib.jpg</IMAGEURL></BUILDING>"
			+ "<BUILDING><ID>12</ID><NAME>Hall</NAME><LATITUDE>30.2</LATITUDE><LONGITUDE>-92.0</LONGITUDE></BUILDING>"
			+ "<BUILDING><ID>13</ID><NAME>Arena</NAME><LATITUDE>30.2</LATITUDE><LONGITUDE>-92.0</LONGITUDE></BUILDING>"
			+ "</CAMPUS></BUILDINGS>";

	/**
	 * Each call builds a fresh parser, so parsing FEED twice in one test gives two separate object
	 * graphs that share no state.
	 */
	private static MapFeed.Buildings parse(String xml) throws Exception {
		return Feeds.parse(new MapFeedParser(), xml).getMapFeed().getBuildings();
	}

	@Test
	public void feedSettingsGiveViewAndPins() throws Exception {
		assertEquals("satellite", parse(FEED).getDefaultView());
		assertTrue(parse(FEED).isPinsEnabled());
		// A feed with only PINS and no campus still parses; "0" must turn pins off, just as "1"
		// above turns them on.
		assertFalse(parse("<BUILDINGS><PINS>0</PINS></BUILDINGS>").isPinsEnabled());
	}

	@Test
	public void idNameAndCoordinatesGoToTheCampusOutsideBuildingsAndToTheBuildingInside() throws Exception {
		ArrayList<Campus> campuses = parse(FEED).getCampus();
		assertEquals(2, campuses.size());
		Campus main = campuses.get(1);
		assertEquals("1", main.getId());
		assertEquals("Main", main.getName());
		assertTrue(main.isDefault());
		// isDefault follows the default attribute: "1" gives true and "0" gives false.
		assertFalse(campuses.get(0).isDefault());
		// The campus's own LATITUDE and LONGITUDE sit beside its BUILDING elements, yet they must
		// land on the campus center and not on any building. The values stay as the feed's text
		// strings, not parsed numbers.
		assertEquals("30.21", main.getCenterLatitude());
		assertEquals("-92.02", main.getCenterLongitude());
		assertEquals(3, main.getBuildings().size());
		assertEquals(1, campuses.get(0).getBuildings().size());
		Building library = main.getBuildings().get(0);
		assertEquals("11", library.getId());
		assertEquals("library", library.getName());
		assertEquals("30.2101", library.getLatitude());
		assertEquals("-92.0199", library.getLongitude());
		assertEquals("Books", library.getDescription());
		assertEquals("400 E Magnolia", library.getAddress1());
		// ADDRESS2 is absent from the feed, and the getter is expected to return an empty string,
		// not null.
		assertEquals("", library.getAddress2());
		assertEquals("Magnolia Bend", library.getCity());
		assertEquals("LA", library.getState());
		assertEquals("70503", library.getZip());
		assertEquals("http://example.edu/lib.jpg", library.getImageURL());
	}

	@Test
	public void aParsedFeedReplacesBuildingsSetBefore() throws Exception {
		MapFeedParser parser = new MapFeedParser();
		// Fills the reused parser's feed with a complete parsed result first, so that the next
		// parse has earlier campuses to replace.
		parser.getMapFeed().setBuildings(Feeds.parse(new MapFeedParser(), FEED).getMapFeed().getBuildings());
		Feeds.parse(parser, "<BUILDINGS><CAMPUS><ID>9</ID></CAMPUS></BUILDINGS>");
		// One campus, not three: the second parse must discard the two earlier campuses rather
		// than append to them.
		assertEquals(1, parser.getMapFeed().getBuildings().getCampus().size());
		assertEquals("9", parser.getMapFeed().getBuildings().getCampus().get(0).getId());
	}

	@Test
	public void buildingsSortByNameIgnoringCase() throws Exception {
		ArrayList<Building> buildings = parse(FEED).getCampus().get(1).getBuildings();
		// Collections.sort sorts the campus's own list in place using Building's compareTo. The
		// feed order library, Hall, Arena must come out as Arena, Hall, library.
		Collections.sort(buildings);
		assertEquals("Arena", buildings.get(0).getName());
		assertEquals("Hall", buildings.get(1).getName());
		assertEquals("library", buildings.get(2).getName());
	}

	@Test
	public void theFeedCrossesAParcelWhole() throws Exception {
		MapFeed feed = Feeds.parse(new MapFeedParser(), FEED).getMapFeed();
		Parcel parcel = Parcel.obtain();
		feed.writeToParcel(parcel, 0);
		// Rewinds the parcel so the creator reads from the start of what writeToParcel wrote, not
		// from the end of the written data.
		parcel.setDataPosition(0);
		MapFeed.Buildings copy = MapFeed.CREATOR.createFromParcel(parcel).getBuildings();
		// The parcel is recycled before the asserts, which then touch only the objects read from
		// it.
		parcel.recycle();
		assertEquals("satellite", copy.getDefaultView());
		assertTrue(copy.isPinsEnabled());
		Campus main = copy.getCampus().get(1);
		assertTrue(main.isDefault());
		assertEquals("-92.02", main.getCenterLongitude());
		assertEquals("70503", main.getBuildings().get(0).getZip());
		// Arena still at index 2 shows that building order survives the round trip as parsed.
		assertEquals("Arena", main.getBuildings().get(2).getName());
	}
}
