/*
 * Shows a form for replying to one discussion topic and posts the reply to the server. onCreate
 * reads the forum, topic and login details from the launching intent into fields and fills the
 * header through setData. It wires the submit image so that a reply longer than three characters
 * goes to submitData, which builds a form-encoded POST body from those fields and hands it to an
 * AsyncRequestTask that reports back to this activity as its listener. onDataReceived treats a
 * body of exactly "1" as success and closes the screen. Any other body, and any request failure,
 * ends in onDataReceiveError's toast, leaving the typed text in place for another try.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Discussion.Model.Topic;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DiscussionReply extends BaseFrameActivity implements OnDataReceivedListener {
	private EditText editReplyText = null;
	private ImageLoader imageLoader;
	private AsyncRequestTask asyncRequestTask;
	/**
	 * Holds the text captured at the moment of the click, so submitData posts exactly what passed
	 * the length check.
	 */
	private String strReplyText = null;
	private String forumID;
	private String forumName;
	private String deviceUUID;
	private String forumImageURL;
	private Topic topic;
	private String password = null;
	private String username = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.discussion_discussionreply_main);
		setActivityTitle(R.string.DiscussionReply);

		imageLoader = new ImageLoader(this);
		// The device UUID is sent as ClientId with every reply.
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();
		forumID=getIntent().getStringExtra("forumID");
		forumName=getIntent().getStringExtra("forumName");
		forumImageURL=getIntent().getStringExtra("forumImageURL");
		// The launching screen must supply topic, since setData and submitData call its getters
		// directly.
		topic=getIntent().getParcelableExtra("topic");
		username=getIntent().getStringExtra("username");
		password=getIntent().getStringExtra("password");
		
		ImageView submit =(ImageView) findViewById(R.id.discussion_reply_submit_1);
		editReplyText=(EditText) findViewById(R.id.discussion_reply_ReplyText);
		
	    editReplyText.setCursorVisible(true);
	    editReplyText.clearFocus(); 
		editReplyText.setFocusableInTouchMode(true);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				strReplyText=editReplyText.getText().toString();
				// The check is on raw length, so four characters pass and three fail; spaces
				// count, so four spaces alone would be submitted.
				if(strReplyText.length()>3)
					submitData();
				else
				     Toast.makeText(DiscussionReply.this, "Please enter more than 3 characters", 
				    Toast.LENGTH_SHORT).show();
			}
		});
		setData(); 
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a post still in flight when the screen goes away; the field stays null if no
		// submit was ever accepted.
		if (asyncRequestTask != null){
			asyncRequestTask.cancel(true);
		}		
	}

	private void setData() {
		TextView tvLabel = (TextView)findViewById(R.id.discussion_reply_label);
		tvLabel.setText(forumName);
		
		TextView tvTopic=(TextView)findViewById(R.id.discussion_reply_TopicName);
		// The topic name is shown inside literal double quotes, e.g. Budget is displayed as
		// "Budget".
		tvTopic.setText("\""+topic.getName()+"\"");
								
		ImageView imgThumbnail = (ImageView) findViewById(R.id.discussion_reply_news_image);  
		imgThumbnail.setTag(forumImageURL);                                
		imageLoader.displayImage(forumImageURL, this, imgThumbnail, new ImageLoader.ImageConfig() {				
			@Override
			public boolean isFixAspect() {
				return false;
			}
			
			@Override
			public int getWidth() {
				// 40dp is converted to pixels for the current screen, e.g. 80 pixels at a density
				// of 2.0; width and height match, giving a square thumbnail with aspect fixing
				// turned off.
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 40, getResources().getDisplayMetrics());								
			}
			
			@Override
			public int getHeight() {
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 40, getResources().getDisplayMetrics());				
			}
		});            
		imgThumbnail.setVisibility(View.VISIBLE);           
	}
	
	private void submitData() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair;

		nameValuePair = new BasicNameValuePair("ClientId", deviceUUID);
		nameValuePairs.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair("email", username);
		nameValuePairs.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair("password", password);
		nameValuePairs.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair("forumId", forumID);
		nameValuePairs.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair("topicId", topic.getId());
		nameValuePairs.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair("replyText", strReplyText);
		nameValuePairs.add(nameValuePair);
				
		// The six pairs are encoded into one string and sent as bytes in the platform default
		// charset.
		byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();	
		String url = Utils.buildU360Url(this, R.string.u360DiscussionReply);
		
		// request type 1 sends postData as the request body
		asyncRequestTask = new AsyncRequestTask(this, 1, url, postData, this);
		asyncRequestTask.execute();
		
	}
	
	@Override
	public void onDataReceiveError(int requestCode, int errorCode,String strError) {
	    Toast.makeText(DiscussionReply.this, "There was an error in submitting the post, Please try again!", 
	    Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		// Only a body of exactly "1" counts as success; any other text, including an empty body or
		// "1" followed by a newline, goes to the error toast with zeroed codes, and the activity
		// stays open so the user can resubmit.
		if(response.equals("1"))
		{
			Toast.makeText(DiscussionReply.this, "Post submitted succesfully", 
		    Toast.LENGTH_SHORT).show();
			finish();
		}
		else
			onDataReceiveError(0, 0, "");
	}

	protected void onBackButtonPressed(View v) {
		finish();
	}

	protected void onForwardButtonPressed(View v) {
	}
}
