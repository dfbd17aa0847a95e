/*
 * Builds a Dining tree from SAX events: one dining root, places, up to three nested folder levels,
 * and recipe items. startElement creates objects from tag attributes and tracks the folder that
 * should receive items. endElement copies buffered text into item fields and attaches each
 * finished child to its parent. Item field tags match case-insensitively, while structure tags
 * must match exactly. The parser reports itself as cacheable under "dining", with Dining.CREATOR
 * as the creator for cached data.
 */
package com.talredex.Straxis.Dining.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Dining.Model.Dining;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DiningParser extends BaseParser {

	private static final String TAG = "ConfigFeedParser";

	private static final String DINING = "dining";
	private static final String PLACES = "places";
	private static final String PLACE = "place";
	private static final String FOLDER1 = "folder1";
	private static final String FOLDER2 = "folder2";
	private static final String FOLDER3 = "folder3";
	private static final String SORT = "sort";
	private static final String LINK = "link";
	private static final String ITEM = "item";
	private static final String COST = "cost";
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String CATEGORIES = "categories";
	private static final String CATEGORY = "category";
	private static final String FIELD = "field";
	private static final String SECTION = "section";
	private static final String PAYMENTS = "payments";
	private static final String PAYMENT = "payment";
	private static final String MENU = "menu";
	private static final String ISERVGUID = "iservguid";

	/**
	 * Holds the text of the element being read and is emptied at every end tag.
	 */
	private StringBuffer nodeData = new StringBuffer();

	private boolean isInPlace;
	/**
	 * While true, endElement only handles item fields, so place and folder end tags inside an item
	 * are ignored.
	 */
	private boolean isInItem;

	private Dining dining;
	private Dining.DiningPlace diningPlace;
	/**
	 * One slot per nesting level, reused for each new folder at that depth. A folder is attached
	 * to its parent only when it closes.
	 */
	private Dining.Folder folder1, folder2, folder3;
	private Dining.RecipeItem item;
	/**
	 * The folder that receives items. Example:
	 * <folder1><folder2><item/></folder2><item/></folder1> puts the first item in folder2, then
	 * closing folder2 points this back at folder1, so the second item goes there.
	 */
	private Dining.Folder currentFolder;








	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Getting the value of a node

		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :raised in characters()..." + e.toString());
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// The item branch is checked first. Closing an item adds it to currentFolder, and an item
		// outside any folder (currentFolder null) is not added anywhere.
		if (isInItem) {
			if (localName.equalsIgnoreCase(ISERVGUID)) {

				item.setiServGuid(nodeData.toString());
			}

			else if (localName.equalsIgnoreCase(COST)) {

				item.setCost(nodeData.toString());

			} else if (localName.equalsIgnoreCase(NAME)) {

				item.setName(nodeData.toString());
			} else if (localName.equalsIgnoreCase(DESCRIPTION)) {
				item.setDescription(nodeData.toString());
			}

			else if (localName.equalsIgnoreCase(CATEGORY)) {
				item.setCategory(nodeData.toString());
			}

			else if (localName.equalsIgnoreCase(ITEM)) {
				if (currentFolder != null)
					currentFolder.addItem(item);
				isInItem = false;
			}

		}

		else if (isInPlace) {
			// Structure tags use case-sensitive equals, unlike the item fields above.
			if (localName.equals(PLACE)) {
				dining.addPlace(diningPlace);
				isInPlace = false;
			} else if (localName.equals(FOLDER3)) {
				// folder3 is attached only after all its children are read, and items that follow
				// go to folder2 again.
				folder2.addFolder(folder3);
				currentFolder = folder2;
			} else if (localName.equals(FOLDER2)) {
				folder1.addFolder(folder2);
				currentFolder = folder1;
			} else if (localName.equals(FOLDER1)) {
				diningPlace.addFolder(folder1);
				// After a top-level folder closes, items are not collected until the next folder1
				// starts.
				currentFolder = null;
			}

		}
		// Runs for every end tag, including ones not matched above.
		nodeData.setLength(0);

	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Creating the model and list objects

		if (localName.equals(DINING)) {

			dining = new Dining();
		} else if (localName.equals(PLACE)) {
			diningPlace = new Dining.DiningPlace();
			isInPlace = true;
			
			// Guid and name come from attributes. SAX returns null for an absent attribute, so the
			// place field is left null.
			diningPlace.setiServGuid(attributes.getValue(ISERVGUID));
			diningPlace.setName(attributes.getValue(NAME));

		} else if (localName.equals(FOLDER1)) {
			folder1 = new Dining.Folder();
			setFolderProperties(folder1, attributes);
			currentFolder = folder1;

		} else if (localName.equals(FOLDER2)) {
			// A folder2 needs an earlier folder1 in the document. The parent is flagged as having
			// subfolders before the child exists.
			folder1.setHasSubFolder(true);
			folder2 = new Dining.Folder();
			setFolderProperties(folder2, attributes);
			currentFolder = folder2;
		} else if (localName.equals(FOLDER3)) {
			folder2.setHasSubFolder(true);
			folder3 = new Dining.Folder();
			setFolderProperties(folder3, attributes);
			currentFolder = folder3;
		} else if (localName.equals(ITEM)) {
			isInItem = true;
			// The folder is marked as having items as soon as an item starts, before the item is
			// complete.
			if (currentFolder != null)
				currentFolder.setHasItems(true);
			item = new Dining.RecipeItem();

		}
	}

	private void setFolderProperties(Dining.Folder folder, Attributes attributes){

		folder.setFolderLink(attributes.getValue(LINK));
		folder.setFolderName(attributes.getValue(NAME));
		// The sort attribute must be a decimal integer. If it is missing or not a number,
		// NumberFormatException leaves startElement and ends the parse.
		folder.setFolderSort(Integer.parseInt(attributes.getValue(SORT)));
		folder.setiServGuid(attributes.getValue(ISERVGUID));
	}
	@Override
	public boolean isToCache() {
		return true;
	}

	@Override
	public String getCacheFileName() {
		return "dining";
	}

	@Override
	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Dining.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return null;
	}

	@Override
	public Parcelable getModelData() {
		return dining;
	}

	@Override
	public void setModelData(Parcelable cachedData) {
		// Cached data must be a Dining, or the cast throws ClassCastException.
		dining = (Dining) cachedData;
	}

	/**
	 * Returns the same object as getModelData, but typed as Dining.
	 */
	public Dining getDiningData() {
		return dining;
	}

}
