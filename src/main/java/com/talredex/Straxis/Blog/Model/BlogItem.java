package com.talredex.Straxis.Blog.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

/**
 * A blog post: a news item with an author and a relative publishing time. The image URL is never
 * null ("" when the post has none).
 */
public class BlogItem extends NewsItem {
	private String author = "";
	private String diffTime = "";

	public BlogItem() {
		setImageURL("");
	}

	public BlogItem(Parcel in) {
		super(in);
		author = in.readString();
		diffTime = in.readString();
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(author);
		dest.writeString(diffTime);
	}

	public static final Parcelable.Creator<BlogItem> CREATOR = new Parcelable.Creator<BlogItem>() {
		public BlogItem createFromParcel(Parcel in) {
			return new BlogItem(in);
		}

		public BlogItem[] newArray(int size) {
			return new BlogItem[size];
		}
	};
}
