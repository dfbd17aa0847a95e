/*
 * Carries the text, links and image address of one share across screens as a parcel. It keeps a
 * separate field per channel, such as a tweet, an email subject and body, and a plain message.
 * Setters fill it. writeToParcel writes all nine strings in declaration order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.talredex.Straxis.GlobalShare.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared (app or article) through Facebook, Twitter, email, SMS or another app.
 */
public class ShareData implements Parcelable {
	private String name;
	private String caption;
	private String description;
	private String urlResource;
	private String urlImgThumbnail;
	private String twitterMessage;
	private String emailBody;
	private String emailSubject;
	private String message;

	public ShareData() {
	}

	/**
	 * The nine reads mirror writeToParcel exactly; a field added to one side but not the other
	 * shifts every later value.
	 */
	public ShareData(Parcel in) {
		name = in.readString();
		caption = in.readString();
		description = in.readString();
		urlResource = in.readString();
		urlImgThumbnail = in.readString();
		twitterMessage = in.readString();
		emailBody = in.readString();
		emailSubject = in.readString();
		message = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name cut to maxLength characters, the last three being "...". */
	public String getShortenedName(int maxLength) {
		// A null name passes through unchanged, and a name already within the limit is returned as
		// it is.
		if (name == null || name.length() <= maxLength)
			return name;
		// Example: a 14-character name with maxLength 10 keeps its first 7 characters and adds
		// "...", 10 in all. A maxLength below 3 makes the end index negative, and substring
		// throws.
		return name.substring(0, maxLength - 3) + "...";
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlResource() {
		return urlResource;
	}

	public void setUrlResource(String urlResource) {
		this.urlResource = urlResource;
	}

	public String getUrlImgThumbnail() {
		return urlImgThumbnail;
	}

	public void setUrlImgThumbnail(String urlImgThumbnail) {
		this.urlImgThumbnail = urlImgThumbnail;
	}

	public String getTwitterMessage() {
		return twitterMessage;
	}

	public void setTwitterMessage(String twitterMessage) {
		this.twitterMessage = twitterMessage;
	}

	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Android finds this field by the name CREATOR when it reads a ShareData out of an intent or
	 * bundle.
	 */
	public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
		public ShareData createFromParcel(Parcel in) {
			return new ShareData(in);
		}

		public ShareData[] newArray(int size) {
			return new ShareData[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because there are no file descriptors among the nine strings.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(caption);
		dest.writeString(description);
		dest.writeString(urlResource);
		dest.writeString(urlImgThumbnail);
		dest.writeString(twitterMessage);
		dest.writeString(emailBody);
		dest.writeString(emailSubject);
		dest.writeString(message);
	}
}
