/*
 * Lists the members of one group passed in as a parcelable intent extra, with no network request:
 * onResume calls setList, which binds group.getMembers() to GroupMemberAdapter and restores any
 * saved scroll position. The middle tab is highlighted as the current screen. The left and right
 * tabs start the discussions and about screens and finish this one, forwarding the same username,
 * password and group extras. The adapter recycles rows, pads the last one, loads each member's
 * image at 63 dp or hides it, and hides the row arrow.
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
import com.talredex.Straxis.Groups.Model.Group;
import com.talredex.Straxis.Groups.Model.Member;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class GroupMember extends BaseFrameActivity {
	/**
	 * The three strings and the group are read from the intent in onCreate and only forwarded to
	 * other screens.
	 */
	private ListView listView;
	private String username;
	private String password;
	private Group group;
	private ImageLoader imageLoader;
	/**
	 * Scroll state saved on row click and restored by setList.
	 */
	protected Parcelable listState;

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
				Intent intent = new Intent(GroupMember.this,
						GroupReply.class);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				intent.putExtra("group", group);
				startActivityForResult(intent, 0);

			}

		});
		listView = (ListView) findViewById(R.id.groups_profile_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The position is saved before the click is handled, so the next onResume can put
				// the list back where it was.
				listState = listView.onSaveInstanceState();
				onListItemClick(listView, v, pos, id);
			}
		});

		Utils.enableFocusToList(this, listView);
		findViewById(R.id.groups_profile_left_layout).setBackgroundResource(
				R.color.hilite_blue);
		// The middle tab gets straxis_blue to mark this as the current screen; the other two get
		// hilite_blue.
		findViewById(R.id.groups_profile_middle_layout).setBackgroundResource(
				R.color.straxis_blue);
		findViewById(R.id.groups_profile_right_layout).setBackgroundResource(
				R.color.hilite_blue);
		findViewById(R.id.groups_profile_left_layout).setOnClickListener(
				leftTabClicked);
		findViewById(R.id.groups_profile_middle_layout).setOnClickListener(
				middleTabClicked);
		findViewById(R.id.groups_profile_right_layout).setOnClickListener(
				rightTabClicked);

		// The listeners above read these fields only when clicked, so assigning them last in
		// onCreate is fine.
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
		// Rebinds on every resume using the group already held.
		setList();
	}

	/**
	 * Method to populate group members list to UI
	 */
	private void setList() {
		// The member list comes straight from the parceled group, so it reflects the group as it
		// was when passed in.
		listView.setAdapter(new GroupMemberAdapter(this,
				R.layout.groups_groups_row, group.getMembers()));
		// There is no fetch on this screen, so the progress bar is hidden right away.
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		if (listState != null) {
			listView.onRestoreInstanceState(listState);
		}

	}

	/**
	 * Listener for handling Discussions tab button click event
	 */
	private View.OnClickListener leftTabClicked = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(GroupMember.this,
					GroupDiscussions.class);
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			intent.putExtra("group", group);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Listener for handling Members tab button click event
	 */
	private View.OnClickListener middleTabClicked = new View.OnClickListener() {

		// The middle tab is this screen, so clicking it does nothing.
		public void onClick(View v) {

		}
	};

	/**
	 * Listener for handling About tab button click event
	 */
	private View.OnClickListener rightTabClicked = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(GroupMember.this, GroupAbout.class);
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
	 * Adapter class to populate group members
	 */
	public class GroupMemberAdapter extends ArrayAdapter<Member> {

		/**
		 * Row layout resource, inflated only when no recycled view is given.
		 */
		private int resourceID;

		public GroupMemberAdapter(Context context, int resourceID,
				List<Member> objects) {
			super(context, resourceID, objects);
			this.resourceID = resourceID;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when provided; every view it holds is reset below.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}

			// Unless the wheel bottom bar is used, the last row gets 40 × density px of bottom
			// padding (80 px at density 2.0) and other rows are reset to 0, undoing padding a
			// recycled view may carry.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) // if last row
				{
					row.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));


				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			// A member with an image URL gets it loaded; otherwise the image view is cleared and
			// hidden.
			if (getItem(position).getUrlToImage() != null) {

				ImageView imgNews = (ImageView) row
						.findViewById(R.id.groups_row_news_image);
				// Unlike the discussions adapter, this sets the tag and starts a load on every
				// call, even if the view already has the same URL.
				imgNews.setTag(getItem(position).getUrlToImage());
				imageLoader.displayImage(
						getItem(position).getUrlToImage(), getContext(),
						imgNews, new ImageLoader.ImageConfig() {
							// override to customize ImageConfig
							@Override
							public boolean isFixAspect() {
								return false;
							}

							// fixed image width
							@Override
							public int getWidth() {
								// Member images are 63 dp square, for example 126 px at density
								// 2.0.
								return (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												63,
												getResources()
														.getDisplayMetrics());
							}

							// fixed image height
							@Override
							public int getHeight() {
								return (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												63,
												getResources()
														.getDisplayMetrics());
							}
						});
				imgNews.setVisibility(View.VISIBLE);
			} else {
				ImageView imgNews = (ImageView) row
						.findViewById(R.id.groups_row_news_image);
				// The tag and drawable are cleared so a recycled row does not keep showing a
				// previous member's image.
				imgNews.setTag(null);
				imgNews.setImageDrawable(null);
				imgNews.setVisibility(View.GONE);
			}

			TextView label = (TextView) row.findViewById(R.id.groups_row_label);
			label.setVisibility(View.VISIBLE);

			// Each row shows only the member's name as its label.
			String text = getItem(position).getName();
			label.setText(text);
			// The row layout includes an arrow, which is always hidden here.
			ImageView img = (ImageView) row.findViewById(R.id.groups_row_arrow);
			img.setVisibility(View.GONE);

			// The filled row is passed through getCustomRow before it is returned.
			return context.getCustomRow(context, row);
		}
	}
}
