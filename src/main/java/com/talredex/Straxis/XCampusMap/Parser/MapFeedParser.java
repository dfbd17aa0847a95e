/*
 * Turns the map feed's SAX events into a MapFeed. Opening BUILDINGS, CAMPUS or BUILDING creates
 * the current object of that level, character events collect text, and each closing element stores
 * its trimmed text into the open object. The open building, if any, takes ID, NAME, LATITUDE and
 * LONGITUDE, and the current campus takes them otherwise. Closing BUILDING or CAMPUS appends that
 * object to its parent.
 */
package com.talredex.Straxis.XCampusMap.Parser;

import android.util.Log;

import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the campus map feed. The feed's content replaces that of getMapFeed() when BUILDINGS
 * closes.
 * 
 * <pre>
 * {@code
 * <BUILDINGS>
 * 	<DEFAULTVIEW>map|satellite</DEFAULTVIEW>
 * 	<PINS>1</PINS>
 * 	<CAMPUS default="1">
 * 		<ID/><NAME/><LATITUDE/><LONGITUDE/>
 * 		<BUILDING>
 * 			<ID/><NAME/><DESCRIPTION/><LATITUDE/><LONGITUDE/>
 * 			<ADDRESS1/><ADDRESS2/><CITY/><STATE/><ZIP/><IMAGEURL/>
 * 		</BUILDING>
 * 	</CAMPUS>
 * </BUILDINGS>
 * }
 * </pre>
 */
public class MapFeedParser extends DefaultHandler {

	private static final String TAG = "MapFeedParser";
	private StringBuffer nodeData = new StringBuffer();
	private MapFeed mapFeed = new MapFeed();
	/**
	 * Null until BUILDINGS opens; each new BUILDINGS element starts a fresh one.
	 */
	private MapFeed.Buildings buildings;
	private Campus campus;
	private Building building;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("BUILDINGS")) {
			buildings = new MapFeed.Buildings();
		} else if (localName.equalsIgnoreCase("CAMPUS")) {
			campus = new Campus();
			// A missing default attribute gives null, which is not "1", so that campus is not the
			// default.
			campus.setDefault("1".equals(atts.getValue("default")));
		} else if (localName.equalsIgnoreCase("BUILDING")) {
			building = new Building();
		}
		// Reset at every start, so only the text after the latest opening element is kept for the
		// next close.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		try {
			if (localName.equalsIgnoreCase("DEFAULTVIEW")) {
				buildings.setDefaultView(localData);
			} else if (localName.equalsIgnoreCase("PINS")) {
				// Only the exact trimmed text "1" turns pins on: " 1 " becomes "1" and gives true,
				// while "true" gives false.
				buildings.setPinsEnabled(localData.equals("1"));
			} else if (localName.equalsIgnoreCase("ID")) {
				// A campus's own ID comes before its buildings or after one closes, when building
				// is null, so it goes to the campus.
				if (building != null)
					building.setId(localData);
				else
					campus.setId(localData);
			} else if (localName.equalsIgnoreCase("NAME")) {
				if (building != null)
					building.setName(localData);
				else
					campus.setName(localData);
			} else if (localName.equalsIgnoreCase("LATITUDE")) {
				if (building != null)
					building.setLatitude(localData);
				else
					campus.setCenterLatitude(localData);
			} else if (localName.equalsIgnoreCase("LONGITUDE")) {
				if (building != null)
					building.setLongitude(localData);
				else
					campus.setCenterLongitude(localData);
			} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
				building.setDescription(localData);
			} else if (localName.equalsIgnoreCase("ADDRESS1")) {
				building.setAddress1(localData);
			} else if (localName.equalsIgnoreCase("ADDRESS2")) {
				building.setAddress2(localData);
			} else if (localName.equalsIgnoreCase("CITY")) {
				building.setCity(localData);
			} else if (localName.equalsIgnoreCase("STATE")) {
				building.setState(localData);
			} else if (localName.equalsIgnoreCase("ZIP")) {
				building.setZip(localData);
			} else if (localName.equalsIgnoreCase("IMAGEURL")) {
				building.setImageURL(localData);
			} else if (localName.equalsIgnoreCase("BUILDING")) {
				campus.addBuilding(building);
				// Cleared so that later NAME, ID and coordinate ends go to the campus again.
				building = null;
			} else if (localName.equalsIgnoreCase("CAMPUS")) {
				buildings.addCampus(campus);
			} else if (localName.equalsIgnoreCase("BUILDINGS")) {
				mapFeed.setBuildings(buildings);
			}
		} catch (Exception e) {
			// Any exception, for example DESCRIPTION with no building open, is only logged, and
			// parsing goes on with the next element.
			Log.e(TAG, " :raised in endElement()..." + e.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	public MapFeed getMapFeed() {
		return mapFeed;
	}
}
