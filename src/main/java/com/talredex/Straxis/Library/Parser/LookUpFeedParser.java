/*
 * SAX handler that opens a Record.Detail at each DETAIL element and fills it as NAME and VALUE
 * close, passing each VALUE to addValue. Elements outside a DETAIL are ignored. The BaseParser
 * overrides supply the same list together with Record.Detail.CREATOR.
 */
package com.talredex.Straxis.Library.Parser;

import android.os.Parcelable;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Library.Model.Record;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the lookup of one item: DETAIL (NAME, VALUE...)... A DETAIL with several VALUE
 * elements becomes one multi-line Detail, its values one per line.
 */
public class LookUpFeedParser extends BaseParser
{
	private StringBuffer nodeData = new StringBuffer();
	private List<Record.Detail> details = new ArrayList<Record.Detail>();
	private Record.Detail detail;

	@Override
	public void startDocument() throws SAXException
	{
		// Clears the list that getData returns, so each parse starts empty.
		details.clear();
		detail = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("DETAIL"))
		{
			detail = new Record.Detail();
			details.add(detail);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		// Text that closes outside a DETAIL, or after one has closed, is dropped. nodeData is
		// already reset above, so that text cannot carry into the next element.
		if (detail == null)
			return;
		if (localName.equalsIgnoreCase("NAME"))
			detail.setName(data);
		else if (localName.equalsIgnoreCase("VALUE"))
			detail.addValue(data);
		else if (localName.equalsIgnoreCase("DETAIL"))
			detail = null;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		nodeData.append(ch, start, length);
	}

	public List<Record.Detail> getData()
	{
		return details;
	}

	@Override
	public String getCacheFileName()
	{
		return "librarylookup";
	}

	@Override
	public ParcelType getParcelType()
	{
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator()
	{
		return Record.Detail.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList()
	{
		return details;
	}

	@Override
	public boolean isToCache()
	{
		// Each lookup is fetched fresh.
		return false;
	}
}
