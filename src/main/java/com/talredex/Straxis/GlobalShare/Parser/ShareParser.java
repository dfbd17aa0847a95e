package com.talredex.Straxis.GlobalShare.Parser;

import android.os.Parcelable;
import android.util.Log;

import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.GlobalShare.Model.ShareData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds one ShareData. A "share" element must start before any child element
 * ends, or shareData is still null.
 */
public class ShareParser extends BaseParser {
	private ShareData shareData;
	private StringBuffer data = new StringBuffer();

	private String tagline;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		/**
		 * A "share" element starts a new share record
		 */

		if (localName.equals("share")) {
			// Each "share" element replaces the record, so only the last one in the document is
			// kept.
			shareData = new ShareData();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		// We use the embed link as part of the body
		String body = shareData.getEmailBody() != null ? shareData.getEmailBody() : "";
		// Example: body "Hi" becomes "Hi", a blank line, the download line, the link and then the
		// tagline, each separated by a blank line. Only the email body gets this suffix; the
		// description keeps the plain text.
		body += "\n\n" + "Click below to download the app:" + "\n\n" + shareData.getUrlResource() + "\n\n" + (tagline != null ? tagline : "");
		shareData.setEmailBody(body);
		Log.d("ShareParser", " Body " + shareData.getEmailBody() + " des " + shareData.getDescription() + " link " + shareData.getUrlResource());
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		/**
		 * On ending element we fill the share record with data read from parser
		 */

		if (localName.equals("subject")) {
			shareData.setEmailSubject(data.toString().trim());
		} else if (localName.equals("body")) {
			// One "body" element fills both the email body and the description.
			shareData.setEmailBody(data.toString().trim());
			shareData.setDescription(data.toString().trim());
		} else if (localName.equals("tagline")) {
			tagline = data.toString().trim();
		} else if (localName.equals("shortbody")) {
			shareData.setTwitterMessage(data.toString().trim());
		} else if (localName.equals("icon")) {
			shareData.setUrlImgThumbnail(data.toString().trim());
		} else if (localName.equals("link")) {
			shareData.setUrlResource(data.toString().trim());
		}
		// The buffer is cleared after every end tag, including unmatched ones, so text never
		// carries over into the next element.
		data.setLength(0);
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		/**
		 * Reading data from our file in the stringbuffer
		 */
		data.append(ch, start, length);
	}

	@Override
	public boolean isToCache() {
		// Share data is always cached
		return true;
	}

	@Override
	public String getCacheFileName() {
		/**
		 * Return file name for storing in cache
		 */
		return "ShareData";
	}

	public ParcelType getParcelType() {
		return ParcelType.TYPE_PARCELABLE;
	}

	public Parcelable.Creator getModelCreator() {
		return ShareData.CREATOR;
	}

	public List<? extends Parcelable> getModelList() {
		// This parser yields a single parcelable record, so there is no list.
		return null;
	}

	@Override
	public Parcelable getModelData() {
		return shareData;
	}

	/**
	 * Restores the share data read from cache
	 */
	@Override
	public void setModelData(Parcelable cachedData) {
		shareData = (ShareData) cachedData;
	}

	public ShareData getShareData() {
		return shareData;
	}

}
