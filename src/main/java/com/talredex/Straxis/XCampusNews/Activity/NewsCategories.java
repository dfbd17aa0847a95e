/*
 * Lists the news categories of the feed already parsed by Campusnews. onCreate runs before
 * onResume, so swapping feedParser for the shared Campusnews.parser lets retreiveFeed find news
 * present and call setList without a download. With no shared parser, a fresh one is used and
 * retreiveFeed downloads from the intent's URL or the default feed URL. Tapping a category opens
 * NewsCategoriesList with that category name.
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
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;

import java.util.ArrayList;


public class NewsCategories extends BaseNews {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the title that BaseNews set from the intent extra.
		setText(getResources().getString(R.string.categories));
		if (Campusnews.parser != null)
			feedParser = Campusnews.parser;
		else
			feedParser = new NewsFeedParser();
	}



	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent newsCategoriesList = new Intent(this, NewsCategoriesList.class);
		// The position indexes getCategories directly because the adapter wraps that same list.
		newsCategoriesList.putExtra(
		        "category",
		        feedParser.getCategories().get(position));
		startActivityForResult(newsCategoriesList, 0);
		addTrackEvent("Campus News", "News Category Selected", feedParser.getCategories().get(position), 0);
	}

	@Override
	protected void setList() {
		listView.setAdapter(new CustomAdapter(this, feedParser.getCategories(),
		        R.layout.xcampusnews_newscategories_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
	}

	class CustomAdapter extends ArrayAdapter<String> {
		Activity context;
		int resourceID;

		CustomAdapter(Context context, ArrayList<String> categories,
		        int textViewResourceId) {

			super(context, textViewResourceId, categories);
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
			// Same last-row rule as the news list: 40 dp of padding below the final category
			// unless the wheel bottom bar is used, and zero on every other row.
			if(bottomBarType != R.layout.ui_bottombar_wheel){
				if (position == getCount() - 1) {
					int padding = (int) (40.0f * ApplicationController.density);
					row.setPadding(0, 0, 0, padding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			TextView label = (TextView) row.findViewById(R.id.xcampusnews_categories_label);
			label.setText(getItem(position));
			ImageView arrow = (ImageView) row.findViewById(R.id.xcampusnews_categories_arrow);
			ImageView newsimage = (ImageView) row.findViewById(R.id.xcampusnews_categories_news_image);
			// Both views are made visible on every call because the row may be a recycled view.
			arrow.setVisibility(View.VISIBLE);
			newsimage.setVisibility(View.VISIBLE);
			return ((BaseActivity)context).getCustomRow(context,row);

		}
	}

}
