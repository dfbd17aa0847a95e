/*
 * Lets a user post a reply to a group. onCreate reads the group and credentials from intent extras
 * and fills the header, and the submit button checks the text length. submitData then sends a form
 * POST through AsyncRequestTask, with this activity as the listener. A body of "1" finishes the
 * screen; any other body or a network error shows a toast and leaves the text in place. Cancelling
 * the task in onDestroy keeps callbacks from reaching a destroyed activity.
 */
package com.talredex.Straxis.Groups.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.Groups.Model.Group;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen for posting to a group. Group and login come in as intent extras.
 */
public class GroupReply extends BaseFrameActivity implements OnDataReceivedListener {
	private EditText editReplyText = null;
	private ImageLoader imageLoader;
	private AsyncRequestTask asyncRequestTask;
	/**
	 * Captured at click time, so the request sends exactly the text that passed the length check.
	 */
	private String strReplyText = null;
	private String deviceUUID;
	private Group group;
	private String password = null;
	private String username = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.groups_groupreply_main);
		setActivityTitle(R.string.GroupReply);

		imageLoader = new ImageLoader(this);
		// Sent as ClientId with every reply.
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();
		// No null check follows, and both setData and submitData read group, so the caller must
		// always pass it.
		group = getIntent().getParcelableExtra("group");
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");

		ImageView submit = (ImageView) findViewById(R.id.groups_reply_submit);
		editReplyText = (EditText) findViewById(R.id.groups_reply_ReplyText);

		editReplyText.setCursorVisible(true);
		// Together these leave the field unfocused at the start but focusable by touch, with a
		// visible cursor once it is focused.
		editReplyText.clearFocus();
		editReplyText.setFocusableInTouchMode(true);

		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				strReplyText = editReplyText.getText().toString();
				// Needs at least 4 characters, so "abc" is refused and "abcd" is sent; whitespace
				// counts.
				if (strReplyText.length() > 3)
					submitData();
				else
					Toast.makeText(GroupReply.this, "Please enter more than 3 characters",
							Toast.LENGTH_SHORT).show();
			}
		});
		setData();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (asyncRequestTask != null) {
			asyncRequestTask.cancel(true);
		}
	}

	private void setData() {
		TextView tvLabel = (TextView) findViewById(R.id.groups_reply_label);
		tvLabel.setText(group.getName());

		TextView tvTopic = (TextView) findViewById(R.id.groups_reply_TopicName);
		// An empty or missing description hides the quote line instead of showing empty quotes.
		if (group.getDescription() != null && group.getDescription().length() > 0)
			tvTopic.setText("\"" + group.getDescription() + "\"");
		else
			tvTopic.setVisibility(View.GONE);

		ImageView imgThumbnail = (ImageView) findViewById(R.id.groups_reply_news_image);
		// Without an image URL, the thumbnail keeps its layout visibility.
		if (group.getUrlToImage() != null) {
			imgThumbnail.setTag(group.getUrlToImage());
			imageLoader.displayImage(group.getUrlToImage(), this, imgThumbnail, new ImageLoader.ImageConfig() {
				@Override
				public boolean isFixAspect() {
					return false;
				}

				@Override
				public int getWidth() {
					// Converts 40dp to pixels for this screen; at a density of 2.0 that is 80.
					return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 40, getResources().getDisplayMetrics());
				}

				@Override
				public int getHeight() {
					return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 40, getResources().getDisplayMetrics());
				}
			});
			imgThumbnail.setVisibility(View.VISIBLE);
		}
	}

	private void submitData() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ClientId", deviceUUID));
		nameValuePairs.add(new BasicNameValuePair("email", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("id", group.getGroupID()));
		nameValuePairs.add(new BasicNameValuePair("replyText", strReplyText));

		// getBytes uses the platform default charset, which is UTF-8 on Android.
		byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();
		String url = Utils.buildU360Url(this, R.string.u360GroupReply);

		// Request code 1 is passed through, but neither callback here looks at it.
		asyncRequestTask = new AsyncRequestTask(this, 1, url, postData, this);
		asyncRequestTask.execute();
	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode, String strError) {
		Toast.makeText(GroupReply.this, "There was an error in submitting the post, Please try again!",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		// Only the exact body "1" counts as success; a trailing newline or any other text goes to
		// the error path.
		if (response.equals("1")) {
			Toast.makeText(GroupReply.this, "Post submitted succesfully",
					Toast.LENGTH_SHORT).show();
			finish();
		} else
			onDataReceiveError(0, 0, "");
	}

	protected void onBackButtonPressed(View v) {
		finish();
	}

	protected void onForwardButtonPressed(View v) {
	}
}
