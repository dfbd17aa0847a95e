/*
 * Main campus news list. After BaseNews fills feedParser, setList publishes it through the static
 * parser field, which the two category screens read so they need not download again. If the intent
 * carried a GUID that matches a parsed item, setList opens that item's details and closes the
 * list. Otherwise it fills the list and shows a categories button when the feed has more than one
 * category. The adapter builds each row from a thumbnail, a title and a date, and a click opens
 * NewsDetails for the item at the clicked position.
 */
package com.talredex.Straxis.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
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
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;


public class Campusnews extends BaseNews {
	
	
	/**
	 * Assigned in setList and read by NewsCategories and NewsCategoriesList when they start.
	 */
	public static NewsFeedParser parser;

	@Override
	protected void onForwardButtonPressed(View v) {
		// Uses request code 0. The category screen picks up this screen's parsed feed through the
		// static parser field.
		Intent newCategory = new Intent(this, NewsCategories.class);
		startActivityForResult(newCategory, 0);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(getClass().getSimpleName(),
		        " onListItemClick position:" + position);
		// Positions match parser.getNews() because the adapter is built on that same list.
		NewsItem item = parser.getNews().get(position);

		String Description = item.getDescription();
		String Title = item.getTitle();
		String PubDate = item.getPubDate();
		String Link = item.getLink();
		String Content = item.getContent();

		Intent newsdetails = new Intent();
		newsdetails.setClass(this, NewsDetails.class);
		newsdetails.putExtra("Des", Description);
		newsdetails.putExtra("Title", Title);
		newsdetails.putExtra("PubDate", PubDate);
		newsdetails.putExtra("Link", Link);
		newsdetails.putExtra("Content", Content);
		newsdetails.putExtra("imageThumbnailUrl", item.getImageURL());
		newsdetails.putExtra("TitleBarName", "News");
		newsdetails.putExtra("Callingfrom", "Campusnews");
		startActivityForResult(newsdetails, 0);
		addTrackEvent("Campus News", "News Article Selected", Title, 0);

	}

	@Override
	protected void setList() {
		parser = feedParser;
		// A GUID must be longer than three characters to open a detail view directly; shorter or
		// null values fall through to the normal list.
		if (guid != null && guid.length() > 3) {
			for (NewsItem item : parser.getNews()) {
				if (guid.equalsIgnoreCase(item.getiServGUID())) {
					String Description = item.getDescription();
					String Title = item.getTitle();
					String PubDate = item.getPubDate();
					String Link = item.getLink();
					String Content = item.getContent();

					Intent newsdetails = new Intent();
					newsdetails.setClass(this, NewsDetails.class);
					newsdetails.putExtra("Des", Description);
					newsdetails.putExtra("Title", Title);
					newsdetails.putExtra("PubDate", PubDate);
					newsdetails.putExtra("Link", Link);
					newsdetails.putExtra("Content", Content);
					newsdetails.putExtra("TitleBarName",
					        "News");
					newsdetails.putExtra("imageThumbnailUrl", item.getImageURL());					
					newsdetails.putExtra("Callingfrom", "Campusnews");
					// Started without a result request and followed by finish, so leaving the
					// details screen does not return to this list.
					startActivity(newsdetails);
					finish();
					return;
				}
			}
		}
		
		// With only one category there is nothing to choose, so the forward button stays hidden.
		if (parser.getCategories().size() > 1) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.categories));
			forwardTextView.setVisibility(View.VISIBLE);
		}

		listView.setAdapter(new CustomAdapter(this,
		        R.layout.xcampusnews_common_row, parser.getNews()));
		listView.setVisibility(View.VISIBLE);
		Utils.enableFocusToList(this, listView);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}


	class CustomAdapter extends ArrayAdapter<NewsItem> {

		int resourceID;
		private Activity context;

		public CustomAdapter(Context context, int textViewResourceId,
		        List<NewsItem> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
			this.context = (Activity) context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
				        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			// Except under the wheel bottom bar, the last row gets 40 dp of bottom padding, for
			// example 80 px at density 2.0. Other rows are reset to zero because a recycled view
			// keeps its old padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel){
				if (position == getCount() - 1) {
					int padding = (int) (40.0f * ApplicationController.density);
					row.setPadding(0, 0, 0, padding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			if (((NewsItem) getItem(position)).isShowImage()
			        && ((NewsItem) getItem(position)).getImageURL() != null) {
				ImageView imgNews = (ImageView) row.findViewById(R.id.xcampusnews_common_imgNews);
				imgNews.setTag(((NewsItem) getItem(position)).getImageURL());
				imageLoader.displayImage(
					((NewsItem) getItem(position)).getImageURL(),
					getContext(), 
					imgNews, 
					new ImageLoader.ImageConfig() {
						
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							// Converts 60 dp to pixels, for example 90 px at density 1.5. The
							// height uses the same value, giving a square target with isFixAspect
							// false.
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}
						
						@Override
						public int getHeight() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						}
					},
					true,
					-1);
				
				imgNews.setVisibility(View.VISIBLE);
			} else {
				ImageView imgNews = (ImageView) row.findViewById(R.id.xcampusnews_common_imgNews);
				// Clearing the drawable keeps a recycled row from showing the previous item's
				// image; the tag is reset along with it.
				imgNews.setTag(null);
				imgNews.setImageDrawable(null);
				imgNews.setVisibility(View.GONE);
			}

			TextView label = (TextView) row
			        .findViewById(R.id.xcampusnews_common_label);
			label.setVisibility(View.VISIBLE);
			String text = ((NewsItem) getItem(position)).getTitle();
			// A blank title falls back to the description text, cut to 50 characters plus "...",
			// so a 120-character description shows as 53 characters.
			if (text == null || text.trim().equals("")) {
				text = getDesString(((NewsItem) getItem(position))
				        .getDescription());

				if (text.length() > 50)
					text = text.substring(0, 50).concat("...");
			}

			label.setText(text);
			TextView Date = (TextView) row.findViewById(R.id.xcampusnews_common_date);
			Date.setVisibility(View.VISIBLE);
			String NewsDate = getDateString(((NewsItem) getItem(position))
			        .getPubDate());
			Date.setText(NewsDate);
			
			ImageView arrow = (ImageView) row.findViewById(R.id.xcampusnews_common_arrow);
			arrow.setVisibility(View.VISIBLE);
			// The finished row is passed through the activity's getCustomRow, and the list shows
			// whatever view that call returns.
			return ((BaseActivity)context).getCustomRow(context,row);
		}
	}

}
