/*
 * Logs the user in to the discussion service and then lists the forums it returns. onResume either
 * posts the device id, email and password to the login URL through AsyncRequestTask, or, when the
 * intent says the user is already logged in, calls onDataReceived with "1" directly. A "1" reply
 * leads to retreiveFeed, which posts the same credentials to the discussions URL through
 * DownloadOrRetreiveTask into the shared parser. onFeedRetrevied then shows the list, dialog 0 for
 * no forums, or dialog 1 for a non-200 status. Any other login reply, or a request error, sends
 * the user back to DiscussionLogin with isLoginFailed set, and tapping a row opens
 * DiscussionTopicList with that forum and the credentials.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Discussion.Model.Discussion;
import com.talredex.Straxis.Discussion.Parser.DiscussionFeedParser;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/****
*  This Activity lists the forums the user has access to.
*  It is started by the Login screen.
****/

public class DiscussionList extends BaseRetrieveListActivity implements OnDataReceivedListener {
	
	/**
	 * Loads the row thumbnails. It is created in onCreate because it takes the activity as its
	 * context.
	 */
	private ImageLoader imageLoader;
	
	/**
	 * Holds the parsed forums and is read by setList, onFeedRetrevied, onDataReceived and
	 * onListItemClick. Because it is kept for the life of the activity and retreiveFeed skips the
	 * download while it has data, forums fetched once are reused on later resumes.
	 */
	private DiscussionFeedParser parser = new DiscussionFeedParser();
	private AsyncRequestTask asyncRequestTask;
	
	private String username; 
	private String password;
	private String deviceUUID;
	/**
	 * Read from the intent and set to true after a "1" login reply, so later onResume calls skip
	 * the login request.
	 */
	private boolean isAlreadyLoggedIn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageLoader = new ImageLoader(this);
		// Sent as ClientId in both the login request and the forum request.
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();
		
		setText(R.string.discussion1);
		
		// These extras come from DiscussionLogin. There, isAlreadyLoggedIn is set only in
		// loginSuccess, so its automatic forward from onCreate leaves it false and this screen
		// logs in again.
		username =  getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		isAlreadyLoggedIn = getIntent().getBooleanExtra("isAlreadyLoggedIn",false);
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs when returning from DiscussionTopicList. Once logged in, the else
		// branch runs, and with forums already parsed it only rebuilds the list.
		if(!isAlreadyLoggedIn){
			submitData();
		}else{
			// Passes the same "1" a successful login reply carries, so the already-logged-in case
			// follows the normal success path. The 1 matches the request type given to
			// AsyncRequestTask.
			onDataReceived(1, "1");
		}
		
	}
	
	@Override
	protected void onBackButtonPressed(android.view.View v) {
		
		finish();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
	// This is Home Button Pressed
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		Intent intent = new Intent(this, DiscussionTopicList.class);
		// The position indexes the parser's list directly, which is the same list setList hands to
		// the adapter, so rows and data stay aligned.
		intent.putExtra("discussion", (Parcelable) parser.getData().get(position));
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		startActivityForResult(intent, 0);
		this.addTrackEvent("Discussion", "Topic Selected", parser.getData().get(position).getName(), 0);
	}

	/**
	 * Builds a form body of ClientId, email and password and posts it to the login URL. The reply
	 * comes back through onDataReceived, or through onDataReceiveError, with request type 1.
	 */
	protected void submitData(){

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		BasicNameValuePair clientNameValuePair =
				new BasicNameValuePair("ClientId", deviceUUID);
		nameValuePairs.add(clientNameValuePair);

		BasicNameValuePair usernameNameValuePair =
				new BasicNameValuePair("email", username);
		nameValuePairs.add(usernameNameValuePair);

		BasicNameValuePair passwordNameValuePair =
				new BasicNameValuePair("password", password);
		nameValuePairs.add(passwordNameValuePair);

		// getBytes() with no argument encodes the form string in the platform's default charset.
		byte[] postBody = Utils.encodePostBody(nameValuePairs).getBytes();
			
		String url = Utils.buildU360Url(this, R.string.u360PrivateLogin);
		asyncRequestTask = new AsyncRequestTask(this, 1, url, postBody, this);
		asyncRequestTask.execute();
	}
	
	@Override
	protected void retreiveFeed() {
		
			// Downloads only when no forums are held. Otherwise it does nothing, and the caller
			// must show the list itself, as onDataReceived does.
			if(parser.getData() ==null || parser.getData().isEmpty()){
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
				
				String url = Utils.buildU360Url(this, R.string.u360Discussions);
				
				// The task is given this.parser, the same instance setList reads, so the
				// downloaded forums land where the adapter expects them.
				downloadTask = 
						new DownloadOrRetreiveTask(this, 
						"Discussions",null,url,nameValuePairs,
						"POST",this.parser,false, this );
				downloadTask.execute();
			
		}
	}

	
	@Override
	protected void setList() {
		listView.setAdapter(new DiscussionFeedAdapter(this,R.layout.discussion_discussionlist_row,parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}
	
	@Override
	public void onFeedRetrevied(int statusCode) {
		
		// A 200 status with forums shows the list, and a 200 with none shows dialog 0. Any other
		// status shows dialog 1. The progress bar is hidden on every branch, since setList hides
		// it too.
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

	@Override
	public void onDataReceiveError(int requestType, int errorCode, String errorMessage) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent(this, DiscussionLogin.class);
		intent.putExtra("isLoginFailed", true);
		startActivity(intent);
		this.finish();
		
	}

	@Override
	public void onDataReceived(int requestType, String strData) {
		// Any reply other than exactly "1" counts as a failed login and takes the same route as
		// onDataReceiveError.
		if(strData.equals("1")){
			isAlreadyLoggedIn = true;
			// When forums are already parsed, for example on return from a topic, it skips the
			// download and shows them through the normal 200 path.
			if(parser.getData().isEmpty()){
				retreiveFeed();
			}else{
				this.onFeedRetrevied(200);
			}
		}else {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent(this, DiscussionLogin.class);
			intent.putExtra("isLoginFailed", true);
			startActivity(intent);
			this.finish();
		}
	}
	
	/**
	 * Rows are recycled. Each image view's tag holds the URL last loaded into it, so a reused row
	 * reloads its image only when the URL changes.
	 */
	public class DiscussionFeedAdapter extends ArrayAdapter<Discussion>{
		
		private int resourceID;
		
		public DiscussionFeedAdapter(Context context,int resourceID,List<Discussion> objects){
			super(context,resourceID,objects);
			this.resourceID = resourceID;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
		
			
			if(row == null){
				LayoutInflater layoutInflater = 
						(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				row = layoutInflater.inflate(this.resourceID, null);
				
			}
			
			// Extra bottom padding on the last row unless the wheel bottom bar is used
			if(DiscussionList.this.bottomBarType!=R.layout.ui_bottombar_wheel){
				if (position == (this.getCount() - 1)) {
					// The 40 is scaled by ApplicationController.density. For example, a density of
					// 1.5 gives 60 px of bottom padding.
					int padding = (int)(40 * ApplicationController.density);
					row.setPadding(0, 0, 0, padding);
				} else {
					// The reset is needed because a recycled row that was once last may be reused
					// at another position.
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			if(this.getItem(position).getUrlToImage()!=null){
				ImageView imgNews = (ImageView)row.findViewById(R.id.discussion_list_imgNews);
				// A null tag means a new view, or one cleared by the no-image branch, so the image
				// is always loaded.
				if(imgNews.getTag() == null){
					imgNews.setTag(this.getItem(position).getUrlToImage());
					imageLoader.displayImage(this.getItem(position).getUrlToImage(), this.getContext(), imgNews, new ImageLoader.ImageConfig() {
						
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							// Converts a 60 by 44 dp thumbnail to pixels. For example, a display
							// density of 2.0 gives 120 by 88 px.
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, 
									getResources().getDisplayMetrics());
						}
						@Override
						public int getHeight() {
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, 
									getResources().getDisplayMetrics());
						}
					});
					imgNews.setVisibility(View.VISIBLE);
				}else if(!((String)imgNews.getTag()).equals(this.getItem(position).getUrlToImage())){
					imgNews.setTag(this.getItem(position).getUrlToImage());
					imageLoader.displayImage(this.getItem(position).getUrlToImage(), this.getContext(), imgNews, new ImageLoader.ImageConfig() {
						
						@Override
						public boolean isFixAspect() {
							return false;
						}
						
						@Override
						public int getWidth() {
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, 
									getResources().getDisplayMetrics());
						}
						@Override
						public int getHeight() {
							return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, 
									getResources().getDisplayMetrics());
						}
					});
					imgNews.setVisibility(View.VISIBLE);
					
				}
			}else{
				// Clearing both the tag and the drawable means a recycled view shows no stale
				// image, and the next row that has a URL will load again.
				ImageView imgNews = (ImageView)row.findViewById(R.id.discussion_list_imgNews);
				imgNews.setTag(null);
				imgNews.setImageDrawable(null);
				imgNews.setVisibility(View.GONE);
			}
			TextView txtLabel = (TextView)row.findViewById(R.id.discussion_list_label);
			txtLabel.setVisibility(View.VISIBLE);
			String str  = this.getItem(position).getName();
			txtLabel.setText(str);
			
			ImageView imgArrow = (ImageView) row.findViewById(R.id.discussion_list_arrow);
			imgArrow.setVisibility(View.VISIBLE);
			
			return (context.getCustomRow(context, row));
		}
		
	}

}
