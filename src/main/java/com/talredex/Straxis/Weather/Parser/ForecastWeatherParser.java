/*
 * Turns forecast XML into a list of forecast blocks, each block a list of DayForecast entries. A
 * FORECAST start tag opens a new day list. A tag whose name starts with DAY and a digit opens a
 * new DayForecast when that digit is higher than the last one seen. endElement copies the trimmed
 * text of each field tag into the current DayForecast. A closing FORECAST tag appends the day list
 * and resets the day counter, so the next block starts again from day one.
 */
package com.talredex.Straxis.Weather.Parser;

import android.util.Log;

import com.talredex.Straxis.Weather.Model.DayForecast;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Parser for Forecast weather data
 */
public class ForecastWeatherParser extends DefaultHandler {
	private StringBuilder nodeData = new StringBuilder();
	private ArrayList<List<DayForecast>> forecasts = new ArrayList<List<DayForecast>>();
	/**
	 * Highest day digit seen in the current FORECAST block; tags with the same or a lower digit
	 * keep writing to the existing DayForecast.
	 */
	private int lastFetchedDay = 0;
	private List<DayForecast> data;
	private DayForecast dayForecast;
		
	/**
	 * Return the weatherUpdate information that have been parsed.
	 */
	public ArrayList<List<DayForecast>> getParsedData() {
		return this.forecasts;
	}

	/**
	 * Called when tag starts ( ex:-<name>AndDevelopment</name>) -- <name>
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	
		if(localName.equals("FORECAST")) {
			this.data = new ArrayList<DayForecast>();
		}
		if(localName.startsWith("DAY")) {
			// Takes only the single character after DAY, so a name beginning DAY3 gives 3; a
			// shorter name or a non-digit there throws, and this method has no catch.
			String dayCount = localName.substring(3, 4);
			int iDayCount = Integer.parseInt(dayCount);
			// For example, tags for DAY1 then DAY2: the first DAY1 tag creates entry 1, later DAY1
			// tags reuse it, and the first DAY2 tag creates entry 2.
			if(iDayCount > lastFetchedDay) {
				this.dayForecast = new DayForecast();
				this.data.add(dayForecast);
				lastFetchedDay = iDayCount;
			}
		} 
	}

	/**
	 * Called when tag closing ( ex:-<name>AndDevelopment</name>) -- </name>
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			String localData = nodeData.toString().trim();
			// Names are matched with contains and tested in this order, so a name holding more
			// than one of these words goes to the first match.
			if (localName.contains("FCST_VALID_DAY")) {
				dayForecast.setDate(localData);
			} else if(localName.contains("DOW")) {
				dayForecast.setDayOfWeek(localData);
			} else if(localName.contains("HITMPF")) {
				dayForecast.setMaxTemp(localData);
			} else if(localName.contains("LOTMPF")) {
				dayForecast.setMinTemp(localData);
			} else if(localName.contains("POP")) {
				dayForecast.setPrecipitation(localData);
			} else if(localName.contains("SKY24")) {
				dayForecast.setSkyImage(localData);
			} else if(localName.contains("SUNRISE")) {
				dayForecast.setSunRise(localData);
			} else if(localName.contains("SUNSET")) {
				dayForecast.setSunSet(localData);
			} else if (localName.contains("FORECAST")) {
				lastFetchedDay = 0;
				// The list object itself is stored; a fresh list is made only at the next FORECAST
				// start tag.
				forecasts.add(this.data);
			}
			nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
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
			Log.e(this.getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}

}
