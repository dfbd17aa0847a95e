package com.talredex.Straxis.XAthletics.Model;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

/**
 * One athletics news article: a view of the shared RSS NewsItem it was parsed into.
 */
public class News {
	private NewsItem item;

	public News(NewsItem item) {
		this.item = item;
	}

	public String getTitle() {
		return item.getTitle();
	}

	public String getDescription() {
		return item.getDescription();
	}

	public String getLink() {
		return item.getLink();
	}

	public String getPubDate() {
		return item.getPubDate();
	}

	public String getImageURL() {
		return item.getImageURL();
	}

	public boolean isShowImage() {
		return item.isShowImage();
	}
}
