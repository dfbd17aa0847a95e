/*
 * Shows the Twitter accounts for one module. Two feeds are downloaded together, an account list
 * and a merged tweet feed, each parsed by its own parser held in a field. onResume reuses the
 * parsed data when both parsers already hold entries, and otherwise starts retreiveFeed. Either
 * path ends in onFeedRetrevied, which binds the account list through CategoryAdpater. Tapping an
 * account opens TwitterFeedList with that account's feed URL and name.
 */
package com.talredex.Straxis.Twitter.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Model.TwitterAccount;
import com.talredex.Straxis.Twitter.Parser.TweetParser;
import com.talredex.Straxis.Twitter.Parser.TwitterAccountFeedParser;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * The class displays list of the twitter account available. A list Adapter is set to the list view using the adapter. 
 * On selection of any twitter account in the list, the FeedURL for the corresponding account 
 * is sent to the next intent to retrive the tweets
 */
public class TwitterCategoryList extends BaseRetrieveListActivity 
{
	private TwitterAccountFeedParser accountFeedParser = new TwitterAccountFeedParser();
	private TweetParser tweetParser = new TweetParser();
	/**
	 * Module ID sent as the "mid" query value and built into the download keys.
	 */
	private int callingFromModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setText(getResources().getString(R.string.twitterheading));
		// Falls back to 8 when the launching intent carries no ModuleID.
		callingFromModule = getIntent().getIntExtra("ModuleID",8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds without a download, for example when coming back from TwitterFeedList. The
		// literal 200 equals HttpStatus.SC_OK, so it takes the success branch.
		if(accountFeedParser.getFeed() != null && tweetParser.getParsedData() != null && tweetParser.getParsedData().size() != 0 && accountFeedParser.getFeed().size() != 0) {
			onFeedRetrevied(200);
		}
		else {
			retreiveFeed();
		}
	}
	@Override
	protected void retreiveFeed() 
	{
		progressBar.setVisibility(View.VISIBLE);
		
		// The same "mid" pair goes into both feed URLs built by Utils.buildFeedUrl.
		BasicNameValuePair nameValuePair = new BasicNameValuePair("mid",callingFromModule+"");
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(nameValuePair);
		String urlToTwitter = Utils.buildFeedUrl(this,R.string.twitterFeed,nameValuePairs);
		String urlToMergedTwitter = Utils.buildFeedUrl(this,R.string.twitterMergeFeed,nameValuePairs);
		
		// The key is "twitter_" followed by the module ID, for example "twitter_8" when the
		// default module is used.
		DownloadTaskItem twitterFeed = new DownloadTaskItem(this,"twitter_"+callingFromModule,null, urlToTwitter,accountFeedParser,true);		
		DownloadTaskItem twitterMergeFeed = new DownloadTaskItem(this,"twitter_"+callingFromModule,null,urlToMergedTwitter,tweetParser,true);
		ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
		tasks.add(twitterFeed);
		tasks.add(twitterMergeFeed);
		
		// Both items go to a single task, which is given this activity to report back to.
		downloadTask = new DownloadOrRetreiveTask(tasks,this);
		downloadTask.execute();

	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(this.downloadTask != null){
			// Cancels an unfinished download so it stops working for an activity that no longer
			// exists.
			this.downloadTask.cancel(true);
		}
	}

	@Override
	protected void onBackButtonPressed(View v) 
	{
		finish();
	}
	@Override
	protected void onForwardButtonPressed(View v) {

	}
	@Override
	protected void setList() 
	{
		// Rows come from the account parser's list, even though onFeedRetrevied decides success by
		// the tweet parser's count.
		CategoryAdpater adapter = new CategoryAdpater(this,R.layout.common_normal_row,accountFeedParser.getFeed());
		listView.setAdapter(adapter);
		progressBar.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		setListPositon();
	}
	@Override
	public void onFeedRetrevied(int statusCode) {
		if(statusCode == HttpStatus.SC_OK) {
			// On an OK status an empty tweet feed shows dialog 0. Any other status hides the
			// progress bar and shows dialog 1.
			if(tweetParser.getParsedData().size() == 0)	{
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}
			else {
				setList();
			}
		}
		else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) 
	{
		Intent displayTwitterFeed = new Intent(this, TwitterFeedList.class);
		// The tapped position indexes straight into the account list, which is the same list the
		// adapter was built on.
		displayTwitterFeed.putExtra("URL", ((TwitterAccount)accountFeedParser.getFeed().get(position)).getFeedURL());
		displayTwitterFeed.putExtra("account", ((TwitterAccount)accountFeedParser.getFeed().get(position)).getAccount());
		startActivity(displayTwitterFeed);

		// Records the chosen account name as an analytics event.
		this.addTrackEvent("Twitter", "Twitter Account selected",
				((TwitterAccount)accountFeedParser.getFeed().get(position)).getAccount(), 0);
	}
	
	/** This class exntends ArrayAdapter and creates the row view for the items in the list
	 * 
	 *
	 */
	private class CategoryAdpater extends ArrayAdapter<TwitterAccount>
	{
		/**
		 * Layout resource kept so that rows can be inflated when no recycled view is offered.
		 */
		private int textViewResourceId;

		public CategoryAdpater(Context context, int textViewResourceId,List<TwitterAccount> objects) 
		{
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			LayoutInflater inflater;
			if (row == null)
			{
				inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(this.textViewResourceId, null);
			}
			// Unless the bottom bar is the wheel layout, the last row gets 40 density-scaled
			// pixels of bottom padding, for example 80 at density 2.0. Other rows are reset to 0
			// because a recycled view may still carry the last-row padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel)	{
				if(position == (getCount()-1)){
					int bottomPadding = (int)(40 *ApplicationController.density);
					row.setPadding(0,0,0,bottomPadding);
				}else{
					row.setPadding(0,0,0,0);
				}
			}
			
			
			TextView textview = (TextView)row.findViewById(R.id.common_normalrow_Entry);
			textview.setText(((TwitterAccount)getItem(position)).getAccount());

			// The row handed back comes from getCustomRow, not the inflated view itself.
			return context.getCustomRow(context, row);
		}  
	}
}
