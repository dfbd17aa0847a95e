/*
 * Builds a list of Station objects from an XML document through SAX callbacks. startElement opens
 * a new Station on each STATION tag and reads its City attribute, and characters collects text
 * into a shared buffer. endElement copies the trimmed buffer into the matching Station field, or
 * appends the Station to the list when the STATION tag closes. The buffer is emptied after each
 * closing tag, so a field receives only the text since the previous end tag. Read the result with
 * getParsedData once parsing has ended.
 */
package com.talredex.Straxis.Weather.Parser;

import android.util.Log;

import com.talredex.Straxis.Weather.Model.Station;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Parser for Current weather data
 */
public class CurrentWeatherParser extends DefaultHandler {
	/**
	 * Created on the first element of any name, so it stays null only if no element was parsed at
	 * all.
	 */
	private List<Station> stations;
	/**
	 * The Station being filled, replaced at each opening STATION tag; field tags write into
	 * whichever one is current.
	 */
	private Station station;
	private StringBuilder nodeData = new StringBuilder();

	/**
	 * Return the weatherUpdate information that have been parsed.
	 */
	public List<Station> getParsedData() {
		return this.stations;
	}

	/**
	 * Called when tag starts ( ex:-<name>AndDevelopment</name>) -- <name>
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		try {
			if (this.stations == null)
				this.stations = new ArrayList<Station>();
			if (localName.equalsIgnoreCase("STATION")) {
				this.station = new Station();
				// The attribute is looked up by the exact name City, while tag names are compared
				// ignoring case.
				this.station.setCity(atts.getValue("City"));
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
		}
	}

	/**
	 * Called when tag closing ( ex:-<name>AndDevelopment</name>) -- </name>
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			String localData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("TEMPERATURE")) {
				// A field tag met before any STATION tag leaves station null; the resulting
				// exception is logged and swallowed by the catch below.
				station.setTemperature(localData);
			} else if (localName.equalsIgnoreCase("RELATIVEHUMIDITY")) {
				station.setRelativeHumidity(localData);
			} else if (localName.equalsIgnoreCase("DEWPOINT")) {
				station.setDewpoint(localData);
			} else if (localName.equalsIgnoreCase("WINDSPEED")) {
				station.setWindSpeed(localData);
			} else if (localName.equalsIgnoreCase("SKYIMAGE")) {
				station.setSkyImage(localData);
			} else if (localName.equalsIgnoreCase("HEATINDEX")) {
				station.setHeatIndex(localData);
			} else if (localName.equalsIgnoreCase("WINDCHILL")) {
				station.setWindChill(localData);
			} else if (localName.equalsIgnoreCase("STATION")) {
				stations.add(station);
			}
			// Empties the shared buffer so the next element does not inherit this element's text.
			nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
		}
	}

	/**
	 * Called to get tag characters ( ex:- AndDevelopment, would include
	 * whitespace)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :rasied in characters()..." + e.toString());
		}
	}

}
