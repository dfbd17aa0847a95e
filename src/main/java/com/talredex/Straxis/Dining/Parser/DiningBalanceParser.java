/*
 * Fills a Balance from SAX events. Text is gathered in a buffer and assigned when one of the three
 * balance tags closes inside a "balances" element, with tag names compared case-insensitively.
 * getModelData hands the result to the login screen.
 */
package com.talredex.Straxis.Dining.Parser;

import android.os.Parcelable;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Dining.Model.Balance;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DiningBalanceParser extends BaseParser {

	private Balance balance;

	private StringBuffer nodeData = new StringBuffer();
	
	private boolean isInsideBalance = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Each "balances" start tag creates a new Balance and replaces the earlier one. The flag
		// is never reset, so matching tags later in the document also update it.
		if(localName.equalsIgnoreCase("balances")){
			balance = new Balance();
			isInsideBalance = true;
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if(isInsideBalance){

			if(localName.equalsIgnoreCase("eagle_bucks"))
				balance.setEagleBucks(nodeData.toString());
			else if(localName.equalsIgnoreCase("sodexo_bucks"))
				balance.setSodexoBucks(nodeData.toString());
			else if(localName.equalsIgnoreCase("meals"))
				balance.setMeals(nodeData.toString());
		}

		// Cleared on every end tag, so a closing parent element holds only the text after its last
		// child, for example whitespace.
		nodeData.setLength(0);


	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may split one text node across several calls, so chunks are appended rather
		// than assigned.
		nodeData.append(ch, start, length);

	}

	@Override
	public boolean isToCache() {
		return false;
	}

	@Override
	public String getCacheFileName() {
		return "balance";
	}

	@Override
	public ParcelType getParcelType() {
		return null;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Balance.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return null;
	}

	@Override
	public Parcelable getModelData() {
		// Stays null until a "balances" start tag has been parsed.
		return balance;
	}

	@Override
	public void setModelData(Parcelable cachedData) {
		balance = (Balance) cachedData;
	}
}
