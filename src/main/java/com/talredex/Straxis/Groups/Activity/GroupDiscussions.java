/*
 * Fetches and lists the discussion posts of one group. onResume calls retreiveFeed, which POSTs
 * the device id, credentials and group id to the group-discussions URL through a
 * DownloadOrRetreiveTask that is given the parser and this activity as listener. When the task
 * reports back through onFeedRetrevied, a 200 status with posts leads to setList, which binds the
 * parser's data to DiscussionPostAdapter. A 200 with no posts shows dialog 0, and any other status
 * shows dialog 1. Confirming the no-data dialog calls retreiveFeed again. The parser field is
 * shared by the task callback and setList, and list scroll position is saved on item click and
 * restored after each rebind.
 */
package com.talredex.Straxis.Groups.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Discussion.Model.Posts;
import com.talredex.Straxis.Discussion.Parser.DiscussionPostFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Groups.Model.Group;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupDiscussions extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	/**
	 * Replaced by retreiveFeed before each request, so the callback and setList always read the
	 * parser handed to the latest task.
	 */
	private DiscussionPostFeedParser parser = new DiscussionPostFeedParser();
	private ListView listView;
	private String username;
	private String password;
	private Group group;
	private ImageLoader imageLoader;
	/**
	 * Scroll state captured when a row is clicked and reapplied by setList after the adapter is
	 * rebuilt.
	 */
	protected Parcelable listState;
	private String deviceUUID;
	/**
	 * Kept so onDestroy can cancel a request still running when the activity goes away.
	 */
	private DownloadOrRetreiveTask downloadTask;

	/**
	 * Initializing UI And Getting Saved Data To Populate Listview
	 */
	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groups_profile_main);
		setActivityTitle(R.string.GroupProfile);
		expandButton.setVisibility(View.VISIBLE);
		expandButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(GroupDiscussions.this,
						GroupReply.class);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				intent.putExtra("group", group);
				startActivityForResult(intent, 0);

			}

		});
		listView = (ListView) findViewById(R.id.groups_profile_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The scroll state is saved before the click is handled, so the fetch started on
				// the next onResume can restore the same position.
				listState = listView.onSaveInstanceState();
				onListItemClick(listView, v, pos, id);
			}
		});

		Utils.enableFocusToList(this, listView);
		findViewById(R.id.groups_profile_left_layout).setBackgroundResource(
				R.color.straxis_blue);
		findViewById(R.id.groups_profile_middle_layout).setBackgroundResource(
				R.color.hilite_blue);
		findViewById(R.id.groups_profile_right_layout).setBackgroundResource(
				R.color.hilite_blue);
		findViewById(R.id.groups_profile_left_layout).setOnClickListener(
				leftTabClicked);
		findViewById(R.id.groups_profile_middle_layout).setOnClickListener(
				middleTabClicked);
		findViewById(R.id.groups_profile_right_layout).setOnClickListener(
				rightTabClicked);

		DeviceUuidFactory uuid = new DeviceUuidFactory(this);
		// The device UUID string is sent with each request as the ClientId parameter.
		deviceUUID = uuid.getDeviceUuid().toString();
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		group = getIntent().getParcelableExtra("group");
		imageLoader = new ImageLoader(this);
	}

	/**
	 * Method to handle list item row click
	 * 
	 * @param list
	 * @param view
	 * @param position
	 * @param id
	 */
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume, so returning from GroupReply or another screen reloads
		// the posts.
		retreiveFeed();
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing to cancel if onResume never ran; otherwise cancel(true) is requested on the
		// outstanding task.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Method to initiate process of getting the group's discussion posts
	 */
	private void retreiveFeed() {
		// A fresh parser per request; the task below is given this same instance.
		parser = new DiscussionPostFeedParser();
		// The progress bar stays visible until onFeedRetrevied or setList hides it.
		progressBar.setVisibility(View.VISIBLE);

		// POST body: ClientId, email (the stored username), password and id (the group's id), in
		// that order.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		BasicNameValuePair deviceId = new BasicNameValuePair("ClientId",
				deviceUUID);
		nameValuePairs.add(deviceId);
		BasicNameValuePair email = new BasicNameValuePair("email",
				username);
		nameValuePairs.add(email);
		BasicNameValuePair pass = new BasicNameValuePair(
				"password", password);
		nameValuePairs.add(pass);
		BasicNameValuePair id = new BasicNameValuePair("id",
				group.getGroupID());
		nameValuePairs.add(id);

		String url = Utils.buildU360Url(this, R.string.u360GroupDiscussions);
		// The name passed to the task includes the group id, so group 42 gives
		// "GroupDiscussionPosts42"; "POST" is the method and this activity receives the result.
		downloadTask = new DownloadOrRetreiveTask(this, "GroupDiscussionPosts"
				+ group.getGroupID(), null, url, nameValuePairs, "POST",
				parser, true, this);
		// Cache mode is switched off before execute, so the task's cache setting is fixed when it
		// starts.
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	/**
	 * Method to populate discussions posts list to UI
	 */
	private void setList() {
		// A new adapter is built on each call over the parser's current post list, using the
		// discussions row layout.
		listView.setAdapter(new DiscussionPostAdapter(this,
				R.layout.groups_groupdiscussions_row, parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// Restores the position saved on the last row click, if any, after the new adapter is in
		// place.
		if (listState != null) {
			listView.onRestoreInstanceState(listState);
		}

	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener#onFeedRetrevied(int)
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// Only status 200 counts as success; a 200 with an empty list is treated separately from
		// other statuses.
		if (statusCode == 200) {
			if (((DiscussionPostFeedParser) parser).getData().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				// An empty result hides the spinner and shows dialog 0 instead of an empty list.
				showDialog(0);
			} else
				setList();
		} else {
			progressBar.setVisibility(View.GONE);

			// Any non-200 status hides the spinner and shows dialog 1.
			showDialog(1);

		}

	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onNoDataDialogOKClicked()
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		// Confirming the no-data dialog simply starts a new fetch with the same parameters.
		retreiveFeed();
	}

	/**
	 * Listener for handling Discussions tab button click event
	 */
	private View.OnClickListener leftTabClicked = new View.OnClickListener() {

		// The left tab is this screen, so clicking it does nothing.
		public void onClick(View v) {

		}
	};

	/**
	 * Listener for handling Members tab button click event
	 */
	private View.OnClickListener middleTabClicked = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(GroupDiscussions.this,
					GroupMember.class);
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			intent.putExtra("group", group);
			startActivity(intent);
			// Finishing after starting the members screen keeps a single tab screen on the back
			// stack.
			finish();
		}
	};

	/**
	 * Listener for handling About tab button click event
	 */
	private View.OnClickListener rightTabClicked = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(GroupDiscussions.this,
					GroupAbout.class);
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			intent.putExtra("group", group);
			startActivity(intent);
			// Finishing after starting the about screen keeps a single tab screen on the back
			// stack.
			finish();

		}
	};

	/**
	 * Method for handling back button click event
	 */
	@Override
	protected void onBackButtonPressed(View view) {
		// Back closes this screen.
		finish();

	}

	/**
	 * Method for handling forward button click event
	 */
	@Override
	protected void onForwardButtonPressed(View view) {

	}

	/**
	 * Adapter class to populate discussion posts
	 */
	public class DiscussionPostAdapter extends ArrayAdapter<Posts> {

		/**
		 * Row layout resource, inflated only when the list has no recycled view to offer.
		 */
		private int resourceViewID;

		public DiscussionPostAdapter(Context context, int resoruceViewID,
				List<Posts> objects) {
			super(context, resoruceViewID, objects);
			this.resourceViewID = resoruceViewID;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list provides one; every field below is reset so
			// nothing from its previous item remains.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceViewID, null);
			}

			// Unless the wheel bottom bar is used, the last row gets bottom padding of 40 ×
			// density px (60 px at density 1.5) so it can scroll clear of the bar; other rows are
			// reset to 0 because a recycled last row would keep its padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) // if last row
				{
					row.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));


				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			// Rows whose post has an author image URL show that image; rows without one hide the
			// image view.
			if (getItem(position).getUrlToAuthorImage() != null) {

				ImageView imgNews = (ImageView) row
						.findViewById(R.id.groups_discussions_news_image);
				// A null tag means this view has no image assigned yet, so the load always starts.
				if (imgNews.getTag() == null) {
					imgNews.setTag(getItem(position).getUrlToAuthorImage());
					imageLoader
							.displayImage(
									getItem(position).getUrlToAuthorImage(),
									getContext(),
									imgNews,
									new ImageLoader.ImageConfig() {
										// override to customize ImageConfig
										@Override
										public boolean isFixAspect() {
											return false;
										}

										// fixed image width
										@Override
										public int getWidth() {
											// Author images are sized to 90 dp square, for example
											// 180 px at density 2.0.
											return (int) TypedValue
													.applyDimension(
															TypedValue.COMPLEX_UNIT_DIP,
															90,
															getResources()
																	.getDisplayMetrics());
										}

										// fixed image height
										@Override
										public int getHeight() {
											return (int) TypedValue
													.applyDimension(
															TypedValue.COMPLEX_UNIT_DIP,
															90,
															getResources()
																	.getDisplayMetrics());
										}
									});
					imgNews.setVisibility(View.VISIBLE);
				} else if (!((String) imgNews.getTag()).equals(getItem(position)
						.getUrlToAuthorImage())) {
					// A different tag means a recycled row still carries another post's URL, so it
					// is retagged and reloaded; when the tag already matches, no new load is
					// started.
					imgNews.setTag(getItem(position).getUrlToAuthorImage());
					imageLoader
							.displayImage(
									getItem(position).getUrlToAuthorImage(),
									getContext(),
									imgNews,
									new ImageLoader.ImageConfig() {
										// override to customize ImageConfig
										@Override
										public boolean isFixAspect() {
											return false;
										}

										// fixed image width
										@Override
										public int getWidth() {
											return (int) TypedValue
													.applyDimension(
															TypedValue.COMPLEX_UNIT_DIP,
															90,
															getResources()
																	.getDisplayMetrics());
										}

										// fixed image height
										@Override
										public int getHeight() {
											return (int) TypedValue
													.applyDimension(
															TypedValue.COMPLEX_UNIT_DIP,
															90,
															getResources()
																	.getDisplayMetrics());
										}
									});
					imgNews.setVisibility(View.VISIBLE);
				}
			} else {
				// Without a URL the tag and drawable are cleared and the view hidden, so an old
				// image is not shown, and a later item with a URL gets a fresh load through the
				// null-tag branch.
				ImageView imgNews = (ImageView) row
						.findViewById(R.id.groups_discussions_news_image);
				imgNews.setTag(null);
				imgNews.setImageDrawable(null);
				imgNews.setVisibility(View.GONE);
			}

			TextView label = (TextView) row
					.findViewById(R.id.groups_discussions_GroupDes);
			label.setVisibility(View.VISIBLE);

			// The description and author are set on every call, overwriting whatever the recycled
			// row showed.
			String text = getItem(position).getDescription();
			label.setText(text);

			TextView tvAuthor = (TextView) row
					.findViewById(R.id.groups_discussions_GroupAuthor);
			tvAuthor.setText(getItem(position).getAuthor());

			// The filled row is passed through getCustomRow before it is returned to the list.
			return context.getCustomRow(context, row);
		}
	}
}
