package com.talredex.Straxis.Calendar.Parser;

import com.talredex.Straxis.Calendar.Model.DayEventCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the month feed, the number of events of each day that has some:
 * &lt;days&gt;&lt;day&gt;&lt;date&gt;yyyy-MM-dd&lt;/date&gt;&lt;count&gt;n&lt;/count&gt;&lt;/day&gt;...&lt;/days&gt;
 * A day without a readable date or count, or with no events, is left out.
 */
public class CalendarMonthParser extends DefaultHandler {
	private List<DayEventCount> days = new ArrayList<DayEventCount>();
	private String date, count;
	private StringBuffer nodeData = new StringBuffer();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarMonthParser() {
		dateFormat.setLenient(false);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("day"))
			date = count = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = nodeData.toString().trim();
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("date")) {
			date = str;
		} else if (localName.equalsIgnoreCase("count")) {
			count = str;
		} else if (localName.equalsIgnoreCase("day")) {
			try {
				Date day = dateFormat.parse(date);
				int n = Integer.parseInt(count);
				if (n > 0)
					days.add(new DayEventCount(day, n));
			} catch (Exception e) {
				// an unreadable day is skipped
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	/** Never null. */
	public List<DayEventCount> getData() {
		return days;
	}
}
