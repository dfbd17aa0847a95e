package com.talredex.Straxis.Blog.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Blog.Adapter.BlogAdapter;
import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.Blog.Parser.BlogFeedParser;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is responsible for handling the blog module part in the 
 * application.
 * 
 *
 */
public class Blog extends BaseRetrieveListActivity {
	/**
	 * Debug tag.
	 */
	private static final String TAG = "Blog";
	/**
	 * Feed parser for blog.
	 */
	private BlogFeedParser parser = new BlogFeedParser();
	/**
	 * String holding the url for the blog feed.
	 */
	private String strURL;
	/**
	 * Boolean which tells weather the user from the blog or the category list activity.
	 * If from the activity, then no need for re-parsing of the feed.
	 */
	private boolean isFromIntent = false;
	/**
	 * Saved state of the list view.
	 */
	private Parcelable state;
	/**
	 * Holds the title of the blog module.
	 */
	private String title;
	
	private String guid;
	
	private int callingFromModule;
	
	/**
	 * Category holder field. This will hold the category whose data 
	 * has to be show for this module.
	 */
	private String category;
	
	/**
	 * List holding blog items.
	 */
	private ArrayList<BlogItem> items;
	
	/**
	 * List holding modified blog items depending upon the category.
	 */
	private ArrayList<BlogItem> processedBlogItems;
	
	/**
	 * Field to save the last known position of the list view.
	 */
	private int lastKnownPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get the moduleId and title if there are any
		callingFromModule = getIntent().getIntExtra("ModuleID", 30);
		title = getIntent().getStringExtra("Title");
		strURL = getIntent().getStringExtra("Url");
		guid = getIntent().getStringExtra("itemguid");

		//If its called from the CategoroyList Activity.
		if(getIntent().hasExtra("category")){
			category = getIntent().getStringExtra("category");
			items = getIntent().getParcelableArrayListExtra("data");
			isFromIntent = true;
		}
		
		//Use the passed title, or the default heading if none was passed.
		if (!isFromIntent){
			if (title == null){
				setText(R.string.blogHeading);
			}
			else{
				setText(title);
			}			
		}
		else{
			//If called from the Category List Activity class, show the category.
			setText(category);
		}
		
		
		BasicNameValuePair nvp = new BasicNameValuePair("mid", "" + callingFromModule);
		ArrayList<NameValuePair> nvps = new  ArrayList<NameValuePair>();
		nvps.add(nvp);
		
		// The URL is built from the resource only when the caller passed none or an empty one.
		if (strURL == null || strURL.length() == 0)
			strURL = Utils.buildFeedUrl(this, R.string.blogFeed, nvps);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground. In feed mode retreiveFeed reuses data the parser
		// already holds.
		if(!isFromIntent){
			retreiveFeed();
		}else{
			setList();
		}
	}
	
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
		// CategoryList
		Intent in = new Intent(this, BlogCategoryList.class);
		in.putStringArrayListExtra("categories", this.parser.getCategories());
		in.putParcelableArrayListExtra("data", this.parser.getData());
		startActivityForResult(in, 0);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(getClass().getSimpleName() , " onListItemClick position:" + position);
		BlogItem item = null;
		// position must index the same list the adapter was given in setList, so both branches
		// must stay in step with it.
		if(!isFromIntent){
			//If not called from the BlogCategoryList class.
			item = parser.getData().get(position);
		}else{
			//If called from the BlogCategoryList class.
			item = processedBlogItems.get(position);
		}
		
		// The scroll state saved here is restored in setList when this activity resumes.
		state = l.onSaveInstanceState();
		Intent in = new Intent();		
		in.setClass(this, NewsDetails.class);
		in.putExtra("Des", item.getDescription());
		in.putExtra("Title", item.getTitle());
		in.putExtra("PubDate", item.getPubDate());
		in.putExtra("Link", item.getLink());
		in.putExtra("Content", item.getContent());
		in.putExtra("Author", item.getAuthor());
		in.putExtra("imageThumbnailUrl", item.getImageURL());
		in.putExtra("TitleBarName", "Blog");
		in.putExtra("Callingfrom", "Blog");
		startActivityForResult(in, 0);
		
		// Analytics event
		addTrackEvent("Blog", "Blog Selected", item.getTitle(), 0);
	}
	
	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// Downloads only while the parser is empty. Otherwise it reports SC_OK directly, so
		// setList runs without a network call.
		if (parser.getData().isEmpty()){
			downloadTask = new DownloadOrRetreiveTask(this, "Blog_" + callingFromModule, null, strURL, parser, false, this);
			downloadTask.execute();
		}
		else{
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}
	
	@Override
	protected void setList() {
		
		//Setting List View for use From the Accessibility View
		if (ApplicationController.isAccessibilityEnabled()){
			Utils.enableFocusToList(context, listView);
			listView.setSelector(R.drawable.selector_background);
			listView.setDrawSelectorOnTop(true);
			setFocusFlowToBB(listView, R.id.common_baseretreivelistactivity_list);
		}

		
		if (!isFromIntent){
			// The Categories button is shown only when there is more than one category.
			if (parser.getCategories().size() > 1) {
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText("Categories");
				forwardTextView.setVisibility(View.VISIBLE);
			}

			//Setting adapter if not from the Category List Activity class
			listView.setAdapter(new BlogAdapter(this, R.layout.blog_blog_normalrow, parser.getData()));
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (state != null) {
				listView.onRestoreInstanceState(state);
			}		
		}else{
			//If from the blog category list activity class 
			
			forwardButton.setVisibility(View.GONE);
			forwardTextView.setVisibility(View.GONE);
			
			// Rebuilt on every setList call, keeping only items whose category equals the selected
			// one and preserving feed order.
			processedBlogItems = new ArrayList<BlogItem>();
			Iterator<BlogItem> itr = items.iterator();
			while(itr.hasNext()){
				BlogItem item = itr.next();
				if(item.getCategory().equals(category)){
					processedBlogItems.add(item);
				}
			}
			
			//Setting adapter if from the Category List Activity class
			listView.setAdapter(new BlogAdapter(this, R.layout.blog_blog_normalrow, processedBlogItems));
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (state != null) {
				listView.onRestoreInstanceState(state);
			}
		}
		
		setListPositon();
	}
	
	public void onFeedRetrevied(int resultCode){
		if (resultCode == HttpStatus.SC_OK){
			setList();
		}
		else{
			// Any non-OK result hides the spinner and shows dialog 0 instead of a list.
			progressBar.setVisibility(View.GONE);
			showDialog(0);
		}
	}

}
