/*
 * Covers VideoList over the YouTube feeds together with its DetailVideo screen. The first test
 * reads the list row fields and star drawables, follows a row into the detail and checks the play
 * intent. openSingleVideo starts the single-video module, which finishes its own list and leaves
 * the detail intent to follow or inspect. The last test shows that play works with an empty
 * thumbnail extra, and reuses MultimediaTest's held-server check for the thumbnail fetch.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
	@Test
	public void youTubeFeedListsVideosAndTheDetailPlaysTheChosenOne() throws Exception {
		CampusStandIn.start();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.YOUTUBE, 9999, MultimediaTest.FEEDS + "youtubeVideos", "Videos", null);
		Activity videos = Robolectric.buildActivity(VideoList.class, start).setup().get();
		ListView list = MultimediaTest.list(videos);
		// The adapter is only set once the feed loads, so the count is read after waiting.
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Homecoming 2012 Highlights", MultimediaTest.text(row, R.id.xmultimedia_videolist_name));
		assertEquals("8341 views", MultimediaTest.text(row, R.id.xmultimedia_videolist_views));
		assertEquals("2:05", MultimediaTest.text(row, R.id.xmultimedia_videolist_time));
		// In the list, star1's background shows the whole rating as one drawable; the detail
		// screen instead uses one full or empty drawable per star.
		assertEquals(R.drawable.stars_3, shadowOf(row.findViewById(R.id.xmultimedia_videolist_star1).getBackground()).getCreatedFromResId());
		ImageView icon = (ImageView) row.findViewById(R.id.xmultimedia_videolist_icon);
		// The icon's tag holds the thumbnail URL it loads; the test then waits until the bitmap
		// background is set.
		assertEquals(MultimediaTest.FEEDS + "multimedia/yt-homecoming-320.jpg", icon.getTag());
		assertTrue(App.waitFor(() -> icon.getBackground() instanceof BitmapDrawable));

		list.performItemClick(null, 0, 0);
		Activity detail = App.followNext();
		assertEquals("Welcome to Campus", MultimediaTest.text(detail, R.id.xmultimedia_detailvideo_name));
		assertEquals("15230 views", MultimediaTest.text(detail, R.id.xmultimedia_detailvideo_views));
		// star4 full and star5 empty means the first video's rating fills four of the five stars.
		assertEquals(R.drawable.full_star, shadowOf(detail.findViewById(R.id.xmultimedia_detailvideo_star4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.empty_star, shadowOf(detail.findViewById(R.id.xmultimedia_detailvideo_star5).getBackground()).getCreatedFromResId());
		assertTrue(App.waitFor(() -> ((ImageView) detail.findViewById(R.id.xmultimedia_detailvideo_icon)).getDrawable() != null)); // the large thumbnail
		detail.findViewById(R.id.xmultimedia_detailvideo_playButton).performClick();
		Intent play = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The play intent is ACTION_VIEW on a page URL built from the video id.
		assertEquals(MultimediaTest.FEEDS + "multimedia/video.html?v=welcomeTour01", play.getDataString());
	}

	/** Opens a single-video module, which finishes at once and starts the video's detail. */
	private static void openSingleVideo() throws Exception {
		CampusStandIn.start();
		// YOUTUBEVIDEO with a single-video feed address; the list screen must finish itself, which
		// the test waits for through isFinishing.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.YOUTUBEVIDEO, 9999,
				MultimediaTest.FEEDS + "youtubeVideo?v=welcomeTour01", "Welcome", null);
		Activity videos = Robolectric.buildActivity(VideoList.class, start).setup().get();
		assertTrue(App.waitFor(videos::isFinishing));
	}

	@Test
	public void aSingleVideoModuleGoesStraightToTheVideo() throws Exception {
		openSingleVideo();
		Activity detail = App.followNext();
		assertEquals(DetailVideo.class, detail.getClass());
		// The top bar title comes from the module title passed to pickActivity.
		assertEquals("Welcome", MultimediaTest.text(detail, R.id.common_topbar_title));
		assertEquals("Welcome to Campus", MultimediaTest.text(detail, R.id.xmultimedia_detailvideo_name));
	}

	@Test
	public void theDetailPlaysWithoutAThumbnailAndFetchesTheThumbnailOffTheUiThread() throws Exception {
		openSingleVideo();
		// nextStarted captures the detail intent without building the screen, so the test can copy
		// it with changed extras.
		Intent open = App.nextStarted();
		// A copy with an empty largethumb extra, so the original intent stays unchanged for the
		// helper call below.
		Activity noThumbnail = Robolectric.buildActivity(DetailVideo.class, new Intent(open).putExtra("largethumb", "")).setup().get();
		noThumbnail.findViewById(R.id.xmultimedia_detailvideo_playButton).performClick();
		Intent play = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(MultimediaTest.FEEDS + "multimedia/video.html?v=welcomeTour01", play.getDataString());

		// The helper overwrites the largethumb extra on open with its local server's URL.
		MultimediaTest.thumbnailIsFetchedOffTheUiThread(DetailVideo.class, open, "largethumb", R.id.xmultimedia_detailvideo_icon);
	}
}
