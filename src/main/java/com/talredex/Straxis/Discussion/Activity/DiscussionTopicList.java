/*
 * Lists the topics of one discussion forum passed in by the caller and opens the posts screen for
 * a tapped topic. The Discussion comes from the intent in onCreate, and onResume rebuilds the
 * adapter over its topics each time the screen returns, so nothing is downloaded here. A tap
 * forwards the forum details, the chosen topic and the username and password extras this screen
 * was started with to DiscussionPosts.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Discussion.Model.Discussion;
import com.talredex.Straxis.Discussion.Model.Topic;
import com.talredex.Straxis.R;

import java.util.List;

public class DiscussionTopicList extends BaseRetrieveListActivity{
	private Discussion discussion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		discussion=getIntent().getParcelableExtra("discussion");
		setText(R.string.TopicList);
	}
	
	protected void onResume() {
		super.onResume();
		setList();
	}

	protected void onBackButtonPressed(View v) {
		finish();
	}

	protected void onForwardButtonPressed(View v) {
	}

	/**
	 * position indexes discussion.getTopics() directly because the adapter is built over that same
	 * list with no header row.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(DiscussionTopicList.this, DiscussionPosts.class);
		intent.putExtra("forumID", discussion.getId());
		intent.putExtra("forumName", discussion.getName());
		intent.putExtra("forumImageURL", discussion.getUrlToImage());
		intent.putExtra("topic",(Parcelable) discussion.getTopics().get(position));
		// Credentials are passed through unchanged from this screen's own intent so the screens
		// that follow can send them with requests.
		intent.putExtra("username",getIntent().getStringExtra("username"));
		intent.putExtra("password",getIntent().getStringExtra("password"));
		startActivityForResult(intent, 0);
		addTrackEvent("Discussion", "Topic Selected", discussion.getTopics().get(position).getName(), 0);
	}
	
	/**
	 * Left empty because the topics arrive with the intent rather than from a feed.
	 */
	protected void retreiveFeed() {
	}
	
	protected void setList() {
		listView.setAdapter(new DiscussionTopicListAdapter(this, R.layout.common_normal_row,  discussion.getTopics()));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) { 
	}
	
	public class DiscussionTopicListAdapter extends ArrayAdapter<Topic> {
		private int resourceID;
		
		public DiscussionTopicListAdapter(Context context, int resource, List<Topic> objects) {
			super(context, resource, objects);
			resourceID = resource;
		}

		public View getView(int position, View convertView, ViewGroup parent) { 
			View row = convertView;
			LayoutInflater inflater;
			
			if (row == null) {
				inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			
			// Unless the bottom bar is the wheel layout, the last row gets bottom padding of 40
			// times the density, e.g. 80 pixels at 2.0. Every other row is reset to zero because a
			// recycled row may still carry padding from when it sat in the last position.
			if(bottomBarType != R.layout.ui_bottombar_wheel) {
				if(position == getCount()-1) {
					int agendaPadding = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, agendaPadding);				
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			} 
			           		
			TextView tvEntry = (TextView) row.findViewById(R.id.common_normalrow_Entry);
			tvEntry.setText(this.getItem(position).getName());
			           
			// The filled row is passed through getCustomRow before being returned to the list.
			return context.getCustomRow(context, row);
		}
	}	
}
