/*
 * Builds a list of Record objects from a SAX stream of search results. startElement opens a record
 * or a detail, characters collects text into one shared buffer, and endElement trims that text and
 * stores it on the open detail, or on the open record when no detail is open. startDocument makes
 * a new list, and that list is what getData and getModelList return. The BaseParser overrides
 * describe it as an uncached parcelable list of Records.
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
 * SAX handler for catalogue search results: RECORD (BOOKID, TITLE, AUTHOR, PUBLISHER, STATUS,
 * IMAGEURL, CALLNUMBER, DETAIL (NAME, VALUE...)...)... One instance serves every search, so each
 * document gets a new list and the list of an earlier search, held by the screen, stays as it was.
 */
public class SearchFeedParser extends BaseParser
{
	private StringBuffer nodeData = new StringBuffer();
	private List<Record> records = new ArrayList<Record>();
	private Record record;
	private Record.Detail detail;

	@Override
	public void startDocument() throws SAXException
	{
		// A new list per document, so a list returned before keeps its contents. The open record
		// and detail are dropped, so nothing carries over from a parse that stopped halfway.
		records = new ArrayList<Record>();
		record = null;
		detail = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Text is reset at each start tag, so text before a child element never prefixes the
		// child's value.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("RECORD"))
		{
			record = new Record();
			records.add(record);
		} else if (localName.equalsIgnoreCase("DETAIL") && record != null)
		{
			detail = new Record.Detail();
			record.getDescription().add(detail);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// The text is read and cleared before any branch, so whitespace between sibling end tags
		// never reaches the next element.
		String data = nodeData.toString().trim();
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("RECORD"))
		{
			record = null;
			return;
		}
		// Elements outside a RECORD are dropped, since no record can receive them.
		if (record == null)
			return;
		// While a detail is open, only NAME, VALUE and DETAIL are handled, so record fields inside
		// a DETAIL never reach the record. Example: NAME Year, VALUE 1999, VALUE 2001 gives a
		// detail named Year with two values.
		if (detail != null)
		{
			if (localName.equalsIgnoreCase("NAME"))
				detail.setName(data);
			else if (localName.equalsIgnoreCase("VALUE"))
				detail.addValue(data);
			else if (localName.equalsIgnoreCase("DETAIL"))
				detail = null;
		} else if (localName.equalsIgnoreCase("BOOKID"))
			record.setBookid(data);
		else if (localName.equalsIgnoreCase("TITLE"))
			record.setBookTitle(data);
		else if (localName.equalsIgnoreCase("AUTHOR"))
			record.setAuthor(data);
		else if (localName.equalsIgnoreCase("PUBLISHER"))
			record.setPublisher(data);
		else if (localName.equalsIgnoreCase("STATUS"))
			record.setStatus(data);
		else if (localName.equalsIgnoreCase("IMAGEURL"))
			record.setImageURL(data);
		else if (localName.equalsIgnoreCase("CALLNUMBER"))
			record.setCallNumber(data);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		nodeData.append(ch, start, length);
	}

	public List<Record> getData()
	{
		return records;
	}

	@Override
	public String getCacheFileName()
	{
		return "librarysearch";
	}

	@Override
	public ParcelType getParcelType()
	{
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator()
	{
		return Record.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList()
	{
		return records;
	}

	@Override
	public boolean isToCache()
	{
		// Every search is fetched fresh.
		return false;
	}
}
