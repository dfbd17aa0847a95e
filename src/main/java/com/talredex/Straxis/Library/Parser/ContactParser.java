/*
 * Builds a list of Contact objects from a SAX stream. A SECTION element starts a new contact,
 * PHONE and EMAIL elements add new entries to the current contact, and the text of leaf elements
 * is stored on whichever of these is current when the element closes. The remaining overrides
 * describe the result as a cached parcelable list of contacts.
 */
package com.talredex.Straxis.Library.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Library.Model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactParser extends BaseParser
{
  /**
   * Collects text across characters() calls, since one text node may arrive in several chunks.
   */
  private StringBuffer nodeData = new StringBuffer();
  private Contact contact;
  private Contact.Phones phone;
  private Contact.Emails email;
  private List<Contact> contacts = new ArrayList<Contact>();
  private static final String TAG = "ContactParser";
  
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
    try
    {
      if(localName.equalsIgnoreCase("SECTION"))
      {
        // The contact is added to the list at once, so fields set later in endElement fill the
        // list entry.
        contact = new Contact();
        contacts.add(contact);
      }
      else if(localName.equalsIgnoreCase("PHONE"))
      {
        phone = new Contact.Phones();
        contact.addPhones(phone);
      }
      else if(localName.equalsIgnoreCase("EMAIL"))
      {
        email = new Contact.Emails();
        contact.addEmails(email);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Log.e(TAG," :raised in startElement()..." + e.toString());
    }
  }
  
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    try
    {
      // Trimming drops the whitespace between tags that piles up in the buffer, because it is
      // cleared only when an element ends.
      String localData = nodeData.toString().trim();
      if(localName.equalsIgnoreCase("TITLE"))
        contact.setContactTitle(localData);
      else if(localName.equalsIgnoreCase("ADDRESS1"))
        contact.setAddress1(localData);
      else if(localName.equalsIgnoreCase("ADDRESS2"))
        contact.setAddress2(localData);
      else if(localName.equalsIgnoreCase("PHONEDISPLAY"))
        phone.setNumbers(localData);
      else if(localName.equalsIgnoreCase("EMAILDISPLAY"))
        email.setEmail(localData);
      else if(localName.equalsIgnoreCase("LATITUDE"))
        contact.setLatitude(localData);
      else if(localName.equalsIgnoreCase("LONGITUDE"))
        contact.setLongitude(localData);
      // Clears the buffer after every closing tag, handled or not, so the next element's text
      // starts empty.
      nodeData.setLength(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Log.e(TAG," :raised in endElement()..." + e.toString());
    }
  }
  
  public void characters(char[] ch, int start, int length)
  {
    try
    {
      nodeData.append(ch, start, length);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Log.e(TAG, " :raised in characters()..." + e.toString());
    }
  }
  /**
   * Returns the live list, which grows as parsing goes on.
   */
  public List<Contact> getData()
  {
    return contacts;
  }
@Override
public String getCacheFileName()
{
	return "librarycontact";
}
@Override
public ParcelType getParcelType()
{
	// Together with getModelCreator, lets the cached list be rebuilt as Contact parcelables.
	return ParcelType.TYPE_PARCELABLE_LIST;
}
@Override
public Parcelable.Creator getModelCreator()
{
	return Contact.CREATOR;
}
@Override
public Parcelable getModelData()
{
	return null;
}
@Override
public void setModelData(Parcelable savedData)
{
	
}
@Override
public List<? extends Parcelable> getModelList()
{
	return contacts;
}
@Override
public boolean isToCache()
{
	return true;
}
}
