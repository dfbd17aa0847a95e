/*
 * Builds tours from SAX events. startElement opens a new Tour or Place and clears the text buffer,
 * and characters collects text. endElement files the trimmed text into whichever object is open
 * and adds each finished place, waypoint or tour to its parent. A waypoint's coordinates wait in
 * two fields until its end tag builds the GeoPoint. Only endDocument hands the result to the
 * shared TourFeed, so a parse that throws leaves the earlier content in place.
 */
package com.talredex.Straxis.CampusTour.Parser;

import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the tour feed into the shared {@link TourFeed}, which gets the welcome and the tours at
 * the end of the document.
 * 
 * <pre>
 * {@code
 * <TOURFEED>
 * 	<WELCOME><TEXT/><IMAGELINK/></WELCOME>
 * 	<TOUR>
 * 		<PLACE><NAME/><DESCRIPTION/><IMAGELINK/><AUDIOLINK/><VIDEOLINK/><LATITUDE/><LONGITUDE/></PLACE>
 * 		<WAYPOINT><LATITUDE/><LONGITUDE/></WAYPOINT>
 * 	</TOUR>
 * </TOURFEED>
 * }
 * </pre>
 */
public class TourFeedParser extends DefaultHandler {

	private static final String TAG = "TourFeedParser";
	private StringBuffer nodeData = new StringBuffer();
	private ArrayList<Tour> tours = new ArrayList<Tour>();
	private TourFeed.WelcomeDescription welcome = new TourFeed.WelcomeDescription();
	private Tour tour;
	private Place place;
	/**
	 * Set between the WAYPOINT tags so that LATITUDE and LONGITUDE go to the waypoint fields
	 * instead of the current place.
	 */
	private boolean isInWaypoint;
	private double waypointLatitude, waypointLongitude;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("TOUR")) {
			tour = new Tour();
		} else if (localName.equalsIgnoreCase("PLACE")) {
			place = new Place();
		} else if (localName.equalsIgnoreCase("WAYPOINT")) {
			isInWaypoint = true;
		}
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// A failure here, such as a number that does not parse or a place field read while place
		// is null, is logged and drops only that element's value. Parsing goes on.
		try {
			if (localName.equalsIgnoreCase("TEXT")) {
				welcome.setText(localData);
			} else if (localName.equalsIgnoreCase("IMAGELINK")) {
				// place is null outside a PLACE element, which is how the IMAGELINK inside WELCOME
				// is told apart from a stop's IMAGELINK.
				if (place != null)
					place.setImageLink(localData);
				else
					welcome.setImageLink(localData);
			} else if (localName.equalsIgnoreCase("NAME")) {
				place.setName(localData);
			} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
				place.setDescription(localData);
			} else if (localName.equalsIgnoreCase("AUDIOLINK")) {
				place.setAudioLink(localData);
			} else if (localName.equalsIgnoreCase("VIDEOLINK")) {
				place.setVideoLink(localData);
			} else if (localName.equalsIgnoreCase("LATITUDE")) {
				if (isInWaypoint)
					waypointLatitude = Double.parseDouble(localData);
				else
					place.setLatitude(Double.parseDouble(localData));
			} else if (localName.equalsIgnoreCase("LONGITUDE")) {
				if (isInWaypoint)
					waypointLongitude = Double.parseDouble(localData);
				else
					place.setLongitude(Double.parseDouble(localData));
			} else if (localName.equalsIgnoreCase("WAYPOINT")) {
				// Degrees become microdegrees as in Place, e.g. 40.5 becomes 40500000. The fields
				// are not reset, so a waypoint missing a coordinate reuses the previous waypoint's
				// value.
				tour.addWaypoint(new GeoPoint((int) (waypointLatitude * 1E6),
						(int) (waypointLongitude * 1E6)));
				isInWaypoint = false;
			} else if (localName.equalsIgnoreCase("PLACE")) {
				tour.addPlace(place);
				place = null;
			} else if (localName.equalsIgnoreCase("TOUR")) {
				tours.add(tour);
			}
		} catch (Exception e) {
			Log.e(TAG, " :raised in endElement()..." + e.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		TourFeed.getInstance().setWelcomeDescription(welcome);
		TourFeed.getInstance().setTours(tours);
	}
}
