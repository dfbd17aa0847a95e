/*
 * Shows the replies to one topic and downloads them again each time the screen resumes. onCreate
 * reads the topic, forum details and credentials from the intent, and wires the expand button to
 * open DiscussionReply with the same extras. Because onResume refetches, returning from a reply
 * reloads the list. retreiveFeed posts ClientId, email, password and the topic id to the posts URL
 * through DownloadOrRetreiveTask. onFeedRetrevied then shows the list, dialog 0 for no replies, or
 * dialog 1 for a non-200 status.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Discussion.Model.Posts;
import com.talredex.Straxis.Discussion.Model.Topic;
import com.talredex.Straxis.Discussion.Parser.DiscussionPostFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/****
*  This Activity shows the replies posted on a topic.
****/
public class DiscussionPosts extends BaseRetrieveListActivity {

	/**
	 * Replaced with a new instance on every retreiveFeed, so a reload never mixes old posts with
	 * new ones. setList reads whichever instance is current.
	 */
	private DiscussionPostFeedParser parser = new DiscussionPostFeedParser();
	
	private String forumID;
	private String forumName;
	private String forumImageURL;
	private String username;
	private String password;
	private String deviceUUID;
	private ImageLoader imageLoader;
	
	/**
	 * The intent must carry this, because retreiveFeed calls getId on it for the request and the
	 * task name.
	 */
	private Topic topic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageLoader = new ImageLoader(this);
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();
		
		setText("Responses");

		
		forumName = this.getIntent().getStringExtra("forumName");
		forumID = this.getIntent().getStringExtra("forumID");
		forumImageURL = this.getIntent().getStringExtra("forumImageURL");
		topic =this.getIntent().getParcelableExtra("topic");
		username = this.getIntent().getStringExtra("username");
		password = this.getIntent().getStringExtra("password");
		
		// The expand button serves as the new-reply action on this screen.
		expandButton.setVisibility(View.VISIBLE);
		expandButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The forum details and credentials are passed on unchanged, so the reply screen
				// can post with the same account.
				Intent intent = new Intent(DiscussionPosts.this, DiscussionReply.class);
				intent.putExtra("topic",topic);
				intent.putExtra("forumID", forumID);
				intent.putExtra("forumName", forumName);
				intent.putExtra("forumImageURL", forumImageURL);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				startActivityForResult(intent, 0);
			}
		});
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including on return from DiscussionReply, so a reply just
		// posted appears.
		this.retreiveFeed();	
	}
	
	@Override
	protected void onBackButtonPressed(android.view.View v) {
		
		finish();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
		
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// there is no selection of item here
	}
	
	
	@Override
	protected void retreiveFeed() {
		// A fresh parser is created here, which is why the list is rebuilt from scratch rather
		// than appended to.
		parser = new DiscussionPostFeedParser();
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		BasicNameValuePair clientNameValuePair = new BasicNameValuePair("ClientId", 
				deviceUUID);
		nameValuePairs.add(clientNameValuePair);
		
		BasicNameValuePair usernameNameValuePair =
				new BasicNameValuePair("email", username);
		nameValuePairs.add(usernameNameValuePair);
		
		BasicNameValuePair passwordNameValuePair =
				new BasicNameValuePair("password", password);
		nameValuePairs.add(passwordNameValuePair);
		
		// The topic id is the only parameter that differs from the forum list request.
		BasicNameValuePair topicIDNameValuePair =
				new BasicNameValuePair("id", topic.getId());
		nameValuePairs.add(topicIDNameValuePair);

		
		String url = Utils.buildU360Url(this, R.string.u360DiscussionPosts);
		// The name is suffixed with the topic id, so each topic gets its own name. For example,
		// topic "42" gives "Discussions_Posts42".
		downloadTask = 
				new DownloadOrRetreiveTask(this, 
				"Discussions_Posts"+topic.getId(),null,url,nameValuePairs,
				"POST",this.parser,true, this );
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	
	@Override
	protected void setList() {
		listView.setAdapter(new DiscussionPostAdapter(this,R.layout.discussion_discussionpost_row,parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}
	
	@Override
	public void onFeedRetrevied(int statusCode) {
		// The same outcomes as the forum list: posts, no posts (dialog 0), or a failed status
		// (dialog 1), with the progress bar hidden in every case.
		if(statusCode == 200){
		
			if(!parser.getData().isEmpty()){
				// Set the Adapter.
				setList();
			}else{
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}
		}else{
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
		
	}
	
	
	/**
	 * Rows are recycled. The image view's tag holds the author image URL last loaded, so a reused
	 * row reloads only when the URL differs.
	 */
	public class DiscussionPostAdapter extends ArrayAdapter<Posts>{
		
		private int resourceViewID;
		
		public DiscussionPostAdapter(Context context,int resoruceViewID,
				List<Posts> objects){
			super(context,resoruceViewID,objects);
			resourceViewID = resoruceViewID;
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			View row = convertView;
		
			
			if(row == null){
				LayoutInflater layoutInflater = 
						(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				row = layoutInflater.inflate(this.resourceViewID, null);
				
			}
			
			// Extra bottom padding on the last row unless the wheel bottom bar is used
			if(DiscussionPosts.this.bottomBarType!=R.layout.ui_bottombar_wheel){
				if (position == (this.getCount() - 1)) {
					// For example, a density of 2.0 gives 80 px of bottom padding on the last row.
					int padding = (int)(40 * ApplicationController.density);
					row.setPadding(0, 0, 0, padding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			if(this.getItem(position).getUrlToAuthorImage()!=null){
				ImageView imgNews = (ImageView)row.findViewById(R.id.discussion_post_news_image);
				// A null tag marks a new or cleared view, so the author image is always loaded.
				if(imgNews.getTag() == null){
					imgNews.setTag(this.getItem(position).getUrlToAuthorImage());
					imageLoader.displayImage(this.getItem(position).getUrlToAuthorImage(), this.getContext(), imgNews, new ImageLoader.ImageConfig() {
						
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							// Requests a 95 by 95 dp square image. For example, a display density
							// of 1.5 gives 142 px per side after the int cast.
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, 
									getResources().getDisplayMetrics());
						}
						@Override
						public int getHeight() {
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, 
									getResources().getDisplayMetrics());
						}
					});
					imgNews.setVisibility(View.VISIBLE);
				}else if(!((String)imgNews.getTag()).equals(this.getItem(position).getUrlToAuthorImage())){
					imgNews.setTag(this.getItem(position).getUrlToAuthorImage());
					imageLoader.displayImage(this.getItem(position).getUrlToAuthorImage(), this.getContext(), imgNews, new ImageLoader.ImageConfig() {
						
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, 
									getResources().getDisplayMetrics());
						}
						@Override
						public int getHeight() {
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, 
									getResources().getDisplayMetrics());
						}
					});
					imgNews.setVisibility(View.VISIBLE);
				}
				
			}
			
			// Runs as a separate check rather than an else branch. Clearing the tag and drawable
			// stops a recycled row from showing another author's image.
			if(this.getItem(position).getUrlToAuthorImage()==null){
				ImageView imgNews = (ImageView)row.findViewById(R.id.discussion_post_news_image);
				imgNews.setTag(null);
				imgNews.setImageDrawable(null);
				imgNews.setVisibility(View.GONE);
			}
			
			TextView txtLabel = (TextView)row.findViewById(R.id.discussion_post_label);
			txtLabel.setVisibility(View.VISIBLE);
			String str = this.getItem(position).getDescription();
			txtLabel.setText(str);
			
			TextView txtDate = (TextView) row.findViewById(R.id.discussion_post_day);
			// The raw pubDate is formatted through getDateString before display.
			txtDate.setText(getDateString(this.getItem(position).getPubDate()));
			
			TextView txtAuthor = (TextView) row.findViewById(R.id.discussion_post_author);
			txtAuthor.setText(this.getItem(position).getAuthor());
			
			return (context.getCustomRow(context, row));
		}
		
	}

}
