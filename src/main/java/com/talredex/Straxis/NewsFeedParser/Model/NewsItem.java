/*
 * Holds one news item's fields and carries them between components as a Parcelable. The Parcel
 * constructor reads in the same order that writeToParcel writes: seven text fields, then the image
 * URL, then the show-image flag as an int. CREATOR rebuilds items from that form.
 */
package com.talredex.Straxis.NewsFeedParser.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news (RSS) item. Text fields start empty, the image URL starts null.
 */
public class NewsItem implements Parcelable {
	private String title = "";
	private String link = "";
	private String description = "";
	private String pubDate = "";
	private String content = "";
	private String category = "";
	private String iServGUID = "";
	/**
	 * Null until a thumbnail is set; writeString and readString carry the null through a parcel.
	 */
	private String imageURL;
	private boolean isShowImage;

	public NewsItem() {
	}

	/**
	 * Reads must match the write order exactly; a new field has to go at the same position in both
	 * methods.
	 */
	public NewsItem(Parcel in) {
		title = in.readString();
		link = in.readString();
		description = in.readString();
		pubDate = in.readString();
		content = in.readString();
		category = in.readString();
		iServGUID = in.readString();
		imageURL = in.readString();
		// Any value other than 1 reads as false.
		isShowImage = in.readInt() == 1;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getiServGUID() {
		return iServGUID;
	}

	public void setiservGUID(String iServGUID) {
		this.iServGUID = iServGUID;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public boolean isShowImage() {
		return isShowImage;
	}

	public void setShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}

	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(description);
		dest.writeString(pubDate);
		dest.writeString(content);
		dest.writeString(category);
		dest.writeString(iServGUID);
		dest.writeString(imageURL);
		// Stored as 1 or 0, because the boolean is written as an int.
		dest.writeInt(isShowImage ? 1 : 0);
	}
}
