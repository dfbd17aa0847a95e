/*
 * Plain holder for a message's title, subtitle, URL, code segment ID, code identifier and guid. It
 * has a getter and setter per field and no other logic.
 */
package com.talredex.Straxis.GCM.Model;

public class GCMMessage {
	private String title;
	private String subTitle;
	private String url;
	private String codeSegmentID;
	private String codeIdentifier;
	private String guid;
	
	/**
	 * Setters store values as given with no checks, so each getter returns null until its setter
	 * has been called.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	
	public void setCodeSegmentID(String codeSegmentID) {
		this.codeSegmentID = codeSegmentID;
	}

	public String getCodeSegmentID() {
		return codeSegmentID;
	}

	public void setCodeIdentifier(String codeIdentifier) {
		this.codeIdentifier = codeIdentifier;
	}

	public String getCodeIdentifier() {
		return codeIdentifier;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}
}
