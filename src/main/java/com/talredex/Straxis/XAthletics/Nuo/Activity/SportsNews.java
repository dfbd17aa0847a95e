/*
 * Lists athletics news articles for one sport and opens an article detail screen on tap. Each
 * onResume calls retreiveFeed, which reuses news already parsed or starts a DownloadOrRetreiveTask
 * filtered by sport and optional campus; onFeedRetrevied then calls setList to install
 * CustomAdapter over the parser's list. An empty result also clears the stored campus choice. The
 * parser's news list backs both the adapter and the click handler, so list positions index it
 * directly.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XAthletics.Model.News;
import com.talredex.Straxis.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsNews extends TopNavStyler{

    // feed parser
    private NewsFeedParser newsFeedParser = new NewsFeedParser();
    private String strGameName;
    private String strSportID;
    /**
     * Created in onCreate and used by CustomAdapter to load row thumbnails.
     */
    public ImageLoader imageLoader;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageLoader = new ImageLoader(this);
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
        titleTextView.setText(strGameName );

		this.setTitle(strGameName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; when news is already parsed no download happens.
		retreiveFeed();
	}



	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		/** Do nothing **/
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
     	// Every extra comes from the news item at the clicked position, in the same list the
     	// adapter shows.
     	Intent intent = new Intent(this,  NewsDetails.class); // open detail page when any item on the list is clicked 
    	intent.putExtra("Link", newsFeedParser.getNews().get(position).getLink());
    	intent.putExtra("Des", newsFeedParser.getNews().get(position).getDescription());
        intent.putExtra("PubDate", newsFeedParser.getNews().get(position).getPubDate()); 
    	intent.putExtra("Title", newsFeedParser.getNews().get(position).getTitle()); 
    	intent.putExtra("imageThumbnailUrl", newsFeedParser.getNews().get(position).getImageURL()); 
    	intent.putExtra("TitleBarName",strGameName);

		startActivityForResult(intent, 0);
		// Logged after the detail screen is started, with the article title as label.
		addTrackEvent("Athletics", strGameName + " - News Article Selected", newsFeedParser.getNews().get(position).getTitle(), 0);  
	}

	
	@Override
	protected void onTopNavClicked(View v, SubModuleData.SubModule subModule) {
		// Debug output of the clicked submodule ID and the number of submodules.
		Log.d("Test", "" + subModule.getSubModuleID());
		Log.d("Test", "" + subModuleItems.size());

		/* only respond when the clicked submodule is not the current one */
		if (!subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier()))
		{
    		// Switches to the chosen tab's screen and finishes this one; clicks on the current tab
    		// are ignored.
    		Intent intent = AthleticsTopNavActivitiyPicker.pickActivity(this, subModule, subModuleItems, strGameName, strSportID);
    		startActivity(intent);
    		finish();
		}
	}
	
	
	protected void retreiveFeed(){
		
		progressBar.setVisibility(View.VISIBLE);
		SharedPreferences prefs = getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
    	// "none" means no campus filter; any other stored value is sent as CampusId.
    	String selectedCampusID = prefs.getString("athleticsCampusID", "none");
    	
		// Reuse the news already parsed, if any
		if (newsFeedParser.getNews() != null && newsFeedParser.getNews().size() != 0) {
			// Rebuilds the list from the parsed news without a network call.
			onFeedRetrevied(200);
		}else{

			// Build the feed URL that we will pass to the DownloadOrRetreiveTask
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("s", strSportID));
			if(!selectedCampusID.equals("none")) {
				nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
			}
			String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, nvps);
			
			// The name passed here includes the sport ID, e.g. "Athletics_News_12" for sport 12,
			// whereas the photo and roster screens pass fixed names.
			downloadTask  = new DownloadOrRetreiveTask(this,"Athletics_News_" + strSportID, null, strFeedURL, newsFeedParser, false, this);
			downloadTask.execute(); // generate and retrieve the athletics feed
		}
	}
	
	@Override
	protected void setList(){

		listView.setAdapter(new CustomAdapter(this,newsFeedParser.getNews(),R.layout.xathletics_common_news_row, "Game"));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);	
	
		setListPositon();
	}
	

	/**
	 * Callback for feed results and for the reuse path in retreiveFeed; only 200 counts as
	 * success, and other codes hide the progress bar and show dialog 1.
	 */
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200){
			if(newsFeedParser.getNews().size() > 0){
				setList();
			}
			else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_news_none, Toast.LENGTH_LONG).show();
				
				// An empty feed resets the campus to "none", so the next retreiveFeed on any
				// screen reading this key omits CampusId; commit writes the change synchronously.
				SharedPreferences prefs = getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
		    	SharedPreferences.Editor edit = prefs.edit();
		    	edit.putString("athleticsCampusID", "none");
		    	edit.commit();
			}
		}else{
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	/**
	 * Adapter for the news rows, each with an optional thumbnail image
	 */
	class CustomAdapter extends ArrayAdapter<News> {
		/**
		 * items is the same list given to the ArrayAdapter superclass, so getItem and items.get
		 * return the same entry.
		 */
		Activity context; ArrayList<News> items; String list;
		int resource;
		CustomAdapter(Activity context, ArrayList<News> items, int resource, String list) {
			super(context,resource,items);
			this.context = context;
			this.items = items;
			this.resource = resource;
			this.list = list;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;			
			if(row == null) {
				LayoutInflater inflater=context.getLayoutInflater();
				row=inflater.inflate(resource, null);
			}

			// Padding is managed only when the bottom bar is not the wheel layout. The last row
			// gets 40 times the screen density, e.g. 60 pixels at density 1.5; other rows are
			// reset to 0 because a recycled last row would otherwise keep its padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel){
				// add padding at bottom to avoid item behind bottom bar
				if (position == getCount() - 1) {
					int paddingBottom = (int)(40.0f * ApplicationController.density);
					row.setPadding(0, 0, 0, paddingBottom);
				}
				else {
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			ImageView imgNews = (ImageView)row.findViewById(R.id.xathletics_commonnews_imgNews);
			// Shown only for items flagged to show an image with a non-null URL; otherwise hidden,
			// which also clears a thumbnail left on a recycled row.
			if(getItem(position).isShowImage() && getItem(position).getImageURL()!=null)
			{
				imgNews.setTag(getItem(position).getImageURL());
				imageLoader.displayImage(getItem(position).getImageURL(), getContext(), imgNews, new ImageLoader.ImageConfig() {
					@Override
					public int getWidth() {
						// The requested thumbnail is 60 dp square, converted to pixels on each
						// call.
						return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
					}
					@Override
					public boolean isFixAspect() {
						return false;
					}
					@Override
					public int getHeight() {
						return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
					}
				});
				imgNews.setVisibility(View.VISIBLE);
			}
			else
			{
				imgNews.setVisibility(View.GONE);
			}
			
			TextView txtLabel=(TextView)row.findViewById(R.id.xathletics_commonnews_label);
			TextView txtDate=(TextView)row.findViewById(R.id.xathletics_commonnews_date);
			// The title goes in the label view and the description in the second text view.
			txtLabel.setText(items.get(position).getTitle());
			txtDate.setText(items.get(position).getDescription());
			
			// Requires the context to be a BaseActivity; the row handed back is what getCustomRow
			// wraps.
			return ((BaseActivity)context).getCustomRow(context, row);
		}
	}

	protected String getCurrentCodeSegmentIdentifier() {
		// Matched against submodule code identifiers so clicks on this screen's own tab are
		// ignored.
		return "athletics_news";
	}

	

}
