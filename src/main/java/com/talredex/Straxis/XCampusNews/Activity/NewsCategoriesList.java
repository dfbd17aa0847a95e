/*
 * Shows the news items of one category, named by the intent's "category" extra. Like
 * NewsCategories, it reuses Campusnews.parser, so retreiveFeed normally skips the download and
 * goes straight to setList. setList copies the matching items into newsItems, and both the adapter
 * and the click handler index that filtered list, which keeps them aligned. A tap opens
 * NewsDetails with the item's fields and uses the category as the title bar name.
 */
package com.talredex.Straxis.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;

import java.util.ArrayList;


public class NewsCategoriesList extends BaseNews {


	private String category = null;
	/**
	 * Filtered copy of feedParser's news for the chosen category, rebuilt on every setList call.
	 */
	private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run after super.onCreate and before onResume so that retreiveFeed sees the filled
		// parser.
		if (Campusnews.parser != null)
			feedParser = Campusnews.parser;
		else
			feedParser = new NewsFeedParser();

		category = this.getIntent().getStringExtra("category");

		setText(category);

	}



	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Indexes the filtered list, not feedParser.getNews(), so row 2 here may be item 10 of the
		// full feed.
		NewsItem item = newsItems.get(position);

		Intent newsCategoriesList = new Intent(this, NewsDetails.class);
		newsCategoriesList.putExtra("Link", item.getLink());
		newsCategoriesList.putExtra("Des", item.getDescription());
		newsCategoriesList.putExtra("PubDate", item.getPubDate());
		newsCategoriesList.putExtra("Title", item.getTitle());
		newsCategoriesList.putExtra("Content", item.getContent());
		newsCategoriesList.putExtra("imageThumbnailUrl", item.getImageURL());
		// The category name takes the place of "News" as the details screen's title.
		newsCategoriesList.putExtra("TitleBarName",	category);
		newsCategoriesList.putExtra("Callingfrom", "Catagories");
		startActivityForResult(newsCategoriesList, 0);
		addTrackEvent("Campus News", "News Article Selected", item.getTitle(), 0);
	}

	@Override
	protected void setList() {
		// Cleared first because onResume calls retreiveFeed, and so setList, on every return to
		// this screen; without it, items would be added again each time.
		newsItems.clear();
		for (NewsItem item : feedParser.getNews()) {
			// The match ignores case, so an item tagged "Sports" is listed under a "sports"
			// category.
			if (item.getCategory().equalsIgnoreCase(category)) {
				newsItems.add(item);
			}
		}

		listView.setAdapter(new CustomAdapter(this, newsItems,
		        R.layout.xcampusnews_common_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}



	class CustomAdapter extends ArrayAdapter<NewsItem> {
		Activity context;
		int resourceID;

		CustomAdapter(Context context, ArrayList<NewsItem> values,
		        int textViewResourceId) {

			super(context, textViewResourceId, values);
			this.context = (Activity) context;
			this.resourceID = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
				        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			if(bottomBarType != R.layout.ui_bottombar_wheel){
				if (position == getCount() - 1) {
					int padding = (int) (40.0f * ApplicationController.density);
					row.setPadding(0, 0, 0, padding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			TextView label = (TextView) row.findViewById(R.id.xcampusnews_common_label);
			// A blank title shows the description cut to 50 characters plus "...", as in the main
			// list.
			String text = ((NewsItem) getItem(position)).getTitle();
			if (text == null || text.trim().equals("")) {
				text = getDesString(((NewsItem) getItem(position))
				        .getDescription());
				if (text.length() > 50)
					text = text.substring(0, 50).concat("...");
			}
			// The label's visibility is not set here, so the row layout's default applies.
			label.setText(text);

			TextView Date = (TextView) row.findViewById(R.id.xcampusnews_common_date);
			String NewsDate = getDateString(((NewsItem) getItem(position))
			        .getPubDate());
			Date.setText(NewsDate);
			// The arrow is set visible on each call because the row may be a recycled view.
			ImageView arrow = (ImageView) row.findViewById(R.id.xcampusnews_common_arrow);
			arrow.setVisibility(View.VISIBLE);
			return ((BaseActivity)context).getCustomRow(context,row);
		}
	}

}
