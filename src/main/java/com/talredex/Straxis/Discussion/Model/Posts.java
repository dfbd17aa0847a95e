package com.talredex.Straxis.Discussion.Model;

/**
 * One reply in a topic (or a group's discussion).
 */
public class Posts {
	private String description = "";
	private String pubDate = "";
	private String author = "";
	private String urlToAuthorImage;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/** Null when the author has no image. */
	public String getUrlToAuthorImage() {
		return urlToAuthorImage;
	}

	public void setUrlToAuthorImage(String urlToAuthorImage) {
		this.urlToAuthorImage = urlToAuthorImage;
	}
}
