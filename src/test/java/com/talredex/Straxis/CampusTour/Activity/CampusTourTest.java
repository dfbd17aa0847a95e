/*
 * Runs the campus tour through the welcome screen, the tour map with its pins, path and balloons,
 * the place description with cached audio or a video link, the place list, and a location update
 * that opens a place. Before each test, standIn starts CampusStandIn and clears the tour
 * singleton, so every test parses the tours again. openBalloon finds the visible balloon among the
 * map view's children, and balloon reads its title, so the test can tell which place the map is
 * showing. The tests idle the main looper for two seconds before reading the first balloon.
 */
package com.talredex.Straxis.CampusTour.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.CampusTour.Overlays.WayPointOverlay;
import com.talredex.Straxis.Common.Overlays.BalloonOverlayView;
import com.talredex.Straxis.Common.Overlays.PlaceOverlay;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CampusTourTest {

	@Before
	public void standIn() throws Exception {
		CampusStandIn.start();
		// The parsed feed is an app-wide singleton; each test starts the app afresh.
		TourFeed.getInstance().setTours(null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The title of the balloon showing on the tour map, or null. */
	private static String balloon(Activity map) {
		// Returns null when no balloon is visible.
		View b = openBalloon(map);
		return b == null ? null : ((TextView) b.findViewById(R.id.common_overlays_balloon_item_title)).getText().toString();
	}

	/**
	 * Hidden balloons are skipped, so only the one on show is returned.
	 */
	private static View openBalloon(Activity map) {
		MapView mv = (MapView) map.findViewById(R.id.campustour_map_mapView);
		for (int i = 0; i < mv.getChildCount(); i++)
			if (mv.getChildAt(i) instanceof BalloonOverlayView && mv.getChildAt(i).getVisibility() == View.VISIBLE)
				return mv.getChildAt(i);
		return null;
	}

	@Test
	public void welcomeStartsTheMapWithPathAndPinsAndEachPlaceOpensItsDescription() throws Exception {
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 19, 9999, "", "Campus Tour", null);
		Activity welcome = Robolectric.buildActivity(CampusTour.class, start).setup().get();
		// The welcome text comes from the fetched feed, so the test waits for it before tapping
		// start.
		assertTrue(App.waitFor(() -> text(welcome, R.id.campustour_welcome_TourInfo).equals("Welcome to the campus walking tour.")));
		welcome.findViewById(R.id.campustour_welcome_startsign).performClick();

		// The map is built from the intent the start sign launched. Keeping its controller lets
		// the test pause and resume it later.
		ActivityController<TourMap> mapRun = Robolectric.buildActivity(TourMap.class, App.nextStarted()).setup();
		TourMap map = mapRun.get();
		MapView mv = (MapView) map.findViewById(R.id.campustour_map_mapView);
		// Start (green), middle (blue) and end (red) pins, then the path through the waypoints.
		assertEquals(4, mv.getOverlays().size());
		// The middle overlay holds one pin, the only place between the first and the last of this
		// three-place tour.
		assertEquals(1, ((PlaceOverlay) mv.getOverlays().get(1)).size());
		assertTrue(mv.getOverlays().get(3) instanceof WayPointOverlay);
		// Two seconds of main-looper time pass, so the first place's balloon is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("#1 Founders Hall", balloon(map));

		// The first place: its text and its audio, fetched into the cache and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		// The place opens from the balloon's inner layout, and its intent is kept so its result
		// can be delivered back to the map later.
		openBalloon(map).findViewById(R.id.common_overlays_balloon_inner_layout).performClick();
		Intent first = App.nextStarted();
		MediaPlayer[] player = { null };
		// The create listener captures the MediaPlayer the screen makes, so the test can later ask
		// whether it is playing.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		ActivityController<PlaceDescription> placeRun = Robolectric.buildActivity(PlaceDescription.class, first).setup();
		Activity place = placeRun.get();
		assertEquals("Founders Hall", text(place, R.id.campustour_place_subtitle));
		assertEquals("Where the tour starts.", text(place, R.id.campustour_place_descriptionDetailText));
		// Founders Hall has audio, so its video row is hidden.
		assertEquals(View.GONE, place.findViewById(R.id.campustour_place_videolayout).getVisibility());
		place.findViewById(R.id.campustour_place_audioplayButton).performClick();
		assertTrue(App.waitFor(() -> text(place, R.id.campustour_place_audioDurationPlayText).equals("01:05")));
		// The audio is saved in the cache directory as FoundersHall.mp3, and the test expects it
		// to hold 834 bytes.
		assertEquals(834, new File(place.getCacheDir(), "FoundersHall.mp3").length());
		// Paused, left and come back to: play plays again.
		place.findViewById(R.id.campustour_place_audioplayButton).performClick();
		// After a full stop and restart, the play button must still start the captured player.
		placeRun.pause().stop().restart().start().resume();
		place.findViewById(R.id.campustour_place_audioplayButton).performClick();
		assertTrue(App.waitFor(() -> player[0].isPlaying()));
		place.findViewById(R.id.common_topbar_leftarrow).performClick();
		// The left arrow finishes the place screen.
		assertTrue(place.isFinishing());

		// Back on the map, the up arrow steps to the next place, whose description has a video.
		shadowOf(map).receiveResult(first, Activity.RESULT_CANCELED, null);
		// The overlay count is noted so that a resume adding pins or paths again fails the next
		// assert.
		int overlays = mv.getOverlays().size();
		mapRun.pause().resume();
		assertEquals(overlays, mv.getOverlays().size());
		assertEquals("#1 Founders Hall", balloon(map));
		// The up arrow steps to the next place and shows its balloon.
		map.findViewById(R.id.common_topbar_uparrow).performClick();
		assertEquals("#2 Egret Pond", balloon(map));
		openBalloon(map).findViewById(R.id.common_overlays_balloon_inner_layout).performClick();
		Activity next = Robolectric.buildActivity(PlaceDescription.class, App.nextStarted()).setup().get();
		assertEquals("Egret Pond", text(next, R.id.campustour_place_subtitle));
		// Egret Pond has no audio, so its audio row is hidden and its video row is the one shown.
		assertEquals(View.GONE, next.findViewById(R.id.campustour_place_audiolayout).getVisibility());
		next.findViewById(R.id.campustour_place_videolayout).performClick();
		Intent video = App.nextStarted();
		// The video row starts a VIEW intent for the video's web address.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=tourVideo01", video.getDataString());
	}

	@Test
	public void theTourListOpensTheMapAtTheChosenPlace() throws Exception {
		// Starting the map directly with tourIndex 0 skips the welcome screen.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TourMap.class).putExtra("tourIndex", 0);
		TourMap map = Robolectric.buildActivity(TourMap.class, start).setup().get();
		MapView mv = (MapView) map.findViewById(R.id.campustour_map_mapView);
		assertTrue(App.waitFor(() -> !mv.getOverlays().isEmpty()));
		// The second tab finishes the map and opens the place list.
		map.findViewById(R.id.campustour_map_tab_layout2).performClick();
		assertTrue(map.isFinishing());
		Activity list = App.followNext();
		ListView places = (ListView) list.findViewById(R.id.list);
		assertTrue(App.waitFor(() -> places.getAdapter() != null));
		// The tour has three places.
		assertEquals(3, places.getAdapter().getCount());

		places.performItemClick(places.getAdapter().getView(2, null, places), 2, 2);
		// The chosen place opens in a new map started by the list.
		TourMap atPlace = (TourMap) App.followNext();
		assertEquals("#3 Student Union", balloon(atPlace));
		// The last place: up stays there, down steps back.
		atPlace.findViewById(R.id.common_topbar_uparrow).performClick();
		assertEquals("#3 Student Union", balloon(atPlace));
		atPlace.findViewById(R.id.common_topbar_downarrow).performClick();
		assertEquals("#2 Egret Pond", balloon(atPlace));
	}

	@Test
	public void aFixBesideAStopWithNoAudioOpensItEvenBeforeTheBalloonsAreUp() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TourMap.class).putExtra("tourIndex", 0);
		TourMap map = Robolectric.buildActivity(TourMap.class, start).setup().get();
		MapView mv = (MapView) map.findViewById(R.id.campustour_map_mapView);
		assertTrue(App.waitFor(() -> !mv.getOverlays().isEmpty()));
		// Within the map's first two seconds, a fix at the last place, which has no audio or video.
		Place last = TourFeed.getInstance().getTours().get(0).getPlaceList().get(2);
		// The location is set to exactly the last place's coordinates and delivered through the
		// shadow location manager.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(last.getLatitude());
		fix.setLongitude(last.getLongitude());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The location alone opens that place's description, with no tap.
		Activity place = App.followNext();
		assertEquals(last.getName(), text(place, R.id.campustour_place_subtitle));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Once the delay has passed, the map's balloon also shows the third place, numbered #3.
		assertEquals("#3 " + last.getName(), balloon(map));
	}
}
