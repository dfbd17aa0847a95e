/*
 * Wraps the bulletin news items and their categories in one Parcelable, so they can be written and
 * read back as a unit.
 */
package com.talredex.Straxis.Bulletins.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The bulletin feed as BulletinFeedParser reads it, kept in the model cache as a Parcel.
 */
public class BulletinsData implements Parcelable {
	/**
	 * Created with the object, so the Parcel constructor can read straight into its lists.
	 */
	private Item item = new Item();

	public static class Item {
		private List<NewsItem> newsItems = new ArrayList<NewsItem>();
		private List<String> categories = new ArrayList<String>();

		public List<NewsItem> getNewsItems() {
			return newsItems;
		}

		public void setNewsItems(List<NewsItem> newsItems) {
			this.newsItems = newsItems;
		}

		/** An ArrayList, which Bulletins casts it to. */
		public List<String> getCategories() {
			return categories;
		}

		public void setCategories(List<String> categories) {
			// Copies the given list, so later changes the caller makes to it do not show here.
			this.categories = new ArrayList<String>(categories);
		}
	}

	public BulletinsData() {
	}

	public BulletinsData(Parcel in) {
		// Reads the items and then the categories, the order writeToParcel writes them; both are
		// appended to the empty lists made by the field initializers.
		in.readTypedList(item.newsItems, NewsItem.CREATOR);
		in.readStringList(item.categories);
	}

	public Item getItem() {
		return item;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(item.newsItems);
		dest.writeStringList(item.categories);
	}

	public static final Parcelable.Creator<BulletinsData> CREATOR = new Parcelable.Creator<BulletinsData>() {
		public BulletinsData createFromParcel(Parcel in) {
			return new BulletinsData(in);
		}

		public BulletinsData[] newArray(int size) {
			return new BulletinsData[size];
		}
	};
}
