/*
 * SAX handler that creates Hour objects when HOUR and LINE elements open and fills them as TITLE,
 * DAYS and TIMES close. hour and line point at the open elements and are cleared when those close,
 * so text elements outside them are dropped. The BaseParser overrides name a cache file, mark the
 * result as a list of Parcelables, and supply Hour.CREATOR with the same hours list as the model.
 */
package com.talredex.Straxis.Library.Parser;

import android.os.Parcelable;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Library.Model.Hour;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the library hours feed:
 * HOUR (TITLE, LINE (DAYS, TIMES)...)... One Hour per HOUR element, one Line per LINE.
 */
public class HoursFeedParser extends BaseParser
{
	private StringBuffer nodeData = new StringBuffer();
	private List<Hour> hours = new ArrayList<Hour>();
	private Hour hour;
	private Hour.Line line;

	@Override
	public void startDocument() throws SAXException
	{
		// Clears the list that getData returns, so each parse starts empty.
		hours.clear();
		hour = null;
		line = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("HOUR"))
		{
			hour = new Hour();
			hours.add(hour);
		} else if (localName.equalsIgnoreCase("LINE") && hour != null)
		{
			line = new Hour.Line();
			hour.getLines().add(line);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		String data = nodeData.toString().trim();
		// TITLE is checked first, so a TITLE anywhere inside an open HOUR, even inside a LINE,
		// sets the hour's title.
		if (localName.equalsIgnoreCase("TITLE") && hour != null)
			hour.setTitle(data);
		else if (localName.equalsIgnoreCase("DAYS") && line != null)
			line.setDays(data);
		else if (localName.equalsIgnoreCase("TIMES") && line != null)
			line.setTimes(data);
		else if (localName.equalsIgnoreCase("LINE"))
			line = null;
		else if (localName.equalsIgnoreCase("HOUR"))
			hour = null;
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		nodeData.append(ch, start, length);
	}

	public List<Hour> getData()
	{
		return hours;
	}

	@Override
	public String getCacheFileName()
	{
		return "libraryhours";
	}

	@Override
	public ParcelType getParcelType()
	{
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator()
	{
		return Hour.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList()
	{
		// The same list getData returns; it holds Hour objects, the type of the creator above.
		return hours;
	}

	@Override
	public boolean isToCache()
	{
		return true;
	}
}
