/*
 * Builds a Roster from the roster feed's SAX events. The current participant and point fields tell
 * endElement where a closing element's trimmed text belongs: into the open point, else into the
 * open participant, else nowhere. startDocument swaps in a fresh Roster, so a roster returned
 * earlier is not changed by a later parse.
 */
package com.talredex.Straxis.XAthletics.Parser;

import android.os.Parcelable;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.XAthletics.Model.Roster;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the athletics roster feed:
 * <pre>
 * &lt;roster&gt;&lt;participant&gt;&lt;name/&gt;&lt;imageurl/&gt;&lt;description/&gt;
 *   &lt;point&gt;&lt;key&gt;Height&lt;/key&gt;&lt;value&gt;6-2&lt;/value&gt;&lt;/point&gt;...
 * &lt;/participant&gt;...&lt;/roster&gt;
 * </pre>
 * Not cached: the cache name could not tell one sport or campus from another.
 */
public class RosterFeedParser extends BaseParser {

	private StringBuffer nodeData = new StringBuffer();
	private Roster roster = new Roster();
	private Roster.Participant participant;
	private Roster.Point point;

	@Override
	public void startDocument() throws SAXException {
		roster = new Roster();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("participant")) {
			participant = new Roster.Participant();
		} else if (localName.equalsIgnoreCase("point") && participant != null) {
			point = new Roster.Point();
		}
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("participant")) {
			roster.getParticipants().add(participant);
			participant = null;
		} else if (point != null) {
			if (localName.equalsIgnoreCase("key")) {
				point.setKey(data);
			} else if (localName.equalsIgnoreCase("value")) {
				point.setValue(data);
			} else if (localName.equalsIgnoreCase("point")) {
				participant.getPoints().add(point);
				point = null;
			}
		} else if (participant != null) {
			if (localName.equalsIgnoreCase("name")) {
				participant.setName(data);
			} else if (localName.equalsIgnoreCase("imageurl")) {
				participant.setImageURL(data);
			} else if (localName.equalsIgnoreCase("description")) {
				participant.setDescription(data);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	public Roster getData() {
		return roster;
	}

	@Override
	public String getCacheFileName() {
		return "athletics_roster";
	}

	/**
	 * The parcel hooks describe only the participant list, with Participant.CREATOR to rebuild it,
	 * so nothing else of the Roster goes through a Parcel.
	 */
	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Roster.Participant.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return roster.getParticipants();
	}
}
