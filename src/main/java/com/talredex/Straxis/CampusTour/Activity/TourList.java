/*
 * Lists the places of one tour from the shared TourFeed singleton, each row showing the place's
 * name and a 60 by 60 image, and hands off to TourMap either for the whole tour or for one chosen
 * place. onCreate wires the toolbar tabs and reads the saved map mode. onResume then either starts
 * a DownloadOrRetreiveTask that reports back through onFeedRetrevied, or calls onFeedRetrevied
 * with 200 directly when the feed already holds tours. On success the tour index is read from the
 * intent and setData builds the adapter over that tour's place list; any other status shows the
 * no-network dialog. The map-type quick action bar saves the chosen mode in the "u360prefs"
 * preferences under "mapMode_tour".
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.CampusTour.Parser.TourFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.QuickAction.ActionItem;
import com.talredex.Straxis.UI.QuickAction.QuickActionBar;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.ImageLoader.ImageConfig;
import com.talredex.Straxis.Utils.Utils;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

/**
 * 
 * @tag Campus Tour
 * 
 * Shows a list of all places in this tour. For each place, displays its image
 * and title
 * 
 */
public class TourList extends BaseFrameActivity implements OnClickListener,
		OnItemClickListener, OnFeedRetreivedListener {
	/**
	 * Dialog id passed to showDialog when the feed cannot be retrieved; onCreateDialog maps it to
	 * the no-network alert.
	 */
	private static final int DIALOG_NO_NET = 0;
	/**
	 * Taken from the "Title" extra, falling back to the campus tour string, and forwarded to
	 * TourMap when a map tab is tapped.
	 */
	private String strTitle;
	private ListView listView;

	// Tab control
	private RelativeLayout listTab;
	private RelativeLayout gpsTab;
	private RelativeLayout showMapTab;
	private RelativeLayout mapTypeTab;

	/**
	 * A new bar is built on every tap of the map-type tab, and both action items dismiss whichever
	 * instance is current.
	 */
	protected QuickActionBar quicAction;
	private ActionItem normalMap;
	private ActionItem satelliteMap;
	/**
	 * Loaded in onCreate from preferences, "none" when no mode has been saved yet.
	 */
	private String mapMode;

	private ListAdapter listAdapter;
	private static final String TAG = "TourListActivity";

	/**
	 * Place list of the selected tour, assigned in setData; the adapter reads this field directly
	 * for its count and rows.
	 */
	private ArrayList<Place> places;
	TourFeed tourFeed;
	/**
	 * Position in tourFeed.getTours(), read from the "tourIndex" extra (0 when absent) and
	 * forwarded to TourMap.
	 */
	int tourIndex;
	private ImageLoader imageLoader;
	/**
	 * Kept so onDestroy can cancel a download still running; it stays null when the feed was
	 * already loaded.
	 */
	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.campustour_tourlist_main);

		// Get references to toolbar objects
		findViewById(R.id.campustour_list_gps).setOnClickListener(this);
		listTab = (RelativeLayout) findViewById(R.id.campustour_list_tab_layout2);
		listTab.setOnClickListener(this);

		// While focused the tab gets the bordered drawable; when focus leaves, the later
		// setBackgroundColor call leaves it with a solid highlight-blue background.
		listTab.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					listTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.image_view_border));
				} else {
					listTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.transparent_background));
					listTab.setBackgroundColor(context.getResources().getColor(
							R.color.hilite_blue));
				}
			}
		});

		Utils.setTopBarStyle(this, R.id.common_topbar_halftone,
				R.id.common_topbar_halfshine);
		Utils.setTopBarStyle(this, R.id.campustour_list_farleftHalftone,
				R.id.campustour_list_farleftShine);
		Utils.setTopBarStyle(this, R.id.campustour_list_leftHalftone,
				R.id.campustour_list_leftShine);
		Utils.setTopBarStyle(this, R.id.campustour_list_rightHalftone,
				R.id.campustour_list_rightShine);
		Utils.setTopBarStyle(this, R.id.campustour_list_farrightHalftone,
				R.id.campustour_list_farrightShine);

		strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null) {
			strTitle = getString(R.string.campusTour);
		}

		setActivityTitle(strTitle);
		listView = (ListView) findViewById(R.id.list);

		listView.setSelector(R.drawable.list_view_normal_selector);

		Utils.enableFocusToList(this, listView);

		gpsTab = ((RelativeLayout) findViewById(R.id.campustour_list_tab_layout1));
		showMapTab = ((RelativeLayout) findViewById(R.id.campustour_list_tab_layout3));
		showMapTab.setOnClickListener(this);

		// Same focus handling as the list tab, but the unfocused background ends up straxis blue.
		showMapTab.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showMapTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.image_view_border));
				} else {
					showMapTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.transparent_background));
					showMapTab.setBackgroundColor(context.getResources()
							.getColor(R.color.straxis_blue));
				}
			}
		});

		mapTypeTab = (RelativeLayout) findViewById(R.id.campustour_list_tab_layout4);
		// Both the tab and its icon open the map-type quick action bar.
		mapTypeTab.setOnClickListener(mapTypeListener);
		ImageView maptype = (ImageView) findViewById(R.id.campustour_list_mapicon);
		maptype.setOnClickListener(mapTypeListener);
		SharedPreferences p = getSharedPreferences("u360prefs",
				Context.MODE_PRIVATE);
		mapMode = p.getString("mapMode_tour", "none");

		// The two items are built once here and re-added to a fresh QuickActionBar on each tap.
		createMapTypeActionItems();

		// With accessibility on, focus moves from the back arrow through the GPS button, list tab,
		// map tab and map icon into the list.
		if (ApplicationController.isAccessibilityEnabled()) {
			setFocusFlowRightToBB(listView, R.id.list);

			int[] flowIds = { R.id.common_topbar_leftarrow,
					R.id.campustour_list_gps,
					R.id.campustour_list_tab_layout2,
					R.id.campustour_list_tab_layout3,
					R.id.campustour_list_mapicon, R.id.list };
			getFocusFlowToContent(flowIds);
		}

	}

	/**
	 * Runs on every return to the activity, so the feed check repeats, but a download starts only
	 * while the singleton has no tours.
	 */
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);

		if (TourFeed.getInstance().getTours() == null) {
			// The activity is passed both as context and as the listener that receives
			// onFeedRetrevied with the HTTP status.
			downloadTask = new DownloadOrRetreiveTask(this, "CampusTour",
					getResources().getString(R.string.tourFeed),
					Utils.buildFeedUrl(getApplicationContext(),
							R.string.tourFeed), new TourFeedParser(), false,
					this);
			downloadTask.execute();
		} else {
			// A feed already in memory takes the same path as a successful download.
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}

	protected void onDestroy() {
		  super.onDestroy();
		  if (downloadTask != null) {
		    downloadTask.cancel(true);
		  }
	}

	OnClickListener mapTypeListener = new OnClickListener() {
		public void onClick(View view) {
			// Marks the map-type tab dark green and resets the other two while the menu is open.
			gpsTab.setBackgroundResource(R.drawable.green);
			showMapTab.setBackgroundResource(R.drawable.green);
			mapTypeTab.setBackgroundResource(R.drawable.darkgreen);
			quicAction = new QuickActionBar(mapTypeTab);
			quicAction.addActionItem(normalMap);
			quicAction.addActionItem(satelliteMap);
			quicAction.show();
		}
	};

	private void createMapTypeActionItems() {
		normalMap = new ActionItem();
		normalMap.setTitle("Map ");
		normalMap.setIcon(getResources().getDrawable(R.drawable.map_map));
		normalMap.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stores "map" as the mode and closes the bar that showed this item.
				setMapType("map");
				quicAction.dismiss();
			}
		});

		satelliteMap = new ActionItem();
		satelliteMap.setTitle("Satellite ");
		satelliteMap.setIcon(getResources().getDrawable(
				R.drawable.map_satellite));
		satelliteMap.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setMapType("satellite");
				quicAction.dismiss();
			}
		});
	}

	/**
	 * Saves the chosen mode under "mapMode_tour" with a synchronous commit and moves the
	 * dark-green highlight to the show-map tab.
	 */
	public void setMapType(String mapMode) {
		gpsTab.setBackgroundResource(R.drawable.green);
		showMapTab.setBackgroundResource(R.drawable.darkgreen);
		mapTypeTab.setBackgroundResource(R.drawable.green);

		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString("mapMode_tour", mapMode);
		edit.commit();
	}

	/**
	 * Runs after every successful retrieval, so each resume recreates the image loader and
	 * adapter; tourFeed and tourIndex must be set first.
	 */
	private void setData() {

		imageLoader = new ImageLoader(this);
		// tourIndex must be a valid position in the tour list or get throws.
		places = tourFeed.getTours().get(tourIndex).getPlaceList();
		listAdapter = new ListAdapter(this, R.layout.campustour_tourlist_row);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		// The GPS button and the show-map tab both open TourMap for the whole tour and finish this
		// activity, so Back does not return to the list.
		if (v.getId() == R.id.campustour_list_gps
				|| v.getId() == R.id.campustour_list_tab_layout3) {
			Intent intent = new Intent(this, TourMap.class);
			intent.putExtra("tourIndex", tourIndex);
			intent.putExtra("Title", strTitle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Nothing is added to the ArrayAdapter's own list; getCount and getView read the outer places
	 * field instead.
	 */
	private class ListAdapter extends ArrayAdapter<Place> {
		private LayoutInflater inflater;
		private int resourceID;

		public ListAdapter(Context context, int rid) {
			super(context, rid);
			inflater = LayoutInflater.from(context);
			resourceID = rid;
		}

		public boolean areAllItemsEnabled() {
			return true;
		}

		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * For example, a tour with 5 places yields 5 rows even though the superclass list is
		 * empty.
		 */
		public int getCount() {
			return places.size();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			// Recycled rows are reused; new rows are inflated without a parent.
			if (v == null)
				v = inflater.inflate(resourceID, null);

			TextView tile = (TextView) v
					.findViewById(R.id.campustour_listrow_placeTitle);

			tile.setText(places.get(position).getName());
			ImageView imageView = (ImageView) v
					.findViewById(R.id.campustour_listrow_placeIcon);
			// The view's tag is set to this row's link just before the load request for that same
			// link.
			imageView.setTag(places.get(position).getImageLink());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			imageLoader.displayImage(places.get(position).getImageLink(),
					TourList.this, imageView, tourSmallSize);

			return v;
		}
	}

	/**
	 * Only DIALOG_NO_NET produces a dialog; any other code returns null, and the OK button just
	 * dismisses the alert.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogCode) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (dialogCode) {
		case DIALOG_NO_NET:
			builder.setMessage(
					getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dialog.dismiss();
								}
							});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Fixed 60 by 60 size for row images, not scaled by screen density.
	 */
	private ImageConfig tourSmallSize = new ImageConfig() {
		public int getWidth() {
			return 60;
		}

		public int getHeight() {

			return 60;
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}
	};

	/**
	 * Opens TourMap at the tapped place (placeIndex = row position), records an analytics event
	 * with the place name, and finishes this activity.
	 */
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Log.d(TAG,
				"onListItemClick "
						+ tourFeed.getTours().get(tourIndex).getPlaceList()
								.get(position).getName());
		Intent list = new Intent(this, TourMap.class);
		list.putExtra("tourIndex", tourIndex);
		list.putExtra("placeIndex", position);

		startActivity(list);

		addTrackEvent(
				"Campus Tour",
				"Location Selected",
				tourFeed.getTours().get(tourIndex).getPlaceList().get(position)
						.getName(), 0);
		finish();
	}

	/**
	 * A status of 200 shows the list; any other code shows the no-network dialog and leaves the
	 * list empty.
	 */
	public void onFeedRetrevied(int statusCode) {
		if (HttpStatus.SC_OK == statusCode) {
			progressBar.setVisibility(View.GONE);
			tourIndex = getIntent().getIntExtra("tourIndex", 0);
			Log.d(TAG,"Tour Index" +  tourIndex);
			tourFeed = TourFeed.getInstance();
			setData();
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	/**
	 * The forward button has no action on this screen.
	 */
	@Override
	protected void onForwardButtonPressed(View v) {

	}

}
