package com.talredex.Straxis.XCampusMap.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Overlays.BalloonOverlayView;
import com.talredex.Straxis.Common.Overlays.BubbleBalloonItemizedOverlay;
import com.talredex.Straxis.Common.Overlays.PlaceOverlay;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CampusMapTest {

	@Before
	public void standIn() throws Exception {
		CampusStandIn.start();
	}

	/** Campus Map as the main grid opens it (module 7, the config's empty feed URL). */
	private static CampusMap openFromGrid() throws Exception {
		// Only the extras of the picker's intent are used, because buildActivity names CampusMap
		// itself.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 7, 9999, "", "Campus Map", null);
		return showing(Robolectric.buildActivity(CampusMap.class, start).setup().get());
	}

	/** Waits until the map has its feed and pins. */
	private static CampusMap showing(CampusMap map) throws Exception {
		// The balloon overlay is added only after the feed has loaded, so its presence is taken to
		// mean the map is ready.
		assertTrue(App.waitFor(() -> balloons(map) != null));
		return map;
	}

	private static MapView mapView(Activity map) {
		return (MapView) map.findViewById(R.id.xcampusmap_main_mapView);
	}

	/**
	 * Returns the first balloon overlay on the map, or null before one is added. Its size is the
	 * pin count the tests compare.
	 */
	private static BubbleBalloonItemizedOverlay balloons(Activity map) {
		for (Overlay o : mapView(map).getOverlays())
			if (o instanceof BubbleBalloonItemizedOverlay)
				return (BubbleBalloonItemizedOverlay) o;
		return null;
	}

	/** The open balloon's title, or null when none shows. */
	private static String balloonTitle(Activity map) {
		// The balloon is a child view of the MapView and may stay attached while hidden, so
		// visibility is checked as well as type.
		MapView mv = mapView(map);
		for (int i = 0; i < mv.getChildCount(); i++)
			if (mv.getChildAt(i) instanceof BalloonOverlayView && mv.getChildAt(i).getVisibility() == View.VISIBLE)
				return ((TextView) mv.getChildAt(i).findViewById(R.id.common_overlays_balloon_item_title)).getText().toString();
		return null;
	}

	/** A finger tap on the map just above the given point, where its pin is drawn. */
	private static void tapPinAt(MapView mv, double lat, double lon) {
		// The coordinates are scaled by 1E6 and truncated to the integer microdegrees GeoPoint
		// takes. They are then turned into screen pixels through the map's current projection.
		Point p = mv.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
		long t = SystemClock.uptimeMillis();
		// The tap is a down and an up event at the same point, 50 ms apart, two pixels above the
		// anchor.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
	}

	private static void assertCentre(double lat, double lon, MapView mv) {
		// The comparison is in microdegrees with the same truncation tapPinAt uses, so the feed's
		// centre must match to six decimal places.
		assertEquals((int) (lat * 1E6), mv.getMapCenter().getLatitudeE6());
		assertEquals((int) (lon * 1E6), mv.getMapCenter().getLongitudeE6());
	}

	@Test
	public void pinsOfTheDefaultCampusAndATappedPinsBalloonOpensTheBuildingsDetails() throws Exception {
		CampusMap map = openFromGrid();
		MapView mv = mapView(map);
		// The default campus has four pins. The map opens centred on that campus at zoom 15 with
		// no balloon open.
		assertEquals(4, balloons(map).size());
		assertCentre(30.2114, -92.0199, mv);
		assertEquals(15, mv.getZoomLevel());
		assertNull(balloonTitle(map));

		// Tapping just above the library's coordinates hits its pin and opens its balloon.
		tapPinAt(mv, 30.2125, -92.0203);
		assertEquals("MBU Library", balloonTitle(map));
		// Clicking the balloon's inner layout starts the building's detail screen.
		mv.findViewById(R.id.common_overlays_balloon_inner_layout).performClick();

		Activity detail = App.followNext();
		assertTrue(detail instanceof CampusMapDetail);
		assertEquals("MBU Library", ((TextView) detail.findViewById(R.id.xcampusmap_details_displayname)).getText().toString());
		assertEquals("400 Magnolia Blvd", ((TextView) detail.findViewById(R.id.xcampusmap_details_displayaddress)).getText().toString());
		assertEquals("Magnolia Bend LA 70503", ((TextView) detail.findViewById(R.id.xcampusmap_details_displayaddress2)).getText().toString());
		assertEquals("Books and study rooms.", ((TextView) detail.findViewById(R.id.xcampusmap_details_displaydescription)).getText().toString());
	}

	@Test
	public void searchFiltersAsYouTypeAndShowsTheChosenBuildingOnTheMap() throws Exception {
		CampusMap map = openFromGrid();
		// The second header tab opens search, and the map finishes as search replaces it.
		map.findViewById(R.id.xcampusmap_header_tab_layout2).performClick();
		assertTrue(map.isFinishing());
		CampusMapSearch search = (CampusMapSearch) App.followNext();
		ListView list = (ListView) search.findViewById(R.id.xcampusmap_search_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		// Buildings in name order under letter headers; names starting with a digit come last.
		assertEquals("F", list.getAdapter().getItem(0));
		assertEquals("Founders Hall", ((Building) list.getAdapter().getItem(1)).getName());
		// The list holds eight items, headers and buildings together. Index 6 is the digit header
		// "2" and index 7 is the building under it.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("2", list.getAdapter().getItem(6));
		assertEquals("2nd Street Garage", ((Building) list.getAdapter().getItem(7)).getName());

		((EditText) search.findViewById(R.id.xcampusmap_search_searchText)).setText("lib");
		// Typing "lib" leaves two items: a header at index 0 and the library at index 1.
		assertTrue(App.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("MBU Library", ((Building) list.getAdapter().getItem(1)).getName());

		// Picking a building reopens the map with that building's balloon open and the map centred
		// on it.
		list.performItemClick(null, 1, 1);
		CampusMap shown = showing((CampusMap) App.followNext());
		assertEquals("MBU Library", balloonTitle(shown));
		assertCentre(30.2125, -92.0203, mapView(shown));
	}

	@Test
	public void searchForACampusNoLongerInTheFeedListsTheFirstCampusBuildings() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CampusMapSearch.class);
		open.putExtra("CampusID", "9");
		open.putExtra("Url", "");
		// The intent carries campus id "9" and an empty URL. The list still fills with the same
		// eight items the default campus shows, instead of staying empty.
		CampusMapSearch search = Robolectric.buildActivity(CampusMapSearch.class, open).setup().get();
		ListView list = (ListView) search.findViewById(R.id.xcampusmap_search_list);
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Founders Hall", ((Building) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void switchingCampusShowsTheChosenCampusPinsInTheMapTypeChosenBefore() throws Exception {
		CampusMap map = openFromGrid();
		assertFalse(mapView(map).isSatellite()); // the feed's default view
		// The map-type button opens a quick-action popup, whose items are read from the latest
		// popup window.
		map.findViewById(R.id.xcampusmap_header_map_view).performClick();
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ui_quickaction_actionpopup_tracks);
		// Item 1 is the satellite choice, and its label includes the trailing space.
		assertEquals("Satellite ", ((TextView) actions.getChildAt(1).findViewById(R.id.ui_quickaction_item_title)).getText().toString());
		actions.getChildAt(1).performClick();
		assertTrue(mapView(map).isSatellite());

		TextView location = (TextView) map.findViewById(R.id.common_topbar_righttext);
		assertEquals(View.VISIBLE, location.getVisibility());
		assertEquals("Location", location.getText().toString());
		location.performClick();
		Activity chooser = App.followNext();
		assertTrue(chooser instanceof CampusMapLocationChooser);
		ListView campuses = (ListView) chooser.findViewById(R.id.common_baseretreivelistactivity_list);
		// The chooser lists two campuses. Picking the second one starts a new map for it.
		assertEquals(2, campuses.getAdapter().getCount());

		campuses.performItemClick(null, 1, 1);
		CampusMap research = showing((CampusMap) App.followNext());
		// The new map shows one pin, the second campus's centre and its name in the title. The
		// campus button is hidden there, and satellite view carries over from the earlier choice.
		assertEquals(1, balloons(research).size());
		assertCentre(30.2010, -92.0330, mapView(research));
		assertEquals("Research Park", ((TextView) research.findViewById(R.id.common_topbar_title)).getText().toString());
		assertEquals(View.GONE, research.findViewById(R.id.common_topbar_righttext).getVisibility());
		assertTrue(mapView(research).isSatellite());
	}

	@Test
	public void myLocationDropsAPinThereAndCentresOnItOrSaysOffCampus() throws Exception {
		CampusMap map = openFromGrid();
		LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		// The first header tab starts locating. A fix near the default centre gets a pin and moves
		// the centre onto it.
		map.findViewById(R.id.xcampusmap_header_tab_layout1).performClick();
		shadowOf(lm).simulateLocation(fix(30.2111, -92.0195));
		// A PlaceOverlay added as the last overlay marks the fix.
		assertTrue(App.waitFor(() -> last(map) instanceof PlaceOverlay));
		assertCentre(30.2111, -92.0195, mapView(map));

		// The GPS button asks for another fix. A fix far from campus shows the off-campus message
		// and leaves the centre at the previous fix.
		map.findViewById(R.id.xcampusmap_header_gps).performClick();
		shadowOf(lm).simulateLocation(fix(29.9511, -90.0715)); // New Orleans
		assertTrue(App.waitFor(() -> map.getString(R.string.offCampusMessage).equals(latestMessage())));
		assertCentre(30.2111, -92.0195, mapView(map));
	}

	@Test
	public void theSearchScreensMyLocationOpensTheMapWithAPinAtTheFix() throws Exception {
		CampusMap map = openFromGrid();
		map.findViewById(R.id.xcampusmap_header_tab_layout2).performClick();
		CampusMapSearch search = (CampusMapSearch) App.followNext();
		// The search screen's first tab reopens the map ready to locate. The fix is only simulated
		// after the new map is shown.
		search.findViewById(R.id.xcampusmap_header_tab_layout1).performClick();
		CampusMap located = showing((CampusMap) App.followNext());
		LocationManager lm = (LocationManager) located.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(30.2111, -92.0195));
		assertTrue(App.waitFor(() -> last(located) instanceof PlaceOverlay));
		assertCentre(30.2111, -92.0195, mapView(located));
	}

	@Test
	public void aNewIntentToTheRunningMapShowsItsCampus() throws Exception {
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 7, 9999, "", "Campus Map", null);
		ActivityController<CampusMap> controller = Robolectric.buildActivity(CampusMap.class, start).setup();
		CampusMap map = showing(controller.get());
		Intent research = new Intent(RuntimeEnvironment.getApplication(), CampusMap.class);
		// Sends MODE_DEFAULT_DISPLAY with campus "2" to the map that is already running.
		research.putExtra("MapMode", CampusMap.MODE_DEFAULT_DISPLAY);
		research.putExtra("CampusID", "2");
		// Pausing before newIntent and resuming after it follow the order Android uses to deliver
		// a new intent to a resumed activity.
		controller.pause().newIntent(research).resume();
		// The same activity instance now holds one pin, which is campus 2's.
		assertEquals(1, balloons(map).size());
	}

	@Test
	public void aPlaceFromAnotherModuleShowsAsOneBalloonWithoutDetails() throws Exception {
		// As FaithScheduleDetails and LibraryContact open it.
		Intent place = new Intent(RuntimeEnvironment.getApplication(), CampusMap.class);
		// Mode 1 takes the coordinates as strings plus a place name, with no campus id.
		place.putExtra("MapMode", 1);
		place.putExtra("Latitude", "30.2131");
		place.putExtra("Longitude", "-92.0215");
		place.putExtra("LocationName", "St. Anne Chapel");
		CampusMap map = showing(Robolectric.buildActivity(CampusMap.class, place).setup().get());

		assertEquals(1, balloons(map).size());
		assertEquals("St. Anne Chapel", balloonTitle(map));
		assertCentre(30.2131, -92.0215, mapView(map));
		// A single place opens at zoom 17, closer than the campus view's zoom of 15.
		assertEquals(17, mapView(map).getZoomLevel());
		mapView(map).findViewById(R.id.common_overlays_balloon_inner_layout).performClick();
		// No building lies behind this balloon, so clicking it starts nothing.
		assertNull(App.nextStarted());
	}

	@Test
	public void serverDownShowsTheNoNetworkDialogWhoseOkClosesTheMap() throws Exception {
		CampusStandIn.stop();
		try {
			Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 7, 9999, "", "Campus Map", null);
			CampusMap map = Robolectric.buildActivity(CampusMap.class, start).setup().get();
			// The dialog is recognised by its message. Its positive button then has to finish the
			// map.
			assertTrue(App.waitFor(() -> map.getString(R.string.noNetworkErrorMessage).equals(latestMessage())));
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(App.waitFor(map::isFinishing));
		} finally {
			CampusStandIn.start();
		}
	}

	/**
	 * Returns the most recently added overlay, or null when the map has none.
	 */
	private static Overlay last(Activity map) {
		java.util.List<Overlay> overlays = mapView(map).getOverlays();
		return overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
	}

	/**
	 * Returns null when no dialog has been shown or when the dialog has no message. This lets
	 * waitFor conditions call equals on the expected string instead.
	 */
	private static String latestMessage() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * Builds a GPS-provider fix with 5 m accuracy. Both its wall-clock time and its
	 * elapsed-realtime stamp are set to now.
	 */
	private static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}
}
