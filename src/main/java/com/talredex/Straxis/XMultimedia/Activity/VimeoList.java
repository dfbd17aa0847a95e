/*
 * Shows a list of videos from a feed whose address comes in the launching intent, with a trailing
 * ".xml" swapped for ".json". Each resume calls retreiveFeed, which either reuses the items
 * already held in vimeofeeds or starts a DownloadOrRetreiveTask that parses the response into
 * VimeoItem objects and reports back through onGsonListReceived. A 200 response with items builds
 * the adapter in setList; an empty list shows dialog 0 and any other code shows dialog 1. Tapping
 * a row sends that item's fields to DetailVimeo and saves the list's scroll state, which setList
 * restores when the list is rebuilt.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Parcelable.Creator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.ImageLoader.ImageConfig;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.VimeoFeed;
import com.talredex.Straxis.XMultimedia.Model.VimeoFeed.VimeoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VimeoList extends BaseRetrieveListActivity implements
		OnGsonListRetreivedListener {

	private VimeoFeed vimeofeeds;
	private ArrayList<VimeoItem> vimeolist = new ArrayList<VimeoFeed.VimeoItem>();

	private DownloadOrRetreiveTask task;
	private String strURL = null;
	private String title;
	/**
	 * Captured when a row is tapped and applied in setList after the new adapter is set, so the
	 * list keeps its scroll position on return from the detail screen.
	 */
	protected Parcelable listState;
	private ImageLoader imageLoader;

	/**
	 * Configure the representational size of the images
	 */
	private ImageConfig mediumSize = new ImageConfig() {
		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getWidth() {
			// Sizes are scaled by screen density, so the thumbnail is 120 by 80 dp; at a density
			// of 2.0 that is 240 by 160 pixels.
			return (int) (120 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (80 * ApplicationController.density);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = new ImageLoader(this);

		/**
		 * Setting titlebar name
		 */
		titleTextView.setText("Vimeo");

		// When the "Title" extra is present it replaces the default string resource as the header
		// text.
		title = getIntent().getStringExtra("Title");

		if (title != null)
			setText(title);
		else
			setText(getResources().getString(R.string.vimeolist));

		// The pattern is anchored with $, so only the end of the address is rewritten:
		// ".../videos.xml" becomes ".../videos.json", and an address without that ending passes
		// unchanged. The "url" extra must be present, because getStringExtra returns null
		// otherwise.
		strURL = getIntent().getStringExtra("url")
				.replaceFirst(".xml$", ".json");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from DetailVimeo, where the held list spares
		// a new download.
		retreiveFeed();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);

		if (vimeofeeds != null && !vimeofeeds.getFeeds().isEmpty()) {
			// The held list goes through the same callback with a 200 code, so it is drawn exactly
			// as a fresh download would be.
			onGsonListReceived(vimeofeeds.getFeeds(), 200);
		} else {
			// A new feed object must exist before the task runs, because onGsonListReceived calls
			// setFeed on it.
			vimeofeeds = new VimeoFeed();
			// The TypeToken keeps the element type VimeoItem, which a plain class literal would
			// lose to erasure, so the parser can build typed items.
			Type collectionType = new TypeToken<ArrayList<VimeoItem>>() {
			}.getType();
			// Named after the channel's address, so each channel keeps its own download time and
			// cache file.
			task = new DownloadOrRetreiveTask(this, strURL, null,
					strURL.replaceAll("[.:/,%?&=]", "+"), strURL, collectionType, false, this);
			// The result arrives later through onGsonListReceived; the progress bar shown above
			// stays visible until setList hides it.
			task.execute();

		}
	}

	@Override
	protected void setList() {

		// A new adapter is built over the feed list each time, so reused data and fresh downloads
		// produce the same rows.
		listView.setAdapter(new CustomListAdpater(this,
				R.layout.xmultimedia_videolist_row, vimeofeeds.getFeeds()));

		listView.setVisibility(View.VISIBLE);
		/*
		 * Wheel animation work for trackball device
		 */
		Utils.enableFocusToList(context, listView);

		progressBar.setVisibility(View.GONE);

		if (listState != null)
			listView.onRestoreInstanceState(listState);

	}

	/**
	 * Fills each row from one VimeoItem and reuses a recycled row view when the list supplies one.
	 */
	class CustomListAdpater extends ArrayAdapter<VimeoItem> {

		int resourceID;
		Activity context;

		public CustomListAdpater(Activity context, int resourceID,
				List<VimeoItem> items) {

			super(context, resourceID, items);

			this.context = context;
			this.resourceID = resourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/**
			 * Create a row
			 */
			View row = null;

			if (convertView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resourceID, null);
			} else {
				row = convertView;
			}
			// Provide the padding in last list for pull to refresh button
			// visibility
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				// Outside the wheel bottom bar, only the last row gets 40 dp of bottom padding.
				// Other rows are reset to zero because a recycled view may still carry the padding
				// from an earlier last-row position.
				if (position == (getCount() - 1)) {

					int paddingBottom = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, paddingBottom);

				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}
			/**
			 * Next fill the row with content
			 */
			VimeoItem item = getItem(position); // every row has its own item
			TextView label = (TextView) row
					.findViewById(R.id.xmultimedia_videolist_name);
			ImageView icon = (ImageView) row
					.findViewById(R.id.xmultimedia_videolist_icon);
			ImageView star1 = (ImageView) row
					.findViewById(R.id.xmultimedia_videolist_star1);
			// The star image is hidden on every row.
			star1.setVisibility(View.INVISIBLE);

			TextView likecount = (TextView) row
					.findViewById(R.id.xmultimedia_videolist_likes);
			TextView viewcount = (TextView) row
					.findViewById(R.id.xmultimedia_videolist_views);
			TextView videoduration = (TextView) row
					.findViewById(R.id.xmultimedia_videolist_time);
			likecount.setVisibility(View.VISIBLE);

			// Counts are written only when the feed supplies a non-blank value; otherwise the field
			// is cleared.
			if (item.getStatLikes() != null && !item.getStatLikes().equals("")) {
				likecount.setText(item.getStatLikes() + " Likes");
			} else {
				likecount.setText("");
			}

			if (item.getStatPlays() != null && !item.getStatPlays().equals("")) {
				viewcount.setText(item.getStatPlays() + " Views");
			} else {
				viewcount.setText("");
			}

			if (item.getDuration() != 0) {
				int totalDuration = item.getDuration();

				// Seconds are padded to two digits, but hours and minutes are not. For example,
				// 3725 s shows as "1:2:05". A zero duration clears the field.
				String totalSecond = totalDuration % 60 < 10 ? "0"
						+ totalDuration % 60 : "" + totalDuration % 60;
				videoduration.setText((totalDuration / 60) / 60 + ":" + totalDuration / 60 % 60
						+ ":" + totalSecond);
			} else {
				videoduration.setText("");
			}

			label.setText(item.getTitle());
			icon.setTag(item.getMinImage());
			imageLoader.displayImage(item.getMinImage(), context, icon,
					mediumSize);

			// The list receives whatever getCustomRow returns for the filled row, not necessarily
			// the inflated view itself.
			View _row = ((BaseActivity) context).getCustomRow(context, row);
			return _row;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Log.e("", "**********List click**********" + position);

		Intent vimeoDetail = new Intent(this, DetailVimeo.class);

		// position indexes vimeofeeds' list directly, which matches the rows because the adapter
		// was built on that same list.
		vimeoDetail.putExtra("content", vimeofeeds.getFeeds().get(position)
				.getDescription());
		vimeoDetail.putExtra("title", vimeofeeds.getFeeds().get(position)
				.getTitle());
		vimeoDetail.putExtra("thumbnail", vimeofeeds.getFeeds().get(position)
				.getImageurl());

		vimeoDetail.putExtra("contenturl", vimeofeeds.getFeeds().get(position)
				.getUrl());
		vimeoDetail.putExtra("urlID", vimeofeeds.getFeeds().get(position)
				.getId());

		vimeoDetail.putExtra("viewcount", vimeofeeds.getFeeds().get(position)
				.getStatPlays());
		vimeoDetail.putExtra("likecount", vimeofeeds.getFeeds().get(position)
				.getStatLikes());

		startActivityForResult(vimeoDetail, 0);

		// Saving listState
		listState = listView.onSaveInstanceState();

		// Records an analytics event with the item's title and a value of 0.
		addTrackEvent("Multimedia",
				"Video Selected",
				vimeofeeds.getFeeds().get(position).getTitle(),
				0);
	}

	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int responseCode) {

		// Only code 200 replaces the feed; an empty result shows dialog 0 and any other code shows
		// dialog 1.
		if (responseCode == 200) {
			// The unchecked cast relies on the task having parsed with the VimeoItem type token
			// given in retreiveFeed.
			vimeofeeds.setFeed((ArrayList<VimeoItem>) modelData);
			if (vimeofeeds != null && !vimeofeeds.getFeeds().isEmpty()) {
				setList();
			} else
				showDialog(0);
		} else {
			showDialog(1);
		}
	}

	@Override
	public Creator getModelCreator() {
		return VimeoFeed.VimeoItem.CREATOR;
	}

	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return vimeolist;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hidden while paused; setList makes it visible again once retreiveFeed delivers items on
		// resume.
		listView.setVisibility(View.INVISIBLE);
		// Releases the loaded thumbnails; because onResume rebuilds the adapter, the images are
		// requested again.
		imageLoader.clearCacheWithRecycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearCacheWithRecycle();
	}

	@Override
	public void onFeedRetrevied(int responseCode) {

	}
}
