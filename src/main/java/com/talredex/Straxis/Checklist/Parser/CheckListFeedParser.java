/*
 * Builds a list of CheckList objects from a SAX stream of checklist XML. startElement creates a
 * checklist or an item, characters gathers text, and endElement stores that text in the field
 * named by the closing tag. The isInItem flag decides whether that field belongs to the current
 * item or the current checklist. For caching, the parsed list is handed to the base class as a
 * Parcelable list with CheckList.CREATOR, under the file name "checklist".
 */
package com.talredex.Straxis.Checklist.Parser;

import android.os.Parcelable;

import com.talredex.Straxis.Checklist.Model.CheckList;
import com.talredex.Straxis.Common.Parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CheckListFeedParser extends BaseParser {
	private List<CheckList> checklists = new ArrayList<CheckList>();
	private CheckList checkListData; // Temporary variable
	private CheckList checkListItem; // Temporary variable
	private StringBuffer nodeData = new StringBuffer();
	/**
	 * True between an ITEM start tag and its end tag, so DESCRIPTION and ISERVGUID go to the item
	 * instead of the checklist.
	 */
	private boolean isInItem=false;

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {

			if (localName.equalsIgnoreCase("CHECKLIST")) {
				checkListData = null;
				checkListData = new CheckList();
			} else if (localName.equalsIgnoreCase("ITEM")) {
				//set to true if we inside item
				isInItem=true;
				checkListItem = new CheckList();
				// If the id attribute is missing or not a number, the exception is caught after
				// the item is created, so its itemId stays -1.
				checkListItem.setItemId(Integer.parseInt(atts.getValue("id")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
		
		try{
			if(isInItem){
				// Item titles come from TITLE, while checklist names come from NAME.
				if (localName.equalsIgnoreCase("TITLE")) {
					checkListItem.setCheckListName(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("ISERVGUID")) {
					checkListItem.setCheckListServGuid(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("ITEM")) {
					
					// An item attaches to the checklist opened before it, and the flag marks that
					// checklist as having items.
					checkListData.getCheckListItems().add(checkListItem);
					checkListData.setCheckItems(true);
					isInItem=false;
				}else if (localName.equalsIgnoreCase("DESCRIPTION")) {
					checkListItem.setCheckListDesc(nodeData.toString().trim());
				}else if (localName.equalsIgnoreCase("LINK")) {
					checkListItem.setItemLink(nodeData.toString().trim());
				}
			}else{
				if (localName.equalsIgnoreCase("NAME")) {
					checkListData.setCheckListName(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
					checkListData.setCheckListDesc(nodeData.toString().trim());
				}else if (localName.equalsIgnoreCase("ISERVGUID")) {
					checkListData.setCheckListServGuid(nodeData.toString().trim());
				}else if (localName.equalsIgnoreCase("CHECKLIST")) {
					checklists.add(checkListData);
				}
			}
			// Cleared after every closing tag so the next element's text starts empty; characters
			// may deliver one element's text in several chunks.
			nodeData.setLength(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same list object that getModelList gives the base class.
	 */
	public List<CheckList> getData() {
		return checklists;
	}

	public void characters(char ch[], int start, int length) {

		try{
			nodeData.append(ch, start, length);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return CheckList.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return checklists;
	}

	@Override
	public Parcelable getModelData() {
		return null;
	}

	@Override
	public boolean isToCache() {
		return true;
	}

	@Override
	public String getCacheFileName() {
		return "checklist";
	}

	@Override
	public void setModelData(Parcelable obj) {
		
	}
}
