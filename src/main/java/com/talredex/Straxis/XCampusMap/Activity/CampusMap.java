/*
 * Shows a campus map: it downloads or reuses a feed of campuses and buildings, picks a campus and
 * an optional building from intent extras, and draws pins, balloons and zoom on a MapView.
 * onCreate builds the controls and reads settings. onResume reads the intent's mode, IDs and
 * coordinates, then either starts a download task or calls onFeedRetrevied directly, and that
 * callback picks setMap's arguments. Tapping a balloon opens a detail screen, and the GPS tab asks
 * LocationAcquirer for a fix, which onSuccess places against the current campus. The map type is
 * kept in shared preferences under "mapMode" and applied again on each setMap, while the search
 * and forward tabs hand the feed to other screens and finish this one.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.talredex.Straxis.ApplicationController.ApplicationController;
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
import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;
import com.talredex.Straxis.XCampusMap.Parser.MapFeedParser;

import java.util.List;

/**
 * Plays three listener roles: LocationAcquirer reports through onSuccess, onError, onCancel and
 * onLocationNotAllowed, the download task reports through onFeedRetrevied, and the balloon overlay
 * reports taps through onTap.
 */
public class CampusMap extends BaseMapActivity implements LocationDialogListener, OnFeedRetreivedListener, OverlayTapListener {

    /**
     * Display modes read from the "MapMode" extra. In setMap they decide whether the map centers
     * on the campus, on a building or on given coordinates, and in onSuccess they decide how the
     * user's fix is drawn.
     */
    public static final int MODE_DEFAULT_DISPLAY = 0;
    public static final int MODE_LOCATION_DISPLAY = 1;
    public static final int MODE_CURRENT_LOCATION_DISPLAY = 2;
    public static final int MODE_MAP_TYPE_DISPLAY = 3;

    /**
     * Request codes for startActivityForResult. Only a LOCATION_CHOOSER result with RESULT_OK is
     * acted on in onActivityResult.
     */
    private static final int LOCATION_CHOOSER = 333;
    private static final int LOCATION_DISPLAY_DETAILS_REQUEST = 444;
    /**
     * Ten miles in meters, 10 × 1609 = 16090. onSuccess compares the distance from the fix to the
     * campus center against this value.
     */
    protected static final float TEN_MILES = 10 * 1609;

    protected static final int LOCATION_SETTINGS = 999;

    private static final String TAG = "CampusMap";

    /**
     * The download task fills this parser and onFeedRetrevied reads its MapFeed. The Retry button
     * in the no-data dialog swaps in a fresh instance so the new parse starts empty.
     */
    public MapFeedParser mapFeedParser = new MapFeedParser();

    /**
     * While this is MODE_LOCATION_DISPLAY, onResume skips reloading. onTap sets it to that mode
     * before opening the detail screen.
     */
    private int currentMapMode = MODE_DEFAULT_DISPLAY;
    /**
     * Copied from the feed in onFeedRetrevied. When true, setMap draws every building of the
     * campus as a pin, and onTap maps the tapped index to a building.
     */
    private boolean isPinsEnabled = false;

    private String urlMapFeed = null;
    private String strTitle;

    private MapController mapController;
    protected PlaceOverlay placeOverlay;
    private BubbleBalloonItemizedOverlay balloonOverlay;
    private MapView mapView;
    private QuickActionBar quicAction;
    private ActionItem normalMap;
    private ActionItem satelliteMap;
    private TableLayout mapTypeTable;
    private RelativeLayout gpsTab, searchTab, showMapTab, mapTypeTab;
    private ImageView imgGPS;

    /**
     * Both are parsed from string resources in onCreate, and the building zoom is raised to at
     * least the default zoom.
     */
    private int defaultZoomLevel, buildingZoomLevel;
    /**
     * Map type loaded from preferences. "none" means nothing has been saved yet, so setMap takes
     * the feed's default view and stores it.
     */
    private String mapMode;
    /**
     * Starts from the "dontShowPinFirstTime" extra, which defaults to true. setMap clears it after
     * its first pin pass, and on later passes it reopens the balloon at currentIndex.
     */
    private boolean isFirstTime = true;
    private boolean isDefaultSearch = false;
    /**
     * Index of the pin whose building matched buildingID in setMap's loop. It is reused to reopen
     * that balloon on later passes.
     */
    private int currentIndex;
    private MapFeed mapFeed;
    /**
     * Read from a bool resource. In default mode with pins off, setMap then adds a single purple
     * pin at the campus center.
     */
    private boolean showDefaultPin = false;
    /**
     * From the "fromChooser" extra. When true, the forward button stays hidden even with several
     * campuses, and the flag is passed on to the search and detail screens.
     */
    private boolean isFromChooser = false;
    private Campus currentCampus;
    private Building currentBuilding;
    /**
     * Filled from intent extras in onResume and onNewIntent. Every read and write of the building
     * ID in this class uses the key "BuidingID".
     */
    private String campusID, buildingID, latitude, longitude, locationTitle;
    private ZoomControls zoomControls;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private DownloadOrRetreiveTask downloadTask;
    private LocationAcquirer locationAcquirer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xcampusmap_campusmap_main);

        // Both flags are read from the extras bundle itself, so the starting intent must carry at
        // least one extra. The first flag defaults to true and the second to false.
        isFirstTime = getIntent().getExtras().getBoolean("dontShowPinFirstTime", true);

        isFromChooser = getIntent().getExtras().getBoolean("fromChooser", false);

        showDefaultPin = getResources().getBoolean(R.bool.showDefaultPin);

        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        zoomControls = new ZoomControls(this);

        // With accessibility on, the zoom buttons start hidden. setMapType shows them again once a
        // map type is picked.
        if (ApplicationController.isAccessibilityEnabled()) {
            zoomControls.setVisibility(View.GONE);
        } else {
            zoomControls.setVisibility(View.VISIBLE);
        }

        // Bottom padding of 25dp converted to pixels with the screen density, for example 50 px at
        // density 2.0.
        zoomControls.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
                .getDisplayMetrics()));
        zoomControls.setOnZoomInClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mapController.zoomIn();
            }
        });

        zoomControls.setOnZoomOutClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mapController.zoomOut();
            }
        });

        RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is in raw pixels: 40 on low-resolution screens and 80 otherwise. The
        // controls are then pinned bottom-center inside the content pane, which is cast to
        // RelativeLayout.
        if (ApplicationController.isLowResolution)
            Rlp1.bottomMargin = 40;
        else
            Rlp1.bottomMargin = 80;

        Rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((RelativeLayout) getContentPane()).addView(zoomControls, Rlp1);

        // Uses the "Title" extra when present and falls back to the campusmap string otherwise.
        this.strTitle = getIntent().getStringExtra("Title");
        if (this.strTitle == null) {
            this.strTitle = getResources().getString(R.string.campusmap);
        }
        this.setActivityTitle(strTitle);

        Utils.setTopBarStyle(this, R.id.xcampusmap_header_farleftHalftone, R.id.xcampusmap_header_farleftShine);
        Utils.setTopBarStyle(this, R.id.xcampusmap_header_leftHalftone, R.id.xcampusmap_header_leftShine);
        Utils.setTopBarStyle(this, R.id.xcampusmap_header_rightHalftone, R.id.xcampusmap_header_rightShine);
        Utils.setTopBarStyle(this, R.id.xcampusmap_header_farrightHalftone, R.id.xcampusmap_header_farrightShine);

        // Controls

        this.imgGPS = (ImageView) this.findViewById(R.id.xcampusmap_header_gps);
        // The GPS icon and its tab share one listener, so tapping either one asks for the current
        // location.
        this.gpsTab = (RelativeLayout) this.findViewById(R.id.xcampusmap_header_tab_layout1);

        imgGPS.setOnClickListener(curLocationClickListener);
        gpsTab.setOnClickListener(curLocationClickListener);

        mapView = (MapView) this.findViewById(R.id.xcampusmap_main_mapView);
        // The map stays hidden until onFeedRetrevied finds at least one campus.
        mapView.setVisibility(View.INVISIBLE);
        mapController = mapView.getController();

        this.searchTab = (RelativeLayout) this.findViewById(R.id.xcampusmap_header_tab_layout2);
        // While the tab has focus it shows a border drawable. When focus leaves, the drawable is
        // cleared and the tab's blue color is set back.
        searchTab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_view_border));
                } else {
                    searchTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
                    searchTab.setBackgroundColor(context.getResources().getColor(R.color.straxis_blue));
                }
            }
        });
        searchTab.setOnClickListener(searchTabClickListener);
        // Search stays disabled until onFeedRetrevied confirms that the feed holds campuses.
        searchTab.setEnabled(false);

        this.showMapTab = (RelativeLayout) this.findViewById(R.id.xcampusmap_header_tab_layout3);
        showMapTab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showMapTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_view_border));
                } else {
                    showMapTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
                    showMapTab.setBackgroundColor(context.getResources().getColor(R.color.hilite_blue));
                }
            }
        });
        // The forward control starts hidden. setMap shows it when the feed has more than one
        // campus and the screen was not opened from the chooser.
        forwardTextView.setVisibility(View.GONE);
        forwardButton.setVisibility(View.INVISIBLE);

        this.mapTypeTab = (RelativeLayout) this.findViewById(R.id.xcampusmap_header_tab_layout4);
        mapTypeTab.setOnClickListener(mapTypeListener);
        ImageView maptype = (ImageView) this.findViewById(R.id.xcampusmap_header_map_view);
        maptype.setOnClickListener(mapTypeListener);

        // create our location acquirer
        locationAcquirer = new LocationAcquirer(this, this);

        // Integer.parseInt throws NumberFormatException if either resource is not plain integer
        // text.
        defaultZoomLevel = Integer.parseInt(getResources().getString(R.string.map_zoom));
        buildingZoomLevel = Integer.parseInt(getResources().getString(R.string.map_zoom_details));

        // Example: with map_zoom 15 and map_zoom_details 12, the building zoom becomes 15, so a
        // building view is never farther out than the campus view.
        if (buildingZoomLevel < defaultZoomLevel)
            buildingZoomLevel = defaultZoomLevel;

        // The "u360prefs" file is shared with setMapType and setMap, which both write "mapMode"
        // into it.
        SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        mapMode = prefs.getString("mapMode", "none");
        // When nothing has been saved, setMapMode("none") turns satellite on, because only "map"
        // selects the street view. setMap later replaces this with the feed's default view.
        if (mapMode.equals("none")) {
            setMapMode(mapMode, mapView);
        }

        // The two action items are built once here. mapTypeListener puts them into a new
        // QuickActionBar on each tap.
        createMapTypeActionItems();

        // A feed passed in the intent seeds the parser with its buildings. onResume still checks
        // the mapFeed field, not the parser, to decide whether to download.
        urlMapFeed = getIntent().getStringExtra("Url");
        this.mapFeed = getIntent().getParcelableExtra("mapFeed");
        isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch", false);
        if (mapFeed != null) {
            mapFeedParser.getMapFeed().setBuildings(mapFeed.getBuildings());
        }
        // URL fallback: a missing URL or one shorter than 3 characters, such as "" or "x", is
        // replaced by the URL built from the mapFeed resource.
        if (this.urlMapFeed == null)
            this.urlMapFeed = Utils.buildFeedUrl(this, R.string.mapFeed);
        else
            if (this.urlMapFeed.length() < 3) {
                urlMapFeed = Utils.buildFeedUrl(this, R.string.mapFeed);
            }

        Log.d(TAG, "changing theme on campus map");

    }

    /**
     * Each item saves its type through setMapType and then dismisses quicAction. That bar is only
     * created by mapTypeListener, which shows these items, so a click can only come after it
     * exists.
     */
    private void createMapTypeActionItems() {
        normalMap = new ActionItem();
        normalMap.setTitle("Map ");
        normalMap.setIcon(getResources().getDrawable(R.drawable.map_map));
        normalMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMapType("map");
                quicAction.dismiss();
            }
        });
        satelliteMap = new ActionItem();
        satelliteMap.setTitle("Satellite ");
        satelliteMap.setIcon(getResources().getDrawable(R.drawable.map_satellite));
        satelliteMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMapType("satellite");
                quicAction.dismiss();
            }
        });
    }

    /**
     * Dialog IDs for showDialog. onCreateDialog builds one dialog for each ID.
     */
    private static final int DIALOG_NO_NET = 0;
    private static final int DIALOG_NO_DATA = 1;
    private static final int DIALOG_OUT_OF_CAMPUS = 2;
    private static final int DIALOG_NO_LOCATION = 3;

    /**
     * Android calls this once per ID and reuses the dialog afterwards. An unknown ID returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
        // Without a network the only choice is OK, which finishes the activity.
        case DIALOG_NO_NET:
            builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage)).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            CampusMap.this.finish();
                        }
                    });

            alertDialog = builder.create();
            break;
        case DIALOG_NO_DATA:
            // Retry shows the progress bar, swaps in a new parser and starts a new task with the
            // same URL, whose callback is onFeedRetrevied again. Cancel finishes the activity.
            builder.setMessage(getResources().getString(R.string.noDataMessage)).setPositiveButton("Retry",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            CampusMap.this.progressBar.setVisibility(ProgressBar.VISIBLE);
                            CampusMap.this.mapFeedParser = new MapFeedParser();
                            CampusMap.this.downloadTask = new DownloadOrRetreiveTask(CampusMap.this, "CampusMap", null,
                                    urlMapFeed, mapFeedParser, false, CampusMap.this);
                            CampusMap.this.downloadTask.execute();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    CampusMap.this.finish();
                }
            });

            alertDialog = builder.create();
            break;

        case DIALOG_OUT_OF_CAMPUS:
            // Shown by onSuccess when the fix is over ten miles from the campus center. OK only
            // closes the dialog.
            builder.setIcon(R.drawable.icon)
                    .setTitle(getResources().getString(R.string.offCampusHeader))
                    .setMessage(getResources().getString(R.string.offCampusMessage))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            break;
        case DIALOG_NO_LOCATION:
            // Settings opens the system location settings with request code LOCATION_SETTINGS.
            // Close just dismisses the dialog.
            builder.setIcon(R.drawable.icon)
                    .setTitle("Location Unavailable")
                    .setMessage(getResources().getString(R.string.gps_message))
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    LOCATION_SETTINGS);
                        }
                    }).setNegativeButton("Close", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alertDialog = builder.create();
            break;

        default:
            alertDialog = null;
        }

        return alertDialog;
    }

    /**
     * Campus and building IDs are taken here only when the mode is not default. The intent also
     * becomes the activity's own, so onResume then reads all its extras, IDs included, unless the
     * map is in location display mode.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        // Because setIntent replaces the activity's intent, the getIntent calls in onResume read
        // these new extras rather than the ones that first started the screen.
        setIntent(newIntent);
        currentMapMode = newIntent.getIntExtra("MapMode", MODE_DEFAULT_DISPLAY);
        latitude = newIntent.getStringExtra("Latitude");
        longitude = newIntent.getStringExtra("Longitude");
        locationTitle = newIntent.getStringExtra("LocationName");
        if (currentMapMode != MODE_DEFAULT_DISPLAY) {
            campusID = newIntent.getStringExtra("CampusID");
            buildingID = newIntent.getStringExtra("BuidingID");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped in location mode, so coming back from the detail screen opened by onTap keeps
        // the drawn map without reloading.
        if (!(currentMapMode == MODE_LOCATION_DISPLAY)) {

            progressBar.setVisibility(ProgressBar.VISIBLE);

            // All values are read from the current intent again on each pass, and the mode
            // defaults to MODE_DEFAULT_DISPLAY.
            currentMapMode = getIntent().getIntExtra("MapMode", MODE_DEFAULT_DISPLAY);
            latitude = getIntent().getStringExtra("Latitude");
            longitude = getIntent().getStringExtra("Longitude");
            locationTitle = getIntent().getStringExtra("LocationName");
            campusID = getIntent().getStringExtra("CampusID");
            buildingID = getIntent().getStringExtra("BuidingID");
            isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch", false);

            String campusName = getIntent().getStringExtra("CampusName");
            // Only a campus name of two or more characters replaces the title; an empty or
            // one-letter name is ignored.
            if (campusName != null && campusName.length() > 1) {
                this.titleTextView.setText(campusName);
                this.setTitle(campusName);
            }

            Log.d(TAG, "CampusID " + campusID);
            Log.d(TAG, "BuildingID " + buildingID);

            // When both IDs are present, location mode is forced whatever "MapMode" said. For
            // example, MapMode 0 with CampusID "c1" and BuidingID "b7" becomes mode 1.
            if (campusID != null && buildingID != null) {
                currentMapMode = MODE_LOCATION_DISPLAY;
            }
            // Old pins and balloons are cleared before the map is drawn again from the feed.
            mapView.getOverlays().clear();
            mapView.invalidate();

            // The feed is downloaded when none is held or it has zero campuses. Otherwise the held
            // feed is reused by calling the callback with 200, as if a download had just
            // succeeded.
            if (mapFeed == null || mapFeed.getBuildings().getCampus().size() == 0) {
                downloadTask = new DownloadOrRetreiveTask(this, "CampusMap", null, urlMapFeed, mapFeedParser, false, this);
                downloadTask.execute();
            } else {
                onFeedRetrevied(200);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any download still in flight when the activity goes away.
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    /**
     * Resets the three tab colors, applies the chosen type and saves it with commit, which writes
     * synchronously. It then returns to the default zoom and shows the zoom buttons.
     */
    public void setMapType(String mapMode) {
        gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
        showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
        mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
        setMapMode(mapMode, mapView);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("mapMode", mapMode);
        edit.commit();

        mapController.setZoom(defaultZoomLevel);
        zoomControls.setVisibility(View.VISIBLE);
    }

    /**
     * The parameters shadow the fields of the same names. With latitude and longitude both null it
     * first picks currentCampus; the rest either draws every building as a pin or, with pins off,
     * one purple balloon for the campus or a building.
     */
    private void setMap(String campusID, int mode, String latitude, String longitude, String title, boolean isPinsEnabled) {

        // With accessibility on, focus moves from the forward text when it is visible, or else the
        // left arrow, to the GPS icon, the search tab, the show-map tab and the map type icon, in
        // that order.
        if (ApplicationController.isAccessibilityEnabled()) {
            // Make title header and content views focusable and set focus
            // order.
            int[] flowIds = new int[] { forwardTextView.getVisibility() == View.VISIBLE ? R.id.common_topbar_righttext
                    : R.id.common_topbar_leftarrow, R.id.xcampusmap_header_gps, R.id.xcampusmap_header_tab_layout2,
                    R.id.xcampusmap_header_tab_layout3, R.id.xcampusmap_header_map_view };

            getFocusFlowToContent(flowIds);
            // On the first pass, when no default pin is shown and the mode is not location, focus
            // moving right from the map type icon is sent into the content.
            if (isFirstTime && !showDefaultPin && mode != MODE_LOCATION_DISPLAY) {
                setFocusFlowRightToBB(findViewById(R.id.xcampusmap_header_map_view), R.id.xcampusmap_header_map_view);
            }
        }

        // A campus is chosen only when no coordinates are given. With coordinates, currentCampus
        // keeps whatever an earlier pass set.
        if (latitude == null && longitude == null) {

            // The forward control appears only when the feed has more than one campus and the
            // screen was not opened from the chooser.
            if (mapFeed.getBuildings().getCampus().size() > 1 && isFromChooser == false) {
                this.forwardTextView.setVisibility(View.VISIBLE);
                this.forwardTextView.setText(getResources().getString(R.string.location));
                this.forwardButton.setVisibility(View.VISIBLE);
            }

            for (Campus campus : mapFeed.getBuildings().getCampus()) {
                // If a campus ID is given, or the mode is current-location, the campus is matched
                // by ID; otherwise the one flagged default is used. With no match, currentCampus
                // is left unchanged, or takes the first campus when it held none.
                if ((campusID != null && campusID.length() != 0) || mode == MODE_CURRENT_LOCATION_DISPLAY) {
                    if (campus.getId().equals(campusID)) {
                        currentCampus = campus;
                        break;
                    }
                } else if (campus.isDefault()) {
                    currentCampus = campus;
                    break;
                }
            }
            if (currentCampus == null && !mapFeed.getBuildings().getCampus().isEmpty()) {
                currentCampus = mapFeed.getBuildings().getCampus().get(0);
            }
        }

        // On first run the feed's default view is applied and saved. For example, a feed default
        // of "satellite" turns satellite on and stores "satellite" under "mapMode".
        if (mapMode.equals("none")) {
            setMapMode(mapFeed.getBuildings().getDefaultView(), mapView);

            SharedPreferences prefs = getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("mapMode", mapFeed.getBuildings().getDefaultView());
            edit.commit();

            mapMode = mapFeed.getBuildings().getDefaultView();
        } else {
            setMapMode(mapMode, mapView);
        }

        // mapOverlays refers to the MapView's own overlay list, so the clear on the next line
        // empties it and the later adds draw on the map.
        List<Overlay> mapOverlays = mapView.getOverlays();
        mapView.getOverlays().clear();
        mapView.invalidate();
        mapView.postInvalidate();

        // Each item goes into both overlays: placeOverlay draws the blue pin and balloonOverlay
        // draws the tappable balloon, so indexes match across the two.
        if (isPinsEnabled) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.bluepin);
            placeOverlay = new PlaceOverlay(drawable, null);

            balloonOverlay = new BubbleBalloonItemizedOverlay(this.getResources().getDrawable(R.drawable.bluepin), mapView,
                    this);
            // The balloon is lifted 30dp above its point, for example 45 px at density 1.5.
            int bottomOffset = (int) (30 * ApplicationController.density);
            balloonOverlay.setBalloonBottomOffset(bottomOffset);

            double latitudeDouble = 0, longitudeDouble = 0;

            // Given coordinates give a single pin at index 0, whose balloon is opened and has its
            // button removed.
            if (latitude != null && longitude != null) {
                latitudeDouble = Double.parseDouble(latitude);
                longitudeDouble = Double.parseDouble(longitude);

                // Degrees become integer microdegrees, for example 40.7128 → 40712800. The cast
                // truncates toward zero.
                GeoPoint gp = new GeoPoint((int) (latitudeDouble * 1E6), (int) (longitudeDouble * 1E6));
                OverlayItem overlayitem = new OverlayItem(gp, title, null);
                placeOverlay.addOverlay(overlayitem);
                balloonOverlay.addOverlay(overlayitem);
                this.balloonOverlay.setTap(0);

                this.balloonOverlay.removeButton();
            } else {
                // Otherwise every building of the current campus gets a pin in list order. The one
                // whose ID equals buildingID has its balloon opened and is remembered as
                // currentIndex and currentBuilding.
                double lat, longit;
                int count = 0;
                for (Building building : currentCampus.getBuildings()) {

                    lat = Double.parseDouble(building.getLatitude());
                    longit = Double.parseDouble(building.getLongitude());
                    GeoPoint gp = new GeoPoint((int) (lat * 1E6), (int) (longit * 1E6));

                    OverlayItem overlayitem = new OverlayItem(gp, building.getName(), building.getDescription());
                    placeOverlay.addOverlay(overlayitem);
                    this.balloonOverlay.addOverlay(overlayitem);

                    if (building.getId().equals(buildingID)) {
                        balloonOverlay.setTap(count);
                        currentIndex = count;
                        currentBuilding = building;
                    }
                    ++count;
                }

                // With no coordinates given, the view is centered on the campus center from the
                // feed.
                latitudeDouble = Double.parseDouble(this.currentCampus.getCenterLatitude());
                longitudeDouble = Double.parseDouble(this.currentCampus.getCenterLongitude());
            }
            mapOverlays.add(placeOverlay);
            mapView.invalidate();

            mapOverlays.add(balloonOverlay);
            mapView.invalidate();

            GeoPoint point = new GeoPoint((int) (latitudeDouble * 1E6), (int) (longitudeDouble * 1E6));
            mapController.animateTo(point);
            // Location mode zooms two steps past the default, for example 15 → 17.
            int zoom = defaultZoomLevel;
            if (mode == MODE_LOCATION_DISPLAY) {
                zoom += 2;
            }
            mapController.setZoom(zoom);
            // On later passes the balloon at currentIndex is reopened. On the first pass, only the
            // tap made inside the loop stands.
            if (!isFirstTime) {
                this.balloonOverlay.setTap(this.currentIndex);
            }

            isFirstTime = false;
            // Current-location mode asks for a fix here, and the result arrives in onSuccess.
            if (mode == MODE_CURRENT_LOCATION_DISPLAY) {
                locationAcquirer.getLocation(true);
            }
        } else {
            // Display the center of the current campus.
            if (mode == MODE_DEFAULT_DISPLAY) {
                double centerDefaultLatitiude = Double.parseDouble(this.currentCampus.getCenterLatitude());
                double centerDefaultLongitude = Double.parseDouble(this.currentCampus.getCenterLongitude());

                GeoPoint defaultGP = new GeoPoint((int) (centerDefaultLatitiude * 1E6), (int) (centerDefaultLongitude * 1E6));
                mapController.animateTo(defaultGP);
                mapController.setZoom(defaultZoomLevel);

                // The pin is titled with the given title or else the campus name. currentBuilding
                // is set to the first building, so tapping this balloon opens that building's
                // details through onTap.
                if (showDefaultPin) {
                    currentBuilding = currentCampus.getBuildings().get(0);
                    balloonOverlay = new BubbleBalloonItemizedOverlay(getResources().getDrawable(R.drawable.purplepin), mapView,
                            this);
                    OverlayItem overlayitem = new OverlayItem(defaultGP, title == null ? currentCampus.getName() : title, null);
                    balloonOverlay.addOverlay(overlayitem);
                    this.balloonOverlay.setTap(0);
                    mapOverlays.add(balloonOverlay);
                }

            } else if (mode == MODE_LOCATION_DISPLAY) {
                GeoPoint gp = null;

                // Without coordinates the building is found by ID, falling back to the first
                // building of the campus. get(0) throws if the campus has no buildings.
                if (latitude == null || longitude == null) {
                    currentBuilding = null;
                    for (Building building : currentCampus.getBuildings()) {
                        if (building.getId().equals(buildingID)) {
                            currentBuilding = building;
                            break;
                        }
                    }

                    if (currentBuilding == null) {
                        currentBuilding = currentCampus.getBuildings().get(0);
                    }

                    gp = new GeoPoint((int) (Double.parseDouble(currentBuilding.getLatitude()) * 1E6),
                            (int) (Double.parseDouble(currentBuilding.getLongitude()) * 1E6));

                } else {
                    gp = new GeoPoint((int) (Double.parseDouble(latitude) * 1E6), (int) (Double.parseDouble(longitude) * 1E6));
                }
                mapController.animateTo(gp);
                // A single building is shown at the building zoom level, which onCreate keeps at
                // or above the default zoom.
                mapController.setZoom(buildingZoomLevel);
                balloonOverlay = new BubbleBalloonItemizedOverlay(getResources().getDrawable(R.drawable.purplepin), mapView,
                        this);
                OverlayItem overlayitem = new OverlayItem(gp, title == null ? currentBuilding.getName() : title, null);
                balloonOverlay.addOverlay(overlayitem);
                this.balloonOverlay.setTap(0);

                // With explicit coordinates the balloon's button is removed, the same as in the
                // pin branch.
                if (latitude != null && longitude != null) {
                    this.balloonOverlay.removeButton();
                }

                mapOverlays.add(balloonOverlay);

            }
        }

        mapView.invalidate();
        // Hides the progress bar that onResume or the Retry button turned on.
        progressBar.setVisibility(ProgressBar.GONE);
    }

    /**
     * Traffic is always turned off. "map" selects the street view, and any other string, including
     * "none" and "satellite", selects satellite.
     */
    void setMapMode(String type, MapView mapView) {
        mapView.setTraffic(false);
        if (type.equals("map")) {
            mapView.setSatellite(false);
        } else {
            mapView.setSatellite(true);
        }
    }

    /**
     * A cancelled location request restores the tab colors used when no tab is active.
     */
    @Override
    public void onCancel() {
        gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
        showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
        mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));

    }

    /**
     * Restores the tab colors and shows the dialog that offers to open location settings.
     */
    @Override
    public void onError() {
        gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
        showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
        mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
        showDialog(DIALOG_NO_LOCATION);

    }

    @Override
    public void onLocationNotAllowed() {
    }

    @Override
    public void onSuccess(final Location location) {
        // The work is posted to the UI thread because it changes views, overlays and dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    // distanceBetween writes the distance in meters into results[0]. For example,
                    // 20000 m is more than 16090, so the off-campus dialog appears and the map is
                    // left unchanged.
                    float[] results = new float[1];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            Double.parseDouble(currentCampus.getCenterLatitude()),
                            Double.parseDouble(currentCampus.getCenterLongitude()), results);

                    if (results[0] > TEN_MILES) {
                        showDialog(DIALOG_OUT_OF_CAMPUS);
                    } else {
                        // In default and current-location mode, only a drop pin is added at the
                        // user's fix. In location mode, the old pins are swapped for the user's pin
                        // plus the current building, and the view is framed to show both.
                        if (currentMapMode == MODE_DEFAULT_DISPLAY || currentMapMode == MODE_CURRENT_LOCATION_DISPLAY) {

                            // The fix is centered at the default zoom and a drop pin is added over
                            // the existing overlays. placeOverlay now points to this new overlay.
                            GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1E6),
                                    (int) (location.getLongitude() * 1E6));
                            mapController.animateTo(gp);
                            mapController.setZoom(defaultZoomLevel);

                            List<Overlay> mapOverlays = mapView.getOverlays();
                            Drawable drawable = getResources().getDrawable(R.drawable.droppin);
                            placeOverlay = new PlaceOverlay(drawable, null);
                            OverlayItem overlayitem = new OverlayItem(gp, null, null);
                            placeOverlay.addOverlay(overlayitem);
                            mapOverlays.add(placeOverlay);
                            mapView.invalidate();
                        } else if (currentMapMode == MODE_LOCATION_DISPLAY) {

                            List<Overlay> mapOverlays = mapView.getOverlays();

                            // The old overlays are removed by reference. The null checks cover a
                            // pass in which setMap created no overlay of that kind.
                            if (balloonOverlay != null) {
                                mapOverlays.remove(balloonOverlay);
                            }
                            if (placeOverlay != null) {
                                mapOverlays.remove(placeOverlay);
                            }

                            GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1E6),
                                    (int) (location.getLongitude() * 1E6));
                            Drawable drawable = getResources().getDrawable(R.drawable.droppin);
                            placeOverlay = new PlaceOverlay(drawable, null);
                            OverlayItem overlayitem = new OverlayItem(gp, null, null);
                            placeOverlay.addOverlay(overlayitem);
                            mapOverlays.add(placeOverlay);

                            // Needs currentBuilding, which setMap always sets in location mode and
                            // onTap sets before switching to that mode.
                            GeoPoint currentBuildingGP = new GeoPoint((int) (Double.parseDouble(currentBuilding.getLatitude())
                                    * 1E6), (int) (Double.parseDouble(currentBuilding.getLongitude()) * 1E6));

                            balloonOverlay = new BubbleBalloonItemizedOverlay(getResources()
                                    .getDrawable(R.drawable.purplepin), mapView, CampusMap.this);

                            overlayitem = new OverlayItem(currentBuildingGP, currentBuilding.getName(), null);
                            balloonOverlay.addOverlay(overlayitem);
                            mapOverlays.add(balloonOverlay);

                            // Frames both points. Example: fix latitude 40712800 and building
                            // latitude 40720000 give a center of 40716400 and a span of 7200
                            // microdegrees, which zoomToSpan then fits on screen.
                            int latCenter = (gp.getLatitudeE6() + currentBuildingGP.getLatitudeE6()) / 2;
                            int longCenter = (gp.getLongitudeE6() + currentBuildingGP.getLongitudeE6()) / 2;

                            int latSpan = Math.abs(gp.getLatitudeE6() - currentBuildingGP.getLatitudeE6());
                            int longSpan = Math.abs(gp.getLongitudeE6() - currentBuildingGP.getLongitudeE6());

                            GeoPoint gpCenter = new GeoPoint(latCenter, longCenter);
                            mapController.animateTo(gpCenter);
                            mapController.zoomToSpan(latSpan, longSpan);

                            mapView.invalidate();
                        }
                    }
                }
                catch (Exception e) {
                    // Any failure in this block, such as a coordinate string that does not parse,
                    // is printed, and the map stays as it was at that point.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onFeedRetrevied(int statusCode) {

        // Only status 200 counts as success. Any other code hides the progress bar and shows the
        // no-network dialog, which finishes the activity.
        if (statusCode == 200) {

            this.mapFeed = this.mapFeedParser.getMapFeed();
            // A feed with zero campuses shows the no-data dialog, whose Retry downloads again into
            // a new parser.
            if (mapFeed.getBuildings().getCampus().size() == 0) {
                this.progressBar.setVisibility(ProgressBar.GONE);
                CampusMap.this.showDialog(DIALOG_NO_DATA);
            } else {
                this.searchTab.setEnabled(true);
                mapView.setVisibility(View.VISIBLE);
                isPinsEnabled = mapFeed.getBuildings().isPinsEnabled();
                // Coordinates are used only when latitude, longitude and title are all present.
                // For example, a latitude and longitude without a LocationName take the campus
                // path with nulls.
                if (latitude != null && longitude != null && locationTitle != null) {
                    setMap(campusID, currentMapMode, latitude, longitude, locationTitle, isPinsEnabled);
                } else {
                    setMap(this.campusID, currentMapMode, null, null, null, isPinsEnabled);
                }
            }
        } else {
            this.progressBar.setVisibility(ProgressBar.GONE);
            CampusMap.this.showDialog(DIALOG_NO_NET);
        }
    }

    @Override
    public void onTap(int index, boolean isAuto) {
        // With pins on, the index picks a building from the campus list. setMap added the pins in
        // that same order, so pin index and list index match.
        if (isPinsEnabled) {
            currentBuilding = currentCampus.getBuildings().get(index);
            buildingID = currentBuilding.getId();
            isFromLocationChooser = true;
        }
        if (this.currentBuilding != null) {
            // Location mode is set first so that onResume skips reloading when the detail screen
            // returns.
            currentMapMode = MODE_LOCATION_DISPLAY;
            Intent i = new Intent(this, CampusMapDetail.class);
            i.putExtra("name", currentBuilding.getName());
            // Address lines are sent only when non-empty, while the remaining fields are always
            // put. The whole feed and URL go along so the detail screen has the data without
            // downloading.
            if (currentBuilding.getAddress1().length() > 0) {
                i.putExtra("address1", currentBuilding.getAddress1());
            }
            if (currentBuilding.getAddress2().length() > 0) {
                i.putExtra("address2", currentBuilding.getAddress2());
            }
            i.putExtra("city", currentBuilding.getCity());
            i.putExtra("state", currentBuilding.getState());
            i.putExtra("zip", currentBuilding.getZip());
            i.putExtra("imgURL", currentBuilding.getImageURL());
            i.putExtra("description", currentBuilding.getDescription());
            i.putExtra("mapFeed", mapFeed);
            i.putExtra("Url", urlMapFeed);
            i.putExtra("fromChooser", isFromChooser);
            i.putExtra("CampusID", currentCampus.getId());
            if (currentBuilding != null)
                i.putExtra("BuidingID", currentBuilding.getId());
            startActivityForResult(i, LOCATION_DISPLAY_DETAILS_REQUEST);
            // Logs a tracking event named after the building, with value 0, after the detail
            // screen is started.
            addTrackEvent("Campus Map", "Location Detail Selected", currentBuilding.getName(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // We have returned from the location chooser screen.
        if ((requestCode == LOCATION_CHOOSER) && (resultCode == Activity.RESULT_OK)) {
            this.isFromLocationChooser = true;
            campusID = data.getStringExtra("CampusID");
            urlMapFeed = data.getStringExtra("Url");
            Log.d(TAG, "CampusID " + campusID);
        }
    }

    /**
     * Highlights the map type tab and shows a new QuickActionBar anchored to it with the two type
     * items. Picking an item calls setMapType, which resets the tab colors.
     */
    private OnClickListener mapTypeListener = new OnClickListener() {
        public void onClick(View v) {
            gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
            showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
            mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));

            quicAction = new QuickActionBar(mapTypeTab);
            quicAction.addActionItem(normalMap);
            quicAction.addActionItem(satelliteMap);
            quicAction.show();
        }
    };

    /**
     * Hands the search screen the current campus ID when one is set, along with the feed, URL,
     * title and flags. It then finishes, so the search screen takes this screen's place.
     */
    private OnClickListener searchTabClickListener = new OnClickListener() {
        public void onClick(View v) {
            Intent i = new Intent(CampusMap.this, CampusMapSearch.class);
            if (currentCampus != null) {
                i.putExtra("CampusID", currentCampus.getId());
            }

            i.putExtra("Url", urlMapFeed);
            i.putExtra("mapFeed", mapFeed);
            i.putExtra("Title", strTitle);
            i.putExtra("isDefaultSearch", isDefaultSearch);
            i.putExtra("fromChooser", isFromChooser);

            CampusMap.this.startActivity(i);
            CampusMap.this.finish();
        }
    };

    private boolean isFromLocationChooser = false;

    /**
     * Highlights the GPS tab and asks for a fix. onError and onCancel put the tab colors back, and
     * onSuccess draws the fix.
     */
    private OnClickListener curLocationClickListener = new OnClickListener() {
        public void onClick(View v) {
            gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
            showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
            mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.straxis_blue));
            locationAcquirer.getLocation(true);
        }
    };

    // Back button handling
    @Override
    protected void onBackButtonPressed(View v) {
        finish();
    }

    // Forward button handling
    @Override
    protected void onForwardButtonPressed(View v) {
        // setMap shows the forward control only when the feed has more than one campus, and the
        // same pass picks currentCampus. The chooser receives the feed, URL and current campus and
        // building, and this screen finishes right after starting it.
        Intent i = new Intent(this, CampusMapLocationChooser.class);
        i.putExtra("mapFeed", mapFeed);
        i.putExtra("Url", urlMapFeed);
        i.putExtra("isDefaultSearch", isDefaultSearch);
        i.putExtra("CampusID", currentCampus.getId());
        if (currentBuilding != null) {
            i.putExtra("BuidingID", currentBuilding.getId());
        }

        startActivityForResult(i, LOCATION_CHOOSER);
        isFromLocationChooser = true;
        finish();

    }
}
