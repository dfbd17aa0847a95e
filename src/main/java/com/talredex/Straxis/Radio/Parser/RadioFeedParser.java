/*
 * Builds the station list from the radio feed. A STATION start tag creates a RadioDetails and adds
 * it to the list at once. endElement then stores the trimmed text of TITLE, URL, IMAGE and LOGO on
 * the latest station. startDocument clears the same list object. isToCache and the parcel
 * overrides tell BaseParser to cache the list as RadioDetails parcelables.
 */
package com.talredex.Straxis.Radio.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Radio.Model.RadioDetails;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the radio feed: STATION (TITLE, URL, IMAGE, LOGO)... One RadioDetails per
 * STATION, in feed order. The list is cached as parcelables under "radiostations".
 */
public class RadioFeedParser extends BaseParser {

	private static final String TAG = "RadioFeedParser";
	private StringBuffer nodeData = new StringBuffer();
	private List<RadioDetails> stations = new ArrayList<RadioDetails>();
	private RadioDetails station;

	@Override
	public void startDocument() throws SAXException {
		stations.clear();
		station = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("STATION")) {
			station = new RadioDetails();
			// Added at its start tag, so later fields are set on the object already in the list.
			stations.add(station);
		}
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// A field before any STATION hits a null station; the exception is caught and logged, and
		// parsing goes on.
		try {
			String localData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("TITLE")) {
				station.setTitle(localData);
			} else if (localName.equalsIgnoreCase("URL")) {
				station.setUrl(localData);
			} else if (localName.equalsIgnoreCase("IMAGE")) {
				station.setImageName(localData);
			} else if (localName.equalsIgnoreCase("LOGO")) {
				station.setLogoToken(localData);
			}
		} catch (Exception e) {
			Log.e(TAG, " :raised in endElement()..." + e.toString());
		}
		// Cleared after the try block, so the buffer resets even when an exception was logged.
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	public List<RadioDetails> getParsedData() {
		return stations;
	}

	@Override
	public boolean isToCache() {
		return true;
	}

	@Override
	public String getCacheFileName() {
		return "radiostations";
	}

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return RadioDetails.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return stations;
	}
}
