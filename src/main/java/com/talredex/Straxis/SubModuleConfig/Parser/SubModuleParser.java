/*
 * Fills one SubModuleData object from a submodule XML feed through SAX callbacks. characters
 * collects element text into a shared buffer. startElement creates a fresh SubModule, campus list
 * or Campus as each container opens. endElement assigns the trimmed text to whichever object is
 * current, chosen by element name, then empties the buffer. Field elements must sit inside their
 * SUBMODULE or campus container, since the current objects exist only from there on. Callers read
 * the result with getSubModuleData after the parse ends.
 */
package com.talredex.Straxis.SubModuleConfig.Parser;

import android.util.Log;

import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.XAthletics.Model.Campus;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sub-Module Parser for parsing the xml feed. The test Sub modules data is extracted from the xml feed
 * 
 *
 */
public class SubModuleParser extends DefaultHandler {
	
	/**
	 * Emptied after every end tag, so it holds only the text seen since the previous end tag.
	 */
	private StringBuffer nodeData = new StringBuffer();
	private SubModule subModule;
	/**
	 * Can be swapped through setSubModuleData before parsing so that results land in an existing
	 * object.
	 */
	private SubModuleData subModuleData = new SubModuleData();
	private Campus campus;
	private ArrayList<Campus> campuses;
	private static final String TAG = "SubModuleParser";


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try {
			
			if(localName.equalsIgnoreCase("SUBMODULES")) {
				// Empties any submodules left in a reused data object before new ones are
				// appended.
				subModuleData.getSubModules().clear();
			}

			if (localName.equalsIgnoreCase("SUBMODULE")) {
				this.subModule = new SubModule();
			}	
			if(localName.equalsIgnoreCase("CAMPUSLIST")) {
				this.campuses = new ArrayList<Campus>();
			}
			if (localName.equalsIgnoreCase("campus")) {
				this.campus = new Campus();
				// The campus joins the list as soon as it opens, so the name and ID set later
				// change the object already in the list.
				this.campuses.add(this.campus);
			}
		}
		catch(Exception e) {
			// Errors are logged and swallowed, so parsing goes on with the next element.
			Log.e(TAG," :rasied in startElement()..." + e.toString());
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try{
			String localData = nodeData.toString().trim();


			if(localName.equalsIgnoreCase("CAMPUSNAME")) {
				this.campus.setCampusName(localData);
			} 
			else if(localName.equalsIgnoreCase("CAMPUSID")) {
				this.campus.setCampusID(localData);
			}
			else if(localName.equalsIgnoreCase("CAMPUSLIST")) {
				this.subModuleData.setCampusesList(this.campuses);
				// The flag needs more than one campus, so a list with a single campus is stored
				// but hasCampuses stays false.
				this.subModuleData.setCampuses(this.campuses.size() > 1);
			}
			else if(localName.equalsIgnoreCase("CURCAMPUSID")) {
				// There is no inner fallback here, so non-numeric text lands in the outer catch
				// and curCampus keeps its old value.
				this.subModuleData.setCurCampus(Integer.parseInt(localData));
			}

			// Starts a separate chain, so every end tag is tested against both sets of names.
			if (localName.equalsIgnoreCase("MODULEID")) {
				subModuleData.setModuleID(localData);
			}
			else if (localName.equalsIgnoreCase("CODEIDENTIFIER")) {
				this.subModule.setCodeIdentifier(localData);
			}
			else if (localName.equalsIgnoreCase("TITLE")) {
				this.subModule.setTitle(localData);
			}
			else if (localName.equalsIgnoreCase("CODESEGMENTID")) {
				try {
					// Empty or non-numeric text gives 0 instead of ending the element's handling.
					this.subModule.setCodeSegmentID(Integer.parseInt(localData));
				}
				catch(Exception e) {
					this.subModule.setCodeSegmentID(0);
				}
			}
			else if (localName.equalsIgnoreCase("ENABLED")) {
				// Only the exact text "1" enables a submodule; "true" or "0" leave it disabled.
				this.subModule.setEnabled(localData.equals("1") ? true : false);
			}
			else if (localName.equalsIgnoreCase("FEEDTYPE")) {
				this.subModule.setFeedType(localData);
			}
			else if (localName.equalsIgnoreCase("FEEDURL")) {
				this.subModule.setFeedURL(localData);
			}
			else if (localName.equalsIgnoreCase("PARAM")) {
				this.subModule.setParam(localData);
			}
			else if (localName.equalsIgnoreCase("SUBMODULEID")) {
				
				try {
					this.subModule.setSubModuleID(Integer.parseInt(localData));
				}
				catch(Exception e) {
					this.subModule.setSubModuleID(0);
				}
			}
			else if (localName.equalsIgnoreCase("GROUP")) {
				this.subModule.setGroup(localData);
			}
			// only enabled submodules are kept
			if (localName.equalsIgnoreCase("SUBMODULE") && this.subModule.isEnabled()) {
				// A SUBMODULE with no ENABLED child keeps the boolean default of false, so it is
				// dropped.
				subModuleData.insertSubModules(subModule);
			}


		}
		catch(Exception e) {
			Log.e(TAG," :rasied in endElement()..." + e.toString());
		}
		finally {
			// Runs even when an exception was logged, so no stale text carries into the next
			// element.
			nodeData.setLength(0);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			// SAX may deliver one element's text in several chunks, so each chunk is appended
			// rather than assigned.
			nodeData.append(ch, start, length);
		}
		catch(Exception e) {
			Log.e(getClass().getSimpleName()," :raised in characters()..." + e.toString());
		}
	}

	public void setSubModuleData(SubModuleData subModuleData) {
		this.subModuleData = subModuleData;
	}

	public SubModuleData getSubModuleData() {
		return subModuleData;
	}	

}
