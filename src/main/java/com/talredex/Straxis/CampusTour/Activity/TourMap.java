/*
 * Shows one campus tour on a map: the tour feed is fetched or reused in onResume, onFeedRetrevied
 * picks the tour named by the intent, setData starts location updates, and setMap draws place
 * pins, an optional path, a zoom to fit and a selectable balloon overlay. The up and down arrows,
 * balloon focus changes and taps all share currentActiveIndex and placeIndex to track the selected
 * place. Location fixes from the GPS button, the location listener or LocationAcquirer go through
 * handleLocationUpdate. It warns when the user is far from the tour, or opens the nearest place
 * when within 30 metres. The map type picked from a quick action bar is saved in shared
 * preferences and restored on the next onCreate.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.CampusTour.Overlays.WayPointOverlay;
import com.talredex.Straxis.CampusTour.Parser.TourFeedParser;
import com.talredex.Straxis.Common.Activity.BaseMapActivity;
import com.talredex.Straxis.Common.Overlays.BubbleBalloonItemizedOverlay;
import com.talredex.Straxis.Common.Overlays.OverlayTapListener;
import com.talredex.Straxis.Common.Overlays.PlaceOverlay;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.LocationAcquirer.LocationAcquirer;
import com.talredex.Straxis.LocationAcquirer.LocationDialogListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.QuickAction.ActionItem;
import com.talredex.Straxis.UI.QuickAction.QuickActionBar;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TourMap.
 */
public class TourMap extends BaseMapActivity implements View.OnClickListener,
		OverlayTapListener, LocationListener, OnFeedRetreivedListener,
		LocationDialogListener, ItemizedOverlay.OnFocusChangeListener {

	/*
	 * Constants
	 */
	/** tag for debugging. */
	public static final String TAG = "TourMapActivity";

	/** OOM Error. */
	private static final int DIALOG_OOM = 1;

	/** Off campus alert. */
	private static final int DIALOG_OUT_OF_CAMPUS = 4;

	/** Location settings. */
	private static final int LOCATION_SETTINGS = 999;

	/**
	 * Dialog id for the location-unavailable prompt built in onCreateDialog, whose Settings button
	 * opens the system location settings under request code LOCATION_SETTINGS.
	 */
	private static final int DIALOG_NO_LOCATION = 3;
	/** During calculating nearest item. */
	private static final int MODE_CALCULATE_NEAREST = 1;

	/** The Constant LOCATION_CHANGE. */
	public static final int LOCATION_CHANGE = 155;

	/** required for location based calculations. */
	protected static final float TEN_MILES = 16090.0F;

	/** The Constant DOWNLOAD_COMPLETED. */
	public static final int DOWNLOAD_COMPLETED = 1;

	/** The Constant NO_CONNECTION. */
	protected static final int NO_CONNECTION = 0;

	/*
	 * Variables
	 */
	/** The map overlays. */
	private List<Overlay> mapOverlays;

	/** The map controller. */
	private MapController mapController;

	/** The current location overlay. */
	private PlaceOverlay currentLocationOverlay;

	/** The location manager. */
	private LocationManager locationManager;

	/** The provider name for location manager. */
	private String provider;

	/** The last known location. */
	private Location lastKnownLocation;

	/** The tour feed. */
	public TourFeed tourFeed;

	/** The tour data. */
	private Tour tourData;

	/** The gps tab. */
	private RelativeLayout gpsTab;

	/** The Highlighter for MapType. */
	private RelativeLayout showMapTab;

	/** The search tab. */
	private RelativeLayout searchTab;

	/** The map type tab. */
	private RelativeLayout mapTypeTab;

	/** The map view. */
	private MapView mapView;

	/** The download task. */
	private DownloadOrRetreiveTask downloadTask;

	/** The balloon overlay. */
	private BubbleBalloonItemizedOverlay balloonOverlay;

	/** The img up arrow button. */
	private ImageView imgUpArrowButton;

	/** The img down arrow button. */
	private ImageView imgDownArrowButton;

	/** The tour index. */
	private int tourIndex;

	/** The place index. */
	private int placeIndex;

	/** The current active index. */
	private int currentActiveIndex = 0;

	/** The map mode. */
	private String mapMode;

	/** The action bar. */
	protected QuickActionBar quicAction;

	/** The normal map. */
	private ActionItem normalMap;

	/** The satellite map. */
	private ActionItem satelliteMap;

	/** The str title. */
	private String strTitle;

	/** The location acquirer. */
	private LocationAcquirer locationAcquirer;
	/**
	 * GPS button in the top bar; each click toggles mapList and checks the last known location at
	 * once.
	 */
	private ImageView imgGPS;
	/**
	 * Flips between 0 and 1 on each GPS button click; onLocationChanged handles updates only while
	 * it is nonzero, so listener fixes are ignored until the first click and again after a second
	 * click.
	 */
	private int mapList;

	/*
	 * ENd Variable
	 */

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, since every view lookup in
		// this method depends on it.
		setContentPane(R.layout.campustour_tourmap_main);
		Utils.setTopBarStyle(TourMap.this,
				R.id.campustour_map_farleftHalftone,
				R.id.campustour_map_farleftShine);
		Utils.setTopBarStyle(TourMap.this, R.id.campustour_map_leftHalftone,
				R.id.campustour_map_leftShine);
		Utils.setTopBarStyle(TourMap.this, R.id.campustour_map_rightHalftone,
				R.id.campustour_map_rightShine);
		Utils.setTopBarStyle(TourMap.this,
				R.id.campustour_map_farrightHalftone,
				R.id.campustour_map_farrightShine);

		imgGPS = (ImageView) findViewById(R.id.campustour_map_gps);
		imgGPS.setOnClickListener(this);

		gpsTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout1);
		showMapTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout3);
		// Under keyboard or accessibility focus the tab gets a bordered drawable; losing focus
		// restores a transparent drawable and then its normal highlight colour.
		showMapTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showMapTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.image_view_border));
				} else {
					showMapTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.transparent_background));
					showMapTab.setBackgroundColor(context.getResources()
							.getColor(R.color.hilite_blue));
				}

			}
		});
		searchTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout2);
		searchTab.setOnClickListener(this);
		searchTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.image_view_border));
				} else {
					searchTab.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.transparent_background));
					searchTab.setBackgroundColor(context.getResources()
							.getColor(R.color.straxis_blue));
				}
			}
		});
		mapView = (MapView) findViewById(R.id.campustour_map_mapView);
		mapView.setBuiltInZoomControls(true);

		/*
		 * Get Title from Intent
		 */
		strTitle = getIntent().getStringExtra("Title");
		// With no "Title" extra, the campus tour string is used, and the same title is passed on
		// to TourList and PlaceDescription.
		if (strTitle == null) {
			strTitle = getResources().getString(R.string.campusTour);
		}
		this.setActivityTitle(strTitle);

		mapTypeTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout4);
		mapTypeTab.setOnClickListener(mapTypeListener);
		ImageView maptype = (ImageView) findViewById(R.id.campustour_map_mapicon);
		maptype.setOnClickListener(mapTypeListener);

		SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		// The stored mode is written by setMapType; the default "none" matches no branch in
		// setMapMode and so gives the plain street map.
		mapMode = prefs.getString("mapMode_tour", "none");
		setMapMode(mapMode, mapView);

		// Builds the action items that mapTypeListener adds to the quick action bar, so this must
		// run before either map-type view can be clicked.
		createMapTypeActionItems();
		imgUpArrowButton = (ImageView) findViewById(R.id.common_topbar_uparrow);
		imgDownArrowButton = (ImageView) findViewById(R.id.common_topbar_downarrow);
		imgUpArrowButton.setVisibility(View.VISIBLE);
		imgDownArrowButton.setVisibility(View.VISIBLE);
		imgUpArrowButton.setOnClickListener(this);
		imgDownArrowButton.setOnClickListener(this);
		// Both arrows stay disabled until setBaloonOverlay has created the balloon overlay that
		// onClick steps through.
		imgUpArrowButton.setEnabled(false);
		imgDownArrowButton.setEnabled(false);

		// -1 when the intent names no place; setMap treats -1 as "select the first place after a
		// delay" and any other value as the place to select at once.
		currentActiveIndex = getIntent().getIntExtra("placeIndex", -1);
		// Results come back through the LocationDialogListener callbacks on this activity, and
		// onSuccess passes the fix to handleLocationUpdate.
		locationAcquirer = new LocationAcquirer(this, this);
		locationAcquirer.isSwitchToWirelessRequired(true);
		locationAcquirer.setSilent(true);

		// Focus Flow for accessibility feature
		if (ApplicationController.isAccessibilityEnabled()) {
			// Sets the order in which focus moves through the top bar arrows, GPS button and tabs
			// when accessibility is on.
			int[] flowIds = { R.id.common_topbar_leftarrow,
					R.id.common_topbar_uparrow, R.id.common_topbar_downarrow,
					R.id.campustour_map_gps,
					R.id.campustour_map_tab_layout2,
					R.id.campustour_map_tab_layout3,
					R.id.campustour_map_mapicon };
			getFocusFlowToContent(flowIds);
		}

	}

	/**
	 * On resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The progress bar stays up until the feed is bound in onFeedRetrevied or the activity is
		// already set up.
		progressBar.setVisibility(View.VISIBLE);

		// No tours in the shared TourFeed yet, so the feed is downloaded or read from storage, and
		// the task reports back through onFeedRetrevied.
		if (TourFeed.getInstance().getTours() == null) {
			downloadTask = new DownloadOrRetreiveTask(this, "CampusTour",
					getResources().getString(R.string.tourFeed),
					Utils.buildFeedUrl(getApplicationContext(),
							R.string.tourFeed), new TourFeedParser(), false,
					TourMap.this);
			downloadTask.execute();
		} else if (tourData == null) {
			// The feed is already in memory but this activity has not bound a tour, so the success
			// path is run directly with status 200.
			onFeedRetrevied(200);
		} else {
			progressBar.setVisibility(View.GONE);
			// Already set up: locationManager was assigned by setData, and only the updates
			// removed in onPause need to be registered again.
			locationManager.requestLocationUpdates(provider, 0, 10, this);
		}
		// Asks for a fresh location on every resume; a result reaches onSuccess, which bypasses
		// the mapList gate.
		locationAcquirer.getLocation(true);
	}

	/**
	 * On pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending feed download and stops location updates while the activity is not
		// in front; onResume starts both again.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * On destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

	}

	/**
	 * Both items dismiss quicAction after applying their type; quicAction is assigned in
	 * mapTypeListener before the bar is shown, so it exists whenever an item can be clicked.
	 */
	private void createMapTypeActionItems() {
		normalMap = new ActionItem();
		normalMap.setTitle("Map ");
		normalMap.setIcon(getResources().getDrawable(R.drawable.map_map));
		normalMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMapType("map");
				quicAction.dismiss();
			}
		});
		satelliteMap = new ActionItem();
		satelliteMap.setTitle("Satellite ");
		satelliteMap
				.setIcon(getResources().getDrawable(R.drawable.map_satellite));
		satelliteMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMapType("satellite");
				quicAction.dismiss();
			}
		});
	}

	/**
	 * Sets the map mode.
	 * 
	 * @param type
	 *            the type
	 * @param mapView
	 *            the map view
	 */
	void setMapMode(String type, MapView mapView) {
		// "map" and any unknown value give the street map, "satellite" and "hybrid" both give
		// satellite imagery, and traffic is off in every case. type must not be null.
		if (type.equals("map")) {
			mapView.setSatellite(false);
			mapView.setTraffic(false);
		} else if (type.equals("satellite")) {
			mapView.setSatellite(true);
			mapView.setTraffic(false);
		} else if (type.equals("hybrid")) {
			mapView.setSatellite(true);
			mapView.setTraffic(false);
		} else {
			mapView.setSatellite(false);
			mapView.setTraffic(false);
		}
	}

	/**
	 * Sets the map type.
	 * 
	 * @param mapMode
	 *            the new map type
	 */
	public void setMapType(String mapMode) {
		// Resets the tab highlights so the show-map tab is marked again, applies the mode and
		// saves it under "mapMode_tour", the key onCreate reads.
		gpsTab.setBackgroundDrawable(getResources().getDrawable(
				R.color.straxis_blue));
		showMapTab.setBackgroundDrawable(getResources().getDrawable(
				R.color.hilite_blue));
		mapTypeTab.setBackgroundDrawable(getResources().getDrawable(
				R.color.straxis_blue));

		setMapMode(mapMode, mapView);
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("u360prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("mapMode_tour", mapMode);
		edit.commit();
	}

	/**
	 * Sets the data.
	 */
	private void setData() {
		// locationManager is first assigned here, so the third branch of onResume runs only after
		// setData, and onPause and onDestroy check it for null.
		locationManager = (LocationManager) getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(true);
		provider = locationManager.getBestProvider(criteria, false);
		// Updates come with no minimum time and a 10 metre minimum distance, and they reach
		// onLocationChanged. Because getBestProvider is called with enabledOnly false, it may name
		// a disabled provider. The listener is removed in onPause and onDestroy.
		locationManager.requestLocationUpdates(provider, 0, 10, this);

		// Overlays are built only after the tour is bound, because setMap and its helpers read
		// tourData and tourIndex.
		setMap(tourData);

	}

	/**
	 * On click.
	 * 
	 * @param v
	 *            the v
	 */
	public void onClick(View v) {
		int setTapIndex;
		// Clicks are ignored until a tour is bound by onFeedRetrevied.
		if (tourData == null) {
			return;
		}
		ArrayList<Place> places = tourData.getPlaceList();
		if (v.getId() == R.id.common_topbar_uparrow) {

			// Up moves to the next place. For example, with 5 places and index 3 the new index is
			// 4, which equals size minus 1, so the up arrow greys out; at index 4 it stays at 4.
			int currentActiveIndex = balloonOverlay.getCurrentActiveIndex();
			Log.d(TAG, "CurrentActive Index " + currentActiveIndex);

			setTapIndex = currentActiveIndex
					+ (currentActiveIndex < places.size() - 1 ? 1 : 0);

			balloonOverlay.setTap(setTapIndex);
			if (setTapIndex == places.size() - 1) {
				imgUpArrowButton.setImageResource(R.drawable.headeruparrow_inactive);
				imgUpArrowButton.setEnabled(false);
			} else {
				imgUpArrowButton.setImageResource(R.drawable.headeruparrow);
				imgUpArrowButton.setEnabled(true);
			}
			imgDownArrowButton.setImageResource(R.drawable.headerdownarrow);
			imgDownArrowButton.setEnabled(true);
			currentActiveIndex = balloonOverlay.getCurrentActiveIndex();

		} else if (v.getId() == R.id.common_topbar_downarrow) {
			// Down moves to the previous place and stops at 0. For example, index 1 becomes 0 and
			// the down arrow greys out, while index 0 stays at 0.
			currentActiveIndex = balloonOverlay.getCurrentActiveIndex();
			Log.d(TAG, "CurrentActive Index " + currentActiveIndex);

			setTapIndex = currentActiveIndex == 0 ? 0 : currentActiveIndex - 1;

			balloonOverlay.setTap(setTapIndex);
			if (setTapIndex == 0) {
				imgDownArrowButton
						.setImageResource(R.drawable.headerdownarrow_inactive);
				imgDownArrowButton.setEnabled(false);
			} else {
				imgDownArrowButton.setImageResource(R.drawable.headerdownarrow);
				imgDownArrowButton.setEnabled(true);
			}
			imgUpArrowButton.setImageResource(R.drawable.headeruparrow);
			imgUpArrowButton.setEnabled(true);
			currentActiveIndex = balloonOverlay.getCurrentActiveIndex();

		} else if (v.getId() == R.id.campustour_map_gps) {
			// Toggles whether onLocationChanged acts on listener updates; the immediate check
			// below runs on every click either way.
			if (mapList == 0) {
				mapList = 1;
			} else
				mapList = 0;

			/*
			 * Adding the call to get last known location
			 */
			lastKnownLocation = Utils.getLastKnownLocation(getApplicationContext());

			// A zero latitude or longitude is treated as no fix, the same test
			// handleLocationUpdate and setCurrenLocationOverlay apply.
			if ((lastKnownLocation != null)
					&& (lastKnownLocation.getLongitude() != 0)
					&& (lastKnownLocation.getLatitude() != 0)) {

				handleLocationUpdate(lastKnownLocation, MODE_CALCULATE_NEAREST);
			} else {
				if (lastKnownLocation != null) {
					Log.e(TAG, "last turned 0");
				} else {
					Log.e(TAG, "NULL");
				}

				// Without a usable fix, a plain dialog with only a Close button is shown, unlike
				// the DIALOG_NO_LOCATION dialog, which also offers Settings.
				Dialog alert1 = new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle("Location Unavailable")
						.setMessage(
								getResources().getString(R.string.gps_message))
						.setPositiveButton("Close",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
				alert1.show();
			}
		} else if (v.getId() == R.id.campustour_map_tab_layout2) {

			// Switches to the list view of the same tour and closes this map, so the map is not
			// left behind on the back stack.
			Intent intent = new Intent(this, TourList.class);
			intent.putExtra("tourIndex", tourIndex);
			intent.putExtra("Title", strTitle);
			startActivity(intent);
			finish();

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert;
		AlertDialog alert1;
		// Builds the dialog for an id passed to showDialog; ids other than the four handled return
		// null.
		switch (id) {

		// Both the memory dialog and the no-connection dialog close the whole activity on Ok,
		// since the map has nothing to show without its data.
		case DIALOG_OOM:
			builder.setMessage(
					"Not enough memory available to perform this operation ")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							});
			alert = builder.create();
			return alert;

		case NO_CONNECTION:
			builder.setMessage(
					getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							});

			alert = builder.create();
			return alert;

		// Shown by handleLocationUpdate when the user is more than TEN_MILES from the centre of
		// the tour; Close only dismisses it.
		case DIALOG_OUT_OF_CAMPUS:
			alert1 = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.offCampusHeader))
					.setMessage(
							getResources().getString(R.string.offCampusMessage))
					.setPositiveButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			return alert1;

		case DIALOG_NO_LOCATION:
			alert1 = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle("Location Unavailable")
					.setMessage(
							getResources().getString(R.string.gps_message))
					.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// Opens the system location settings; onActivityResult
									// recognises this request code and leaves the balloon
									// selection as it is.
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivityForResult(intent,
											LOCATION_SETTINGS);

								}
							})
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dialog.dismiss();
									// Close records mapFlag as 2 in the shared "u360prefs" file.
									SharedPreferences prefs = TourMap.this
											.getSharedPreferences("u360prefs",
													MODE_PRIVATE);

									SharedPreferences.Editor editor = prefs
											.edit();
									editor.putInt("mapFlag", 2);
									editor.commit();

								}
							}).create();
			return alert1;

		default:
			return null;
		}
	}

	/**
	 * Sets the map.
	 * 
	 * @param tour
	 *            the new map
	 */
	protected void setMap(Tour tour) {

		// Overlays are added in this order: place pins, the path for tour 0 and, last, the
		// balloons, so the balloons are drawn above the pins.
		mapController = mapView.getController();

		mapView.invalidate();

		setPlaceOverlay();

		// Only the tour at index 0 gets the waypoint path and the distinct start and end pins.
		if (tourIndex == 0)
			setPathOverlay();

		setZoomAndCentre(tour.getPlaceList());

		// Opened without a place index: the first place is selected once the balloon overlay is
		// built 2 seconds later; otherwise the given place is selected at once.
		if (currentActiveIndex == -1) {
			currentActiveIndex = 0;
			mapView.invalidate();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					setBaloonOverlay();
				}
			}, 2000);
		} else {

			setBaloonOverlay();
			mapView.invalidate();
		}

	}

	/**
	 * Sets the path overlay.
	 */
	private void setPathOverlay() {
		// Draws the path through the tour's waypoints beneath the place pins.
		WayPointOverlay wayPointOverlay = new WayPointOverlay(
				tourData.getWaypoints());

		mapView.getOverlays().add(wayPointOverlay);
		mapView.invalidate();
	}

	/**
	 * Sets the place overlay.
	 */
	private void setPlaceOverlay() {
		// For tour 0 the first and last places get green and red pins and are left out of the blue
		// loop. For example, with 6 places the blue loop covers indexes 1 to 4, index 0 is green
		// and index 5 is red.
		mapOverlays = mapView.getOverlays();
		ArrayList<Place> places = tourData.getPlaceList();

		int count = 0;
		int placesSize = places.size();

		if (tourIndex == 0) {
			count = 1;
			placesSize = placesSize - 1;
		}

		PlaceOverlay itemOverlay = new PlaceOverlay(getResources()
				.getDrawable(R.drawable.bluepin), null);

		for (int i = count; i < placesSize; i++) {
			Place place = places.get(i);
			itemOverlay.addOverlay(place.toOverlayItem());
		}

		if (tourIndex == 0) {

			PlaceOverlay startItemOverlay = new PlaceOverlay(getResources()
					.getDrawable(R.drawable.greenpin), null);

			Place startPlace = places.get(0);
			startItemOverlay.addOverlay(startPlace.toOverlayItem());

			PlaceOverlay endItemOverlay = new PlaceOverlay(getResources()
					.getDrawable(R.drawable.redpin), null);

			// With a single place, the blue loop is empty and the same place gets both the green
			// and the red pin.
			Place endPlace = places.get(places.size() - 1);
			endItemOverlay.addOverlay(endPlace.toOverlayItem());

			mapOverlays.add(startItemOverlay);
			mapOverlays.add(itemOverlay);
			mapOverlays.add(endItemOverlay);
		} else {
			mapOverlays.add(itemOverlay);
		}

		mapView.invalidate();
	}

	/**
	 * Sets the Baloon overlay.
	 */
	private void setBaloonOverlay() {
		mapView.invalidate();
		mapOverlays = mapView.getOverlays();
		ArrayList<Place> places = tourData.getPlaceList();

		// One balloon item per place in list order, so an item index equals a place index, which
		// onClick, onTap and onFocusChanged depend on.
		balloonOverlay = new BubbleBalloonItemizedOverlay(getResources()
				.getDrawable(R.drawable.bluepin), mapView, this);
		// The balloon offset is 30 density-independent units, for example 60 pixels at density
		// 2.0.
		balloonOverlay.setBalloonBottomOffset((int) (30 * ApplicationController.density));
		balloonOverlay.setOnFocusChangeListener(this);

		for (int i = 0; i < places.size(); i++) {

			Place place = places.get(i);
			// Labels are 1-based: the place at index 2 named "Library" shows as "#3 Library".
			String mapText = "#" + (i + 1) + " " + place.getName();
			balloonOverlay.addOverlay(place.toOverlayItem(mapText, null));
		}

		mapOverlays.add(balloonOverlay);
		mapView.invalidate();
		// Selects the current place, which is either the intent's placeIndex, 0 after the delay,
		// or the place last tapped or found nearby.
		balloonOverlay.setTap(currentActiveIndex);
		imgUpArrowButton.setEnabled(true);
		imgDownArrowButton.setEnabled(true);

		// Only the images reflect whether a move is possible here; the index clamps in onClick
		// keep any press within range.
		if (currentActiveIndex > 0) {
			imgDownArrowButton.setImageResource(R.drawable.headerdownarrow);
		} else {
			imgDownArrowButton
					.setImageResource(R.drawable.headerdownarrow_inactive);
		}

		if (currentActiveIndex < (places.size() - 1)) {
			imgUpArrowButton.setImageResource(R.drawable.headeruparrow);
		} else {
			imgUpArrowButton
					.setImageResource(R.drawable.headeruparrow_inactive);
		}
	}

	/**
	 * Sets the curren location overlay.
	 * 
	 * @param location
	 *            the new curren location overlay
	 */
	private void setCurrenLocationOverlay(Location location) {

		// Keeps a single current-location marker: any earlier marker is removed before the new one
		// is added, and fixes with a zero coordinate are ignored.
		if ((location != null) && (location.getLongitude() != 0.0)
				&& (location.getLatitude() != 0.0)) {

			mapOverlays = mapView.getOverlays();

			if (currentLocationOverlay != null)
				mapOverlays.remove(currentLocationOverlay);

			currentLocationOverlay = new PlaceOverlay(getResources()
					.getDrawable(R.drawable.currentlocation), null);

			// GeoPoint takes microdegrees, so a latitude of 37.4219 becomes 37421900.
			GeoPoint geoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));

			OverlayItem overlayItem = new OverlayItem(geoPoint,
					"CurrentLocation", null);
			currentLocationOverlay.addOverlay(overlayItem);

			// Pans the map to the user, replacing the tour-wide centre set by setZoomAndCentre.
			mapController.animateTo(geoPoint);

			mapOverlays.add(currentLocationOverlay);
			mapView.invalidate();
		}
	}

	/**
	 * Method isRouteDisplayed()
	 * {@link com.google.android.maps.MapActivity#isRouteDisplayed};
	 * 
	 * @return false, no route is displayed
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Handles a location update: warns when off campus, otherwise optionally
	 * opens the nearest place and shows the current location.
	 * 
	 * @param location
	 *            the location
	 * @param mode
	 *            the mode
	 */
	private void handleLocationUpdate(Location location, int mode) {
		// Fixes that arrive before a tour is bound are dropped.
		if (tourData == null) {
			return;
		}

		if ((location != null) && (location.getLongitude() != 0.0)
				&& (location.getLatitude() != 0.0)) {

			// The tour centre is the middle of the bounding box of all places. For example,
			// latitudes of 40000000 and 40010000 give a centre of 40005000 microdegrees.
			ArrayList<Integer> minMaxLatitude = findMinMaxLatitude(tourData
					.getPlaceList());
			ArrayList<Integer> minMaxLongitude = findMinMaxLongitude(tourData
					.getPlaceList());

			int minLat = minMaxLatitude.get(0);
			int maxLat = minMaxLatitude.get(1);

			int minLong = minMaxLongitude.get(0);
			int maxLong = minMaxLongitude.get(1);

			int centreLat = (maxLat + minLat) / 2;
			int centreLong = (maxLong + minLong) / 2;
			GeoPoint centrePoint = new GeoPoint(centreLat, centreLong);

			// distanceBetween writes metres into results[0], and the result is compared with
			// TEN_MILES, 16090 metres.
			float results[] = new float[1];
			Location.distanceBetween(location.getLatitude(),
					location.getLongitude(), centrePoint.getLatitudeE6() / 1E6,
					centrePoint.getLongitudeE6() / 1E6, results);

			/*
			 * Hard code the distance between two points
			 */
			if (results[0] > TEN_MILES) {
				if (!isFinishing()) {
					showDialog(DIALOG_OUT_OF_CAMPUS);
				}

			} else {
				// Linear search for the closest place, with distances in metres; on a tie the
				// earlier index is kept because only a strictly smaller distance replaces it.
				float distance = 0;
				int index = 0;

				if (mode == MODE_CALCULATE_NEAREST) {
					for (int i = 0; i < tourData.getPlaceList().size(); i++) {

						Place place = tourData.getPlaceList().get(i);

						float results1[] = new float[1];
						Location.distanceBetween(location.getLatitude(),
								location.getLongitude(), place.getLatitude(),
								place.getLongitude(), results1);

						if (i == 0) {
							distance = results1[0];
							index = i;
						} else {
							if (results1[0] < distance) {
								distance = results1[0];
								index = i;
							}
						}
					}
					Log.d(TAG, "Distance " + distance + " " + index);
					// Within 30 metres, the nearest place is selected and its description opens as
					// an automatic tap. Before the delayed balloon overlay exists, onTap's
					// currentActiveIndex is what setBaloonOverlay selects.
					if (distance <= 30) {

						Log.d(TAG, "Fired Distance " + distance + " " + index);
						if (balloonOverlay != null)
							balloonOverlay.setTap(index);
						onTap(index, true);
					}
				}
				// On campus, the location marker is updated whether or not a place was opened.
				setCurrenLocationOverlay(location);
			}
		} else {
			Log.d(TAG, "Location is null");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.Common.Overlays.OverlayTapListener#onTap
	 * (int, boolean)
	 */
	@Override
	public void onTap(int index, boolean isAuto) {
		// Opens the place's detail screen with the place index as request code, so
		// onActivityResult can tell it apart from LOCATION_SETTINGS. index must be a valid place
		// index.
		Log.d(TAG, "OnTapFired " + tourData.getPlaceList().get(index).getName());
		Intent intent = new Intent(this, PlaceDescription.class);
		intent.putExtra("tourIndex", tourIndex);
		intent.putExtra("placeIndex", index);
		intent.putExtra("From", "map");
		intent.putExtra("isAutoFired", isAuto);
		intent.putExtra("Title", strTitle);
		// Recording the place here lets onActivityResult and a later setBaloonOverlay select it
		// again.
		placeIndex = index;
		currentActiveIndex = placeIndex;
		boolean isActivityRequired = startActivityIfNeeded(intent, index);
		if (isActivityRequired) {
			Log.d(TAG, "Starting Activity");
		} else {
			Log.d(TAG, "Not Starting  Activity");
		}
		// Logs a tracking event naming the selected place.
		addTrackEvent(
				"Campus Tour",
				"Location Detail Selected",
				tourData.getPlaceList().get(index).getName(),
				0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from a place description selects that place's balloon again; returning from
		// the location settings leaves the selection untouched.
		if (requestCode != LOCATION_SETTINGS) {
		balloonOverlay.setTap(placeIndex);
		currentActiveIndex = placeIndex;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Listener fixes are used only after the GPS button has switched mapList on.
		if (mapList != 0) {
			Log.d(TAG, "Location Change Fired");
			lastKnownLocation = location;
			handleLocationUpdate(location, MODE_CALCULATE_NEAREST);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Returns [min, max] of the places' latitudes in microdegrees; an empty list returns the two
	 * starting values unchanged.
	 */
	private ArrayList<Integer> findMinMaxLatitude(ArrayList<Place> placeList) {
		ArrayList<Integer> minMaxLatitude = new ArrayList<Integer>();

		int minLatitude = 81000000;
		int maxLatitude = -81000000;

		for (Place place : placeList) {

			int latitude = place.getLatitude1E6();

			if (minLatitude > latitude)
				minLatitude = latitude;

			if (maxLatitude < latitude)
				maxLatitude = latitude;

		}

		minMaxLatitude.add(minLatitude);
		minMaxLatitude.add(maxLatitude);

		return minMaxLatitude;

	}

	/**
	 * Same as findMinMaxLatitude but for longitudes, returning [min, max] in microdegrees.
	 */
	private ArrayList<Integer> findMinMaxLongitude(ArrayList<Place> placeList) {

		ArrayList<Integer> minMaxLongitude = new ArrayList<Integer>();

		int minLongitude = 181000000;
		int maxLongitude = -181000000;

		for (Place place : placeList) {

			int longitude = place.getLongitude1E6();

			if (minLongitude > longitude)
				minLongitude = longitude;

			if (maxLongitude < longitude)
				maxLongitude = longitude;

		}

		minMaxLongitude.add(minLongitude);
		minMaxLongitude.add(maxLongitude);

		return minMaxLongitude;

	}

	/**
	 * Centres on the middle of the bounding box and zooms to fit its spans. For example, latitudes
	 * from 40000000 to 40010000 give a span of 10000 and a centre of 40005000. A single place
	 * gives spans of 0.
	 */
	private void setZoomAndCentre(ArrayList<Place> placeList) {
		mapController = mapView.getController();

		ArrayList<Integer> minMaxLatitude = findMinMaxLatitude(placeList);
		ArrayList<Integer> minMaxLongitude = findMinMaxLongitude(placeList);

		int latitudeSpan = Math.abs(minMaxLatitude.get(0)
				- minMaxLatitude.get(1));

		int longitudeSpan = Math.abs(minMaxLongitude.get(0)
				- minMaxLongitude.get(1));

		int minLatitude = minMaxLatitude.get(0);
		int maxLatitude = minMaxLatitude.get(1);
		int centreLatitude = (maxLatitude + minLatitude) / 2;

		int minLongitude = minMaxLongitude.get(0);
		int maxLongitude = minMaxLongitude.get(1);
		int centreLongitude = (maxLongitude + minLongitude) / 2;

		GeoPoint mapCenter = new GeoPoint(centreLatitude, centreLongitude);
		mapController.animateTo(mapCenter);
		mapController.zoomToSpan(latitudeSpan, longitudeSpan);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Only 200 counts as success; tourIndex defaults to 0 and must be within the feed's tour
		// list, since get throws otherwise.
		if (200 == statusCode) {
			progressBar.setVisibility(View.GONE);
			tourFeed = TourFeed.getInstance();
			tourIndex = getIntent().getIntExtra("tourIndex", 0);

			tourData = tourFeed.getTours().get(tourIndex);
			setData();

		} else {
			if (!isFinishing()) {
				// Every non-200 status shows the no-connection dialog, whose Ok closes the
				// activity; the check avoids showing a dialog while finishing.
				showDialog(NO_CONNECTION);
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.LocationAcquirer.LocationDialogListener#onSuccess
	 * (android.location.Location)
	 */
	@Override
	public void onSuccess(Location currentLocation) {
		Log.d(TAG, "onSuccess in TourMap");
		// Results from LocationAcquirer are always handled, unlike onLocationChanged, which
		// depends on mapList.
		handleLocationUpdate(currentLocation, MODE_CALCULATE_NEAREST);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.LocationAcquirer.LocationDialogListener#onError()
	 */
	@Override
	public void onError() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.LocationAcquirer.LocationDialogListener#onCancel()
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onLocationNotAllowed() {

	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();

	}

	/**
	 * Keeps currentActiveIndex and the arrows in step with the focused balloon, with the update
	 * posted to run after the current callback. With 5 places, item 4 disables up and item 0
	 * disables down; with one place, item 0 hits the first branch, so up is disabled and down
	 * enabled.
	 */
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
		final ItemizedOverlay testOverlay = overlay;
		final OverlayItem testItem = newFocus;
		final ArrayList<Place> places = tourData.getPlaceList();
		if (overlay instanceof BubbleBalloonItemizedOverlay) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					int item = ((BubbleBalloonItemizedOverlay) testOverlay)
							.getIndex(testItem);
					currentActiveIndex = item;

					if (item == places.size() - 1) {
						imgUpArrowButton.setImageResource(R.drawable.headeruparrow_inactive);
						imgUpArrowButton.setEnabled(false);
						imgDownArrowButton.setImageResource(R.drawable.headerdownarrow);
						imgDownArrowButton.setEnabled(true);
					}

					else if (item == 0) {
						imgUpArrowButton.setImageResource(R.drawable.headeruparrow);
						imgUpArrowButton.setEnabled(true);
						imgDownArrowButton
								.setImageResource(R.drawable.headerdownarrow_inactive);
						imgDownArrowButton.setEnabled(false);
					} else {
						imgUpArrowButton.setImageResource(R.drawable.headeruparrow);
						imgUpArrowButton.setEnabled(true);
						imgDownArrowButton.setImageResource(R.drawable.headerdownarrow);
						imgDownArrowButton.setEnabled(true);
					}
				}
			});

		}

	}

	/**
	 * Each click marks the map-type tab and builds a new quick action bar anchored on it, holding
	 * the items from createMapTypeActionItems.
	 */
	private View.OnClickListener mapTypeListener = new View.OnClickListener() {
		public void onClick(View v) {

			gpsTab.setBackgroundDrawable(getResources().getDrawable(
					R.color.straxis_blue));
			showMapTab.setBackgroundDrawable(getResources().getDrawable(
					R.color.straxis_blue));
			mapTypeTab.setBackgroundDrawable(getResources().getDrawable(
					R.color.hilite_blue));
			quicAction = new QuickActionBar(mapTypeTab);
			quicAction.addActionItem(normalMap);
			quicAction.addActionItem(satelliteMap);

			quicAction.show();
		}
	};

}
