/*
 * SAX callbacks that build a Folder tree of subfolders and Course items from XML. characters
 * gathers text into one buffer, and every end tag reads that buffer and then clears it, so an
 * element's value is the text since the previous end tag. Start tags create the folder, the LEVEL1
 * to LEVEL4 subfolders, items and sections. End tags fill these objects and attach them to their
 * parents: items go to the folder at the current depth, and each subfolder goes to the one above
 * it when it closes.
 */
package com.talredex.Straxis.Course.Parser;

import android.util.Log;

import com.talredex.Straxis.Course.Model.Course;
import com.talredex.Straxis.Course.Model.Folder;
import com.talredex.Straxis.Course.Model.Section;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CourseHandler extends DefaultHandler {
	private static final String TAG = "CourseHandler";
	
	// SAX stuff
	private StringBuffer nodeData = new StringBuffer();

	// data containers
	private Folder folder;
	/**
	 * One slot per nesting depth. Each slot holds the open subfolder at that depth until its
	 * closing tag attaches it to the level above and clears the slot.
	 */
	private Folder subfolder1, subfolder2, subfolder3, subfolder4;
	private Course course;
	private Section section;
	/**
	 * Depth of the innermost open LEVEL element, where 0 means the top folder. It decides which
	 * folder a closing ITEM is added to.
	 */
	private int level = 0;
	private String key, value;
	
	/**
	 * True between the ITEM start and end tags, so ID, NAME and the other child tags only set
	 * course fields inside an item.
	 */
	private boolean inCourse = false;

	public Folder getFolder() {
		return folder;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	/**
	 * Triggered when the start of tag is found.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Exceptions from any tag are caught and printed, so a bad element or a missing object
		// leaves the rest of the parse running.
		try {
			
			if (localName.equalsIgnoreCase("FOLDER")) {
				// Create new object
				folder = new Folder();
				String val;
				val = atts.getValue("style");
				// A missing style attribute is read as "full". Only "partial", in any letter case,
				// marks the folder as partial.
				if (val == null) val = "full";
				folder.setPartial(val.equalsIgnoreCase("partial")? true : false);

				// Reset value to indicate the item level of containment
				level = 0;
				Log.d(TAG, "Entering " + localName);
			}
			
			if (localName.equalsIgnoreCase("LEVEL1")) {
				// Create new object
				subfolder1 = new Folder();
				subfolder1.setName(atts.getValue("name"));
				subfolder1.setId(atts.getValue("iservguid"));
				level = 1;
			}
			if (localName.equalsIgnoreCase("LEVEL2")) {
				// Create new object
				subfolder2 = new Folder();
				subfolder2.setName(atts.getValue("name"));
				subfolder2.setId(atts.getValue("iservguid"));
				level = 2;
			}
			if (localName.equalsIgnoreCase("LEVEL3")) {
				// Create new object
				subfolder3 = new Folder();
				subfolder3.setName(atts.getValue("name"));
				subfolder3.setId(atts.getValue("iservguid"));
				level = 3;
			}
			if (localName.equalsIgnoreCase("LEVEL4")) {
				// Create new object
				subfolder4 = new Folder();
				subfolder4.setName(atts.getValue("name"));
				subfolder4.setId(atts.getValue("iservguid"));
				level = 4;
			}
			
			if (localName.equalsIgnoreCase("ITEM")) {
				// Create new object
				course = new Course();
				inCourse = true;
			}

			if (localName.equalsIgnoreCase("SECTION")) {
				// Create new object
				section = new Section();
				section.setTitle(atts.getValue("name"));
				section.setId(atts.getValue("id"));
			}
			
			if (localName.equalsIgnoreCase("FIELD")) {
				// The field name is held until the FIELD end tag, where it is paired with the text
				// collected inside the field.
				key = atts.getValue("name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Triggered when the end of tag is found.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("FIELD")) {
				value = nodeData.toString();
				// Writes into the section opened by the enclosing SECTION start tag.
				section.setValue(key, value);
			}
			if (localName.equalsIgnoreCase("SECTION")) {
				// The buffer is cleared at every inner end tag, so the content is only the text
				// after the last child element closed.
				section.setContent(nodeData.toString());
				course.addSection(section);
				section = null;
			}
			if (localName.equalsIgnoreCase("ID") && inCourse) {
				// Whitespace gathered since the previous end tag is also in the buffer; the
				// trimming Course setters remove it, but CONTENT goes through the untrimmed setter
				// and keeps it.
				course.setId(nodeData.toString());
			}
			if (localName.equalsIgnoreCase("NAME") && inCourse) {
				course.setName(nodeData.toString());
			}
			if (localName.equalsIgnoreCase("SUBTEXT") && inCourse) {
				course.setSubtext(nodeData.toString());
			}
			if (localName.equalsIgnoreCase("LINK") && inCourse) {
				course.setLink(nodeData.toString());
			}
			if (localName.equalsIgnoreCase("ATTACHMENT") && inCourse) {
				course.setAttachment(nodeData.toString());
			}
			if (localName.equalsIgnoreCase("CONTENT") && inCourse) {
				course.setContent(nodeData.toString());
			}
			// The item is added to the folder at the current depth. For example, inside LEVEL1
			// then LEVEL2, level is 2, so the item goes to subfolder2.
			if (localName.equalsIgnoreCase("ITEM")) {
				switch (level) {
				case 0:
					folder.addCourse(course);
					break;
				case 1:
					subfolder1.addCourse(course);
					break;
				case 2:
					subfolder2.addCourse(course);
					break;
				case 3:
					subfolder3.addCourse(course);
					break;
				case 4:
					subfolder4.addCourse(course);
					break;
				}
				course = null;
				inCourse = false;
			}
			
			// A level is attached to its parent only when it closes, after all its items and
			// deeper subfolders have been added. Closing also steps level back by one.
			if (localName.equalsIgnoreCase("LEVEL4")) {
				level = 3;
				subfolder3.addSubfolder(subfolder4);
				subfolder4 = null;
			}
			if (localName.equalsIgnoreCase("LEVEL3")) {
				level = 2;
				subfolder2.addSubfolder(subfolder3);
				subfolder3 = null;
			}
			if (localName.equalsIgnoreCase("LEVEL2")) {
				level = 1;
				subfolder1.addSubfolder(subfolder2);
				subfolder2 = null;
			}
			if (localName.equalsIgnoreCase("LEVEL1")) {
				level = 0;
				folder.addSubfolder(subfolder1);
				subfolder1 = null;
			}
			
			
			if (localName.equalsIgnoreCase("FOLDER")) {
				Log.d(TAG, "Leaving " + localName);
			}

			/* Clear the previous contains of the buffer (if there are such) */
			nodeData.setLength(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the xml character elements.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
