/*
 * A SAX handler that turns a counselor XML feed into a list of Counselor objects, a list of
 * SearchData entries and three feed-wide settings. The parser calls startElement, characters and
 * endElement in document order. startElement opens a new Counselor or SearchData and sets a flag.
 * characters collects text into a shared buffer. endElement copies the trimmed text into whichever
 * object is open, then appends that object to its list when its closing tag arrives. The getters
 * are meant to be read once parsing has finished.
 */
package com.talredex.Straxis.Admissions.Counselor.Parser;

import android.util.Log;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.Model.SearchData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CounselorFeedParser extends DefaultHandler {

    private static final String TAG = "CounselorFeedParser";
    /**
     * Text of the current element; characters may deliver one text node in several chunks, so the
     * chunks are appended here and read once at the element's end.
     */
    private StringBuffer nodeData = new StringBuffer();
    private ArrayList<Counselor> counselors = new ArrayList<Counselor>();
    private Counselor counselor;
    /**
     * Stays true unless an allowsearch element holds something other than 1 after trimming, so a
     * feed without that element leaves search on.
     */
    private boolean isSearchEnabled = true;

    //private variables
    private String customSearchLabel;

    private SearchData searchdata;
    private ArrayList<SearchData> customSearchDatas = new ArrayList<SearchData>();

    //Boolean variables
    private boolean in_counselor = false;
    private boolean isCustomSearchEnabled = false;
    private boolean in_customSearchData = false;

    //Overided methods of DefaultHandler
    @Override
    public void startDocument()
            throws SAXException {
    }

    @Override
    public void endDocument()
            throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        try {
            if (localName.equalsIgnoreCase("customsearch")) {
                // Null if the element has no label attribute.
                customSearchLabel = atts.getValue("label");
                in_customSearchData = true;
            }
            if (localName.equalsIgnoreCase("counselors")) {
                // If the attribute is missing, getValue gives null and equals throws; the catch
                // below logs it and the flag keeps its false default.
                isCustomSearchEnabled =
                        atts.getValue("customsearchenabled").equals("1") ? true : false;
            }
            if (localName.equalsIgnoreCase("counselor")) {
                in_counselor = true;
                // A fresh object for each counselor element, so fields from the previous counselor
                // do not carry over.
                counselor = new Counselor();
            }
            if (localName.equalsIgnoreCase("searchdata")) {
                in_customSearchData = true;
                searchdata = new SearchData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " :rasied in startElement()..." + e.toString());
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        try {
            if (localName.equalsIgnoreCase("allowsearch")) {
                isSearchEnabled = nodeData.toString().trim().equals("1") ? true : false;
            }
            // Element names are matched ignoring case, e.g. FirstName and firstname both set the
            // first name; other names inside a counselor are ignored.
            if (in_counselor) {
                //Parse Counselor node data
                if (localName.equalsIgnoreCase("firstname")) {
                    counselor.setFirstName(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("lastname")) {
                    counselor.setLastName(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("iservguid")) {
                    counselor.setiServGUID(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("title")) {
                    counselor.setTitle(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("subtitle")) {
                    counselor.setSubTitle(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("phone")) {
                    counselor.setPhone(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("email")) {
                    counselor.setEmail(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("link")) {
                    counselor.setLink(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("image")) {
                    counselor.setImgProfile(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("thumbnail")) {
                    counselor.setImgThumbnail(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("details")) {
                    counselor.setDetails(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("largeimage")) {
                    counselor.setImgLarge(nodeData.toString().trim());
                } else if (localName.equalsIgnoreCase("id")) {
                    counselor.setId(nodeData.toString().trim());
                }
            }
            if (in_customSearchData) {
                //Parse CustomSearch data
                if (localName.equalsIgnoreCase("id")) {
                    // A non-numeric id makes parseInt throw NumberFormatException, which is caught
                    // and logged, so this entry's id stays unset.
                    searchdata
                            .setId(Integer.parseInt(nodeData.toString().trim()));
                } else if (localName.equalsIgnoreCase("value")) {
                    searchdata.setValue(nodeData.toString().trim());
                }
            }
            // Adding happens after the field checks, and clearing the flag stops later elements
            // from writing into the finished counselor.
            if (localName.equalsIgnoreCase("counselor")) {
                counselors.add(counselor);
                in_counselor = false;
            }
            if (localName.equalsIgnoreCase("searchdata")) {
                customSearchDatas.add(searchdata);
                in_customSearchData = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " :rasied in endElement()..." + e.toString());
        }
        // Outside the try so the buffer is emptied even when a step above threw; without this, one
        // element's text would be prefixed to the next.
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            // Appends rather than replaces because a single text node can arrive in several calls.
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " :raised in characters()..." + e.toString());
        }
    }

    public boolean isSearchEnabled() {
        return isSearchEnabled;
    }

    public boolean isCustomSearchEnabled() {
        return isCustomSearchEnabled;
    }

    public String getCustomSearchLabel() {
        return customSearchLabel;
    }

    /**
     * Returns the handler's own list rather than a copy, so changes by the caller show here too.
     */
    public ArrayList<Counselor> getCounselors() {
        return counselors;
    }

    public ArrayList<SearchData> getCustomSearchData() {
        return customSearchDatas;
    }
}
