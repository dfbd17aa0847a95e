/*
 * Shows the groups the user belongs to and opens the one tapped. On resume it either posts the
 * stored email, password and device id to the login URL or, when the intent says the user is
 * already logged in, replays a login reply of "1". A "1" reply either downloads the groups feed
 * into parser or, if parser already holds groups, redraws the list. Tapping a row starts a member
 * download into a fresh memberParser, and onFeedRetrevied checks whether memberParser is set to
 * tell that reply from the groups one. Any other login reply shows a toast and returns to
 * GroupLogin.
 */
package com.talredex.Straxis.Groups.Activity;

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
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.Groups.Model.Group;
import com.talredex.Straxis.Groups.Parser.GroupFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the groups of the logged-in user (started by GroupLogin). A tapped group gets its members
 * fetched, then opens GroupDiscussions.
 */
public class Groups extends BaseRetrieveListActivity implements OnDataReceivedListener {

	/**
	 * Loads the row images for every row the adapter draws.
	 */
	private ImageLoader imageLoader;

	/**
	 * Holds the parsed groups for the life of the activity. retreiveFeed downloads again only
	 * while its list is empty, and onListItemClick indexes it by list position.
	 */
	private GroupFeedParser parser = new GroupFeedParser();
	// Non-null while the members of selectedGroup are being fetched.
	private GroupFeedParser memberParser;
	/**
	 * The group tapped last; its members are set on it and it is then passed to GroupDiscussions.
	 */
	private Group selectedGroup;
	private AsyncRequestTask asyncRequestTask;

	/**
	 * The username and password come from the intent extras. getLoginPairs sends them with every
	 * request, and both are passed on to GroupDiscussions.
	 */
	private String username;
	private String password;
	private String deviceUUID;
	/**
	 * Set from the intent and again after a "1" login reply, so later resumes skip the login
	 * request.
	 */
	private boolean isAlreadyLoggedIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = new ImageLoader(this);
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();

		setText(R.string.Group);

		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		// getStringExtra gives null when an extra is absent, and isAlreadyLoggedIn defaults to
		// false, which sends onResume down the login path.
		isAlreadyLoggedIn = getIntent().getBooleanExtra("isAlreadyLoggedIn", false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If not logged in, post the login and wait for onDataReceived. If logged in and no member
		// fetch is running, replay a successful login reply, which redraws or fetches the list.
		// While memberParser is set nothing is started, so the pending member reply is handled
		// first.
		if (!isAlreadyLoggedIn) {
			submitData();
		} else if (memberParser == null) {
			onDataReceived(1, "1");
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
	}

	/**
	 * Builds a new list on each call, so a caller can add pairs, as onListItemClick adds id,
	 * without affecting other requests.
	 */
	private ArrayList<NameValuePair> getLoginPairs() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ClientId", deviceUUID));
		nameValuePairs.add(new BasicNameValuePair("email", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		return nameValuePairs;
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// position indexes parser's list directly, so the adapter must be built on that same list,
		// as setList does.
		selectedGroup = parser.getData().get(position);
		progressBar.setVisibility(View.VISIBLE);

		ArrayList<NameValuePair> nameValuePairs = getLoginPairs();
		nameValuePairs.add(new BasicNameValuePair("id", selectedGroup.getGroupID()));

		// A new parser for each tap. Setting memberParser before the download starts is what makes
		// onFeedRetrevied take the member branch for its reply.
		memberParser = new GroupFeedParser();
		String url = Utils.buildU360Url(this, R.string.u360GroupMembers);
		// The name given is "GroupMembers" followed by the group id, e.g. "GroupMembers42" for id
		// 42. Only this task has setCacheMode(false); the groups download does not.
		downloadTask = new DownloadOrRetreiveTask(this, "GroupMembers"
				+ selectedGroup.getGroupID(), null, url, nameValuePairs, "POST",
				memberParser, true, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
		this.addTrackEvent("Groups", "Group Selected", selectedGroup.getName(), 0);
	}

	protected void submitData() {
		// The login body is the same three pairs, form-encoded and turned into bytes, sent as
		// request type 1.
		byte[] postBody = Utils.encodePostBody(getLoginPairs()).getBytes();

		String url = Utils.buildU360Url(this, R.string.u360PrivateLogin);
		asyncRequestTask = new AsyncRequestTask(this, 1, url, postBody, this);
		asyncRequestTask.execute();
	}

	@Override
	protected void retreiveFeed() {
		// Does nothing once groups are loaded, so repeated calls reuse the parsed list.
		if (parser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			String url = Utils.buildU360Url(this, R.string.u360Groups);

			downloadTask = new DownloadOrRetreiveTask(this, "Groups", null, url,
					getLoginPairs(), "POST", this.parser, false, this);
			downloadTask.execute();
		}
	}

	@Override
	protected void setList() {
		// The adapter wraps parser's own list, so row positions match the indices onListItemClick
		// reads.
		listView.setAdapter(new GroupAdapter(this, R.layout.groups_groups_row, parser.getData()));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// A member reply. memberParser is copied out and cleared first, so every later callback,
		// including the replay from onResume after GroupDiscussions returns, goes to the
		// group-list branch.
		if (memberParser != null) {
			GroupFeedParser members = memberParser;
			memberParser = null;
			progressBar.setVisibility(View.GONE);
			if (statusCode == 200) {
				// The members that appear outside any group element in the member feed become the
				// selected group's members before it is parcelled into the intent.
				selectedGroup.setMembers(members.getMembers());
				Intent intent = new Intent(this, GroupDiscussions.class);
				intent.putExtra("group", selectedGroup);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				startActivityForResult(intent, 0);
			} else {
				showDialog(DIALOG_NO_NET);
			}
			return;
		}

		// A group-list result. Status 200 with at least one group draws the list, 200 with none
		// shows the no-data dialog, and any other status shows the no-network dialog.
		if (statusCode == 200) {
			if (!parser.getData().isEmpty()) {
				setList();
			} else {
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	public void onDataReceiveError(int requestType, int errorCode, String errorMessage) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();

		Intent intent = new Intent(this, GroupLogin.class);
		intent.putExtra("isLoginFailed", true);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onDataReceived(int requestType, String strData) {
		// Only the exact reply "1" counts as success. A null strData would throw here.
		if (strData.equals("1")) {
			isAlreadyLoggedIn = true;
			if (parser.getData().isEmpty()) {
				retreiveFeed();
			} else {
				// The groups are already parsed, so status 200 goes straight into onFeedRetrevied
				// to redraw them without a download.
				this.onFeedRetrevied(200);
			}
		} else {
			onDataReceiveError(requestType, 0, strData);
		}
	}

	/**
	 * Draws one row per group: an optional image, the name and an arrow.
	 */
	public class GroupAdapter extends ArrayAdapter<Group> {

		private int resourceID;

		public GroupAdapter(Context context, int resourceID, List<Group> objects) {
			super(context, resourceID, objects);
			this.resourceID = resourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses the recycled row when one is given. Every view state below is set on both
			// branches, so nothing from a previous group carries over.
			if (row == null) {
				LayoutInflater layoutInflater =
						(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = layoutInflater.inflate(this.resourceID, null);
			}

			// Extra bottom padding on the last row unless the wheel bottom bar is used
			if (Groups.this.bottomBarType != R.layout.ui_bottombar_wheel) {
				// A recycled row can carry the last row's padding, so every other row is set back
				// to 0 explicitly. Example: a density of 2.0 gives 40 * 2.0 = 80 px of bottom
				// padding.
				if (position == (this.getCount() - 1)) {
					row.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			String imageUrl = this.getItem(position).getUrlToImage();
			ImageView imgNews = (ImageView) row.findViewById(R.id.groups_row_news_image);
			if (imageUrl != null) {
				// The tag holds the URL last requested for this view, so a recycled row showing
				// the same image is not loaded again.
				if (!imageUrl.equals(imgNews.getTag())) {
					imgNews.setTag(imageUrl);
					imageLoader.displayImage(imageUrl, this.getContext(), imgNews, new ImageLoader.ImageConfig() {

						@Override
						public boolean isFixAspect() {
							return false;
						}

						@Override
						public int getWidth() {
							// 63 dp in pixels, e.g. 126 px at a display density of 2.0.
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
									getResources().getDisplayMetrics());
						}

						@Override
						public int getHeight() {
							return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
									getResources().getDisplayMetrics());
						}
					});
				}
				imgNews.setVisibility(View.VISIBLE);
			} else {
				// Clearing the tag lets a later row with a URL load into this view, even a URL it
				// showed before.
				imgNews.setTag(null);
				imgNews.setVisibility(View.GONE);
			}

			TextView txtLabel = (TextView) row.findViewById(R.id.groups_row_label);
			txtLabel.setVisibility(View.VISIBLE);
			txtLabel.setText(this.getItem(position).getName());

			ImageView imgArrow = (ImageView) row.findViewById(R.id.groups_row_arrow);
			imgArrow.setVisibility(View.VISIBLE);

			return (context.getCustomRow(context, row));
		}
	}
}
