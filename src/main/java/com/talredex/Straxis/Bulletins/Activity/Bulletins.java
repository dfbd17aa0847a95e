/*
 * Lists bulletins from a JSON feed, optionally narrowed to one category, and opens a detail screen
 * for a tapped bulletin. onResume reads the filterBy extra and calls retreiveFeed, which either
 * replays data already held or starts a DownloadOrRetreiveTask whose result comes back through
 * onGsonReceived. That callback chooses between setList and an error dialog. setList builds a
 * CustomAdapter over all items or the filtered ones, and the adapter marks rows read or unread
 * from the static selectedItems list filled by onListItemClick. The forward button opens
 * BulletinsCategories with the category list, which launches this activity again with a filter.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Bulletins.Model.BulletinsData;
import com.talredex.Straxis.Bulletins.Parser.BulletinFeedParser;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Bulletins extends BaseRetrieveListActivity implements OnGsonRetreivedListener
{
	private BulletinsData data;
	private BulletinFeedParser parser;
	/**
	 * Static, so read marks outlive this activity instance. It holds the guids of the bulletins
	 * read, and gets one entry per click, so it may hold duplicates.
	 */
	private static ArrayList<String> selectedItems =new ArrayList<String>();
	private String strFilterBy="";
	private ArrayList<NewsItem> newsItems;




	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A "Title" extra replaces the default heading.
        String title = getIntent().getStringExtra("Title");
        if (title == null)
        {
            setText(R.string.bulletinsheading);
        }
        else
        {
            setText(title);
        }

        parser = new BulletinFeedParser(this);
	}

	protected void onResume() {
		super.onResume();

		// When the intent has no filterBy extra, strFilterBy keeps its current value, which starts
		// empty; an empty value means no filtering.
		if(getIntent().hasExtra("filterBy"))
			strFilterBy = getIntent().getStringExtra("filterBy");

        retreiveFeed();
	}



	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// Data kept from an earlier load is replayed through the success path with code 200, so
		// coming back to this screen rebuilds the list without a new download.
		if(!(data == null) && !data.getItem().getNewsItems().isEmpty()){
            onGsonReceived(data, 200);
        }else{
            List<NameValuePair> nvps	=	new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("format", "json"));
            String strFeedURL = Utils.buildFeedUrl(this, R.string.bulletinsFeed, nvps);

            // This activity is passed as the last argument, so the task's result arrives in
            // onGsonReceived.
            downloadTask = new DownloadOrRetreiveTask(this, "bulletins", null, "bulletins", strFeedURL, data, BulletinsData.class, parser, false, this);

            downloadTask.execute();
        }
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		//Marking the item read
		selectedItems.add(((NewsItem) l.getItemAtPosition(position)).getiServGUID());
		// The dot on the tapped view changes at once. getView applies the same read rule whenever
		// rows are drawn again.
		ImageView img = (ImageView) v.findViewById(R.id.bulletins_row_dot);
		img.setImageResource(R.drawable.radio_empty);

		Intent intent = new Intent();
		intent.setClass(this, BulletinsDetails.class);
		// The NewsItem goes in as a parcelable extra, and BulletinsDetails reads it back under the
		// same "details" key.
		intent.putExtra("details", (NewsItem) l.getItemAtPosition(position));

		startActivityForResult(intent, 0);
		addTrackEvent("Bulletins", "Bulletin Selected", ((NewsItem) l.getItemAtPosition(position)).getTitle(), 0);

	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this,BulletinsCategories.class);
		// Reads the categories from the loaded data, so this needs a completed load, and the cast
		// needs the returned list to be an ArrayList.
		intent.putStringArrayListExtra("categories", (ArrayList<String>) (data.getItem().getCategories()));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void setList() {

		// The category match ignores case, so the filter "Sports" keeps items whose category is
		// "sports". The categories button is not shown while a filter is active.
		if (strFilterBy.length()>0)
		{
			newsItems = new ArrayList<NewsItem>();
			for (NewsItem item:data.getItem().getNewsItems()) {
				if(item.getCategory().equalsIgnoreCase(strFilterBy))
					newsItems.add(item);

			}

			listView.setAdapter(new CustomAdapter(this, newsItems,R.layout.bulletins_bulletins_row));
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
		}
		else
		{
			listView.setAdapter(new CustomAdapter(this,data.getItem().getNewsItems(),R.layout.bulletins_bulletins_row));
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();


			// The categories button appears only with two or more categories, since a single
			// category would give the same list.
			if(data.getItem().getCategories().size()>1)
			{
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(getResources().getString(R.string.categories));
				forwardTextView.setVisibility(View.VISIBLE);
			}
		}

		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	class CustomAdapter extends ArrayAdapter<NewsItem>{
		private int	resourceID;

		CustomAdapter(Context context,List<NewsItem> objects, int resource)
		{
			super(context, resource, objects);
			resourceID	=	resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}

			row.setSelected(true);


			// bottomBarType and context belong to the enclosing activity. The last row gets 40dp
			// of bottom padding unless the wheel bar is in use, and other rows are reset to zero.
			if(bottomBarType != R.layout.ui_bottombar_wheel){
				if(position == getCount()-1){
					int bottomPadding = (int) (40*ApplicationController.density);
					row.setPadding(0, 0, 0, bottomPadding);//for bottom bar.
				}else{
					row.setPadding(0, 0, 0, 0);
				}
			}

			TextView label = null;

			label = (TextView) row.findViewById(R.id.bulletins_row_title);
			label.setText(getItem(position).getTitle());

			label = (TextView) row.findViewById(R.id.bulletins_row_desc);
			String des = getItem(position).getDescription();
			// The HTML description is turned into plain text and cut to its first 100 characters.
			// A 250-character text shows 100 characters, while a 40-character one shows in full.
			des = Html.fromHtml(des).toString();
			des = des.substring(0, Math.min(100, des.length()));
			label.setText(des);

			label = (TextView) row.findViewById(R.id.bulletins_row_date);
			String NewsDate = getDateString( getItem(position).getPubDate());
			label.setText(NewsDate);

			ImageView img = (ImageView) row.findViewById(R.id.bulletins_row_dot);
			// A guid found in selectedItems gets the empty dot (read), and any other gets the
			// filled dot (unread). Repeated entries in the list do not change the result.
			if (selectedItems.contains(getItem(position).getiServGUID()))
				img.setImageResource(R.drawable.radio_empty);
			else
				img.setImageResource(R.drawable.radio_select);

			return context.getCustomRow(context, row);
		}

	}

    public void onGsonReceived(Object modelData, int feedLoc){
        // 200 is the success code. A null or empty model shows dialog 0, and any other code shows
        // dialog 1.
        if(feedLoc == 200){ //success
            data = (BulletinsData) modelData;
            if(!(data == null) && !data.getItem().getNewsItems().isEmpty()){
                setList();
            }else{
                showDialog(0);
            }
        }else{
            showDialog(1);
        }
    }

    @Override
    public void onFeedRetrevied(int feedLoc) {

    }

}
