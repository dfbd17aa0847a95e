/*
 * Shows the profile of one group (its image, name and description) under a three-tab header in
 * which the right tab is this screen and the other two open the discussions and members screens.
 * The username, password and group come in as intent extras in onCreate. Every intent this screen
 * starts passes all three on under the same keys, so each sibling screen reads them the same way.
 * The view is filled in onResume rather than onCreate, so it is redrawn each time the activity
 * returns to the foreground. Tab clicks finish this activity after starting the next one, so the
 * tab screens replace each other instead of stacking.
 */
package com.talredex.Straxis.Groups.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Groups.Model.Group;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

/**
 * Class to show Group Details of a group.
 *
 */
public class GroupAbout extends BaseFrameActivity {

	/**
	 * Created in onCreate and used by setData to fetch and size the group image.
	 */
	private ImageLoader imageLoader;
	/**
	 * These three fields are read from the launching intent and forwarded unchanged to GroupReply,
	 * GroupDiscussions and GroupMember.
	 */
	private Group group;
	private String username;
	private String password;

	/**
	 * Initializing UI And Getting the group passed in the intent
	 */
	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groups_groupabout_main);
		setActivityTitle(R.string.GroupProfile);
		// The expand button opens GroupReply for a result with request code 0, carrying the same
		// three extras.
		expandButton.setVisibility(View.VISIBLE);
		expandButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(GroupAbout.this,
						GroupReply.class);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				intent.putExtra("group", group);
				startActivityForResult(intent, 0);
			}

		});
		// The right tab gets straxis_blue and the other two get hilite_blue; the sibling screens
		// use the same scheme to mark their own tab.
		findViewById(R.id.groups_profile_left_layout).setBackgroundResource(
				R.color.hilite_blue);
		findViewById(R.id.groups_profile_middle_layout).setBackgroundResource(
				R.color.hilite_blue);
		findViewById(R.id.groups_profile_right_layout).setBackgroundResource(
				R.color.straxis_blue);
		findViewById(R.id.groups_profile_left_layout).setOnClickListener(
				leftTabClicked);
		findViewById(R.id.groups_profile_middle_layout).setOnClickListener(
				middleTabClicked);
		findViewById(R.id.groups_profile_right_layout).setOnClickListener(
				rightTabClicked);
		// The listeners above read these fields only when clicked, so assigning them after
		// attaching the listeners is fine.
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		group = getIntent().getParcelableExtra("group");
		imageLoader = new ImageLoader(this);
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseFrameActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Repopulates the views on every resume from the group read in onCreate.
		setData();
	}

	/**
	 * Method to populate about information to UI
	 */
	private void setData() {
		ImageView imgGroup = (ImageView) findViewById(R.id.groups_about_imgGroup);
		// The view's tag holds the URL currently assigned to it, alongside the load request.
		imgGroup.setTag(group.getUrlToImage());
		imageLoader
				.displayImage(
						group.getUrlToImage(),
						this,
						imgGroup,
						new ImageLoader.ImageConfig() {
							// override to customize ImageConfig
							@Override
							public boolean isFixAspect() {
								return false;
							}

							// fixed image width
							@Override
							public int getWidth() {
								// Converts 93 dp to pixels for the current screen; at density 2.0
								// this is 186 px, and the int cast drops any fraction.
								return (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												93,
												getResources()
														.getDisplayMetrics());
							}

							// fixed image height
							@Override
							public int getHeight() {
								return (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												93,
												getResources()
														.getDisplayMetrics());
							}
						});

		imgGroup.setVisibility(View.VISIBLE);
		TextView tvGroupName = (TextView) findViewById(R.id.groups_about_tvGroupName);
		tvGroupName.setText(group.getName());
		TextView tvGroupDes = (TextView) findViewById(R.id.groups_about_tvGroupDes);
		// With no description the text view keeps whatever its layout defines.
		if (group.getDescription() != null) {
			tvGroupDes.setText(group.getDescription());
		}
	}

	/**
	 * Listener for handling Discussions tab button click event
	 */
	private View.OnClickListener leftTabClicked = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(GroupAbout.this,
					GroupDiscussions.class);
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			intent.putExtra("group", group);
			startActivity(intent);
			// Finishing here makes the discussions screen replace this one, so Back does not
			// return to the about tab.
			finish();

		}
	};

	/**
	 * Listener for handling Members tab button click event
	 */
	private View.OnClickListener middleTabClicked = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(GroupAbout.this, GroupMember.class);
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			intent.putExtra("group", group);
			startActivity(intent);
			finish();

		}
	};

	/**
	 * Listener for handling About tab button click event
	 */
	private View.OnClickListener rightTabClicked = new View.OnClickListener() {

		// The right tab is this screen, so clicking it does nothing.
		public void onClick(View v) {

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
}
