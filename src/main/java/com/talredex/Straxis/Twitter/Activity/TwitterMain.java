/*
 * Shows a searchable list of tweets for one module and opens a tweet or the Twitter site when
 * tapped. retreiveFeed downloads an account feed and a tweet feed into fresh parsers; the download
 * task calls back onFeedRetrevied, which either shows an error dialog or builds the adapter in
 * setList. A search header added as the first list row filters the adapter as text is typed, and
 * is scrolled out of sight after layout. onResume reuses parsed data if both parsers hold items
 * and otherwise downloads again, then reapplies any saved search text.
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
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Adapter.TweetAdapter;
import com.talredex.Straxis.Twitter.Parser.TweetParser;
import com.talredex.Straxis.Twitter.Parser.TwitterAccountFeedParser;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TwitterMain extends BaseFrameActivity implements OnFeedRetreivedListener {

	private String strURL;
	private int callingFromModule;
	private TweetAdapter adapter;
	private ListView listView;
	private TweetParser tweetParser = new TweetParser();
	private TwitterAccountFeedParser accountFeedParser = new TwitterAccountFeedParser();
	private DownloadOrRetreiveTask downloadTask;
	private Parcelable listState;
	/**
	 * Kept across pause and resume so onResume can reapply the same filter to a rebuilt or reused
	 * adapter.
	 */
	private String searchString = "";
	private RelativeLayout searchHeader;
	private EditText searchField;
	private ImageView searchButton;
	private ImageView twitterIcon;
    private int searchBarHeight;
    protected Animation moveDownList;
    protected Animation moveUpwardList;
    /**
     * Guards the one-time scroll in the layout listener; setList resets it so a new adapter also
     * hides the header.
     */
    private boolean isAnimated = false;
	

	private View.OnClickListener twitterIconListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {

			Intent webIntent = new Intent(Intent.ACTION_VIEW);
			webIntent.setData(Uri.parse("https://twitter.com/"));
			startActivity(webIntent);
		}
	};

	private TextWatcher searchTextWatcher  = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only non-empty text updates the filter; clearing the search goes through the search
			// button, which filters with an empty string and restores the search icon.
			if(s.length()>0) {
				searchString = s.toString();	
				if(adapter != null)    
					adapter.getFilter().filter(s);
				searchButton.setImageResource(R.drawable.close);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }

		@Override
		public void afterTextChanged(Editable s) { }         

	};

	private View.OnClickListener searchListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(adapter != null) {
				searchString = "";
				searchField.setText("");
				adapter.getFilter().filter(searchString);
				searchButton.setImageResource(R.drawable.search);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	};

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,View view, int position, long id)
		{
			// The list count includes header rows, so the offset of the adapter's data is removed
			// first. With one header and 20 filtered tweets, getCount is 21, so tapped position 5
			// maps to item 4.
			int pos = position - (listView.getCount() - adapter.getFilteredItemsCount());

			addTrackEvent("Twitter","Tweet Selected",adapter.getItem(pos).getText(),0);
			// Builds the status link from the item's screen name and user id, which URLWebView
			// opens through the "Link" extra.
			String tweetUrl = "https://twitter.com/" + adapter.getItem(pos).getScreenName() + "/status/" + adapter.getItem(pos).getUserId();
			Intent tweetIntent = new Intent(TwitterMain.this, URLWebView.class);
			tweetIntent.putExtra("Link", tweetUrl);
			startActivity(tweetIntent);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.twitter_main_layout);
		
		String title = getIntent().getStringExtra("Title");
		
		if(title ==null)
		{
			title =getResources().getString(R.string.twitterheading);
		}
		
		setActivityTitle(title);
		
		listView = (ListView)findViewById(R.id.twitter_list);
		
		LayoutInflater inflater = getLayoutInflater();
		searchHeader = (RelativeLayout)inflater.inflate(R.layout.twitter_list_header, listView,false);	
		listView.addHeaderView(searchHeader,null,false);
		searchField = (EditText)searchHeader.findViewById(R.id.twitter_main_searchText);

		// Scroll the search header out of view once it has been laid out
		final ViewTreeObserver testViewTreeObserver = searchHeader.getViewTreeObserver();
        // Layout can run many times, so the header height is refreshed on each pass but the scroll
        // only runs while isAnimated is false.
        testViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                searchBarHeight = searchHeader.getHeight();

                if(!isAnimated)
                {
                    // Scrolls by exactly the header height over 1000 ms, leaving the search bar
                    // just above the first visible tweet.
                    listView.smoothScrollBy(searchBarHeight, 1000);
                    isAnimated = true;
                }
            }
        });

		searchButton = (ImageView)searchHeader.findViewById(R.id.twitter_main_searchicon);
		searchField.addTextChangedListener(searchTextWatcher);
		twitterIcon = (ImageView) searchHeader.findViewById(R.id.twittericon);
		twitterIcon.setOnClickListener(twitterIconListener);
		searchButton.setOnClickListener(searchListener);	
		
		
		// Module id defaults to 8 when the intent carries none; it keys the feed URLs and the
		// cache name.
		callingFromModule = this.getIntent().getIntExtra("ModuleID", 8);
		strURL = getIntent().getStringExtra("Url");
		
		// A Url extra longer than 10 characters sends the user straight to TwitterFeedList and
		// closes this screen.
		if(strURL!=null && strURL.length() >10)
		{
			Intent intent = new Intent(this,TwitterFeedList.class);
			intent.putExtra("account","Twitter");
			intent.putExtra("URL", strURL);
			intent.putExtra("Title", title);
			startActivity(intent);
			finish();
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// Both parsers must hold items to skip the download; passing 200 reuses the same path as a
		// successful fetch.
		if(accountFeedParser.getFeed() != null && tweetParser.getParsedData() != null && tweetParser.getParsedData().size() != 0 && accountFeedParser.getFeed().size()!=0) 
			onFeedRetrevied(200);	
		else
			retreiveFeed();
		// Runs after the adapter is set up or rebuilt so a search typed before a pause is still
		// applied.
		if(adapter != null && searchString.length() > 0)
			adapter.getFilter().filter(searchString);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(listView != null)
			listState = listView.onSaveInstanceState();
	}
	
	/**
	 * Must run after the adapter is attached, otherwise the restored scroll state has no rows to
	 * apply to.
	 */
	protected void setListPositon(){
		if(listView != null && listState != null) 
			listView.onRestoreInstanceState(listState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		/** Restore the state of ListView */
		listState = savedInstanceState.getParcelable("listViewState"); 
	}

	protected void retreiveFeed()
	{ 
		// The progress bar stays visible until onFeedRetrevied or setList hides it.
		progressBar.setVisibility(View.VISIBLE);

		BasicNameValuePair nameValuePair = new BasicNameValuePair("mid",""
				+ callingFromModule);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(nameValuePair);
		
		String urlToTwitter = Utils.buildFeedUrl(this, R.string.twitterFeed, nameValuePairs);
		String urlToMergedTwitter = Utils.buildFeedUrl(this, R.string.twitterMergeFeed, nameValuePairs);
		
		// New parsers replace the old ones so stale data cannot pass the check in onResume while
		// this download runs.
		accountFeedParser = new TwitterAccountFeedParser();
		tweetParser = new TweetParser();

		// Both items share the cache name "twitter_" plus the module id; the account feed goes to
		// accountFeedParser and the merged tweet feed to tweetParser.
		DownloadTaskItem twitterFeed = new DownloadTaskItem(this, "twitter_" + callingFromModule, null, urlToTwitter, accountFeedParser, true);
		DownloadTaskItem twitterMergeFeed = new DownloadTaskItem(this, "twitter_" + callingFromModule, null, urlToMergedTwitter, tweetParser, true);
		
		ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
		tasks.add(twitterFeed);
		tasks.add(twitterMergeFeed);
		
		downloadTask = new DownloadOrRetreiveTask(tasks, this);
		// Cache mode is switched off before execute, so it applies to this run.
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent feedwindow = new Intent(this, TwitterCategoryList.class);
		feedwindow.putExtra("ModuleID",callingFromModule);
		// Opens the account list for the same module; the button is only shown when more than one
		// account was parsed.
		startActivityForResult(feedwindow, 0);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		
		// Only tweetParser is checked for emptiness: a successful fetch with no tweets shows
		// dialog 0, and any other status code shows dialog 1.
		if(statusCode == 200) {
			if(tweetParser.getParsedData().size()==0) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}
			else 
				setList();
		}
		else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
	
	protected void setList() {
		
		progressBar.setVisibility(View.INVISIBLE);
		
		// The forward "Accounts" button appears only when the account feed has two or more
		// entries.
		if(accountFeedParser.getFeed().size() > 1){
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText("Accounts");
			forwardTextView.setVisibility(View.VISIBLE);
		}
		
		isAnimated = false;
		adapter = new TweetAdapter(this, R.layout.twitter_tweetadapter_row, tweetParser.getParsedData());
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		listView.setOnItemClickListener(listListener);
		setListPositon();
	}

}
