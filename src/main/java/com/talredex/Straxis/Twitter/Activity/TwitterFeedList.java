/*
 * Shows the tweets of one feed URL passed in the intent, under a search header that filters the
 * list through the adapter's filter. onCreate adds the header, scrolls it out of sight once and
 * wires its listeners. onResume either rebinds from tweets already parsed or downloads the feed
 * with cache mode off. onFeedRetrevied then builds a new TweetAdapter and restores the scroll
 * position saved in onPause. Tapping a tweet opens URLWebView at a status URL built from that
 * tweet.
 */
package com.talredex.Straxis.Twitter.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Adapter.TweetAdapter;
import com.talredex.Straxis.Twitter.Parser.TweetParser;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;

import org.apache.http.HttpStatus;

/**
 * Implements the listener so that DownloadOrRetreiveTask can report its status through
 * onFeedRetrevied.
 */
public class TwitterFeedList extends BaseFrameActivity implements OnFeedRetreivedListener  {

	private TextView searchField;
	private ImageView searchButton, twitterIcon;
	private ListView listView;
	/**
	 * The search text is kept so that onResume can reapply it to a newly built adapter.
	 */
	private String searchString = "", twitterURL;
	private TweetAdapter adapter;
	private DownloadOrRetreiveTask downloadTask;
	private Parcelable listState;
	private TweetParser tweetParser = new TweetParser();
	/**
	 * Global layout fires on every layout pass, so this flag limits the header scroll to one run.
	 */
	private boolean isAnimated = false;
	private int searchBarHeight;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.twitter_main_layout);
		String title = getIntent().getStringExtra("Title");

		if(title != null){
			// The Title extra wins; otherwise the account name from TwitterCategoryList becomes
			// the title.
			setActivityTitle(title);
		}else{
			setActivityTitle(getIntent().getStringExtra("account"));
		}

		twitterURL = getIntent().getStringExtra("URL");
		listView = (ListView) findViewById(R.id.twitter_list); 
		LayoutInflater inflater = getLayoutInflater(); 
		final RelativeLayout searchHeader = (RelativeLayout) inflater.inflate(R.layout.twitter_list_header, listView, false); 
		// The header is added as not selectable, but ListView.getCount still counts it, which
		// listListener adjusts for.
		listView.addHeaderView(searchHeader, null, false);

		ViewTreeObserver vto = searchHeader.getViewTreeObserver(); 

		// scrolls the search header out of view once its height is known
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				searchBarHeight = searchHeader.getHeight(); 
				if(!isAnimated){

					// Scrolls by the header's own height over 1000 ms, so the search bar starts
					// hidden until the user scrolls up.
					listView.smoothScrollBy(searchBarHeight,1000);
					isAnimated = true;

				}

			} 
		}); 


		searchField = (EditText)searchHeader.findViewById(R.id.twitter_main_searchText);
		searchButton = (ImageView)searchHeader.findViewById(R.id.twitter_main_searchicon);
		searchField.addTextChangedListener(searchTextWatcher);
		searchButton.setOnClickListener(searchListener);

		twitterIcon = (ImageView) searchHeader.findViewById(R.id.twittericon);
		twitterIcon.setOnClickListener(twitterIconListener);

		// Keeps the keyboard closed on entry even though the header holds an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(tweetParser.getParsedData() != null && tweetParser.getParsedData().size() != 0) {
			onFeedRetrevied(200);
		}
		else {
			this.retreiveFeed();
		}		

		// setList always builds a fresh, unfiltered adapter, so a saved search must be applied
		// again.
		if(adapter != null && searchString.length() > 0){
			adapter.getFilter().filter(searchString);
		}

	}
	@Override
	protected void onPause()
	{
		super.onPause();
		if(listView != null)
		{
			// Captures the scroll position for setListPositon to restore after the next bind.
			listState = listView.onSaveInstanceState();
		}	
	}

	protected void setListPositon(){
		if(listView != null)
		{
			if(listState != null)
			{
				listView.onRestoreInstanceState(listState);        		
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// getParcelable returns null when the key is absent, and setListPositon then skips the
		// restore.
		listState = savedInstanceState.getParcelable("listViewState");
	}

	protected void retreiveFeed() {

		progressBar.setVisibility(View.VISIBLE);
		DownloadTaskItem twitterMergeFeed = new DownloadTaskItem(this,"twitterfeed",null,twitterURL,tweetParser,true);
		ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
		tasks.add(twitterMergeFeed);	
		downloadTask = new DownloadOrRetreiveTask(tasks,this);
		// Turns cache mode off for this task; TwitterCategoryList leaves the task's default in
		// place.
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();  
	}
	@Override
	protected void onForwardButtonPressed(View v) {

	}

	private View.OnClickListener twitterIconListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW); 
			// Opens the Twitter home page with whichever app handles ACTION_VIEW for that URI.
			webIntent.setData(Uri.parse("https://twitter.com/")); 
			startActivity(webIntent);
		}
	};

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Do nothing

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			//Do nothing

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only non-empty text filters, so deleting the text by hand leaves the last search and
			// the close icon in place. The button is what resets them.
			if(s.length() > 0)
			{
				searchString = s.toString();
				if(adapter != null)
					adapter.getFilter().filter(s);

				// The close icon signals that the same button now clears the search.
				searchButton.setImageResource(R.drawable.close);
			}

		}
	};


	private View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(adapter != null)
			{
				// Clears the text, the filter and the icon, but only once an adapter exists.
				searchString = "";
				searchField.setText("");
				adapter.getFilter().filter(searchString);

				searchButton.setImageResource(R.drawable.search);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}	

		}
	};

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			// Turns the list position into an adapter index by removing the extra rows, the header
			// among them. For example, getCount 6 and getFilteredItemsCount 5 turn tapped position
			// 3 into index 2.
			position = position-(listView.getCount()-adapter.getFilteredItemsCount());
			addTrackEvent("Twitter", "Tweet Selected",
					adapter.getItem(position).getText(), 0);
			// The status URL is built from the tweet's screen name followed by getUserId.
			String tweetUrl = "https://twitter.com/"+adapter.getItem(position).getScreenName()+"/status/"+adapter.getItem(position).getUserId();

			Intent tweetIntent = new Intent(TwitterFeedList.this, URLWebView.class);
			tweetIntent.putExtra("Link",tweetUrl);
			startActivity(tweetIntent);

		}
	};



	@Override
	public void onFeedRetrevied(int statusCode) {
		if(statusCode == HttpStatus.SC_OK) {
			// On an OK status an empty tweet list shows dialog 0. Any other status hides the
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
	protected void setList() {
		// A new adapter is built on every bind, which drops any filter set on the old one.
		adapter = new TweetAdapter(TwitterFeedList.this,R.layout.twitter_tweetadapter_row, tweetParser.getParsedData());
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(listListener);
		progressBar.setVisibility(View.INVISIBLE);
		// Runs after the adapter is set, so the saved position is applied to a filled list.
		setListPositon();
	}
}
