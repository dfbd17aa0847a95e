/*
 * Exercises the photo grid and its Slide viewer under Robolectric with native graphics, so decoded
 * bitmaps have real pixels to compare. Helpers find the grid, wait for every thumbnail, read the
 * slide's shown bitmap and the scale of its image matrix, and synthesise swipes and double taps as
 * raw MotionEvents dispatched to the activity. The tests cover the default photo feed, a Flickr
 * feed, images fetched ahead by background tasks and shown while the server is stopped, and the
 * retry button on the no-data dialog.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ZoomableImageView;
import com.talredex.Straxis.XMultimedia.Tasks.HighResImageDownladTask;
import com.talredex.Straxis.XMultimedia.Tasks.LowResImageDownladTask;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridTest {

	/**
	 * Runs after every test, whether it passed or failed. Two tests stop CampusStandIn and would
	 * otherwise leave it stopped for the tests that follow.
	 */
	@After
	public void serverBackUp() throws Exception {
		CampusStandIn.start();
	}

	static GridView grid(Activity screen) {
		return (GridView) screen.findViewById(R.id.xmultimedia_imagegrid_gridview);
	}

	/** The grid with every cell's thumbnail loaded by ImageLoader. */
	static GridView loaded(Activity screen, int count) throws InterruptedException {
		GridView grid = grid(screen);
		// The adapter is only set once the feed arrives, so waiting for it first avoids reading a
		// null adapter.
		assertTrue(App.waitFor(() -> grid.getAdapter() != null));
		assertEquals(count, grid.getAdapter().getCount());
		// Inflates each cell fresh and waits until its background becomes a BitmapDrawable, which
		// marks its thumbnail as loaded. With count 2, both cells must load.
		for (int i = 0; i < count; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertTrue(App.waitFor(() -> cell.getBackground() instanceof BitmapDrawable));
		}
		return grid;
	}

	static Bitmap shown(Slide slide) {
		ZoomableImageView image = (ZoomableImageView) slide.findViewById(R.id.xmultimedia_slide_flipper);
		// Returns null while the view shows nothing or a drawable that is not a bitmap, so callers
		// can wait for a non-null result.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	static void touch(Activity screen, long down, long at, int action, float x) {
		// y stays at 300 and metaState at 0; only x varies, so every gesture is horizontal.
		screen.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, 300, 0));
	}

	/**
	 * One gesture: the shared downTime of 1000 ties the four events together. x falls 280, 200,
	 * 120, 40 over 60 ms, a 240-pixel drag to the left at about 4 px per ms.
	 */
	static void swipeLeft(Activity screen) {
		touch(screen, 1000, 1000, MotionEvent.ACTION_DOWN, 280);
		touch(screen, 1000, 1020, MotionEvent.ACTION_MOVE, 200);
		touch(screen, 1000, 1040, MotionEvent.ACTION_MOVE, 120);
		touch(screen, 1000, 1060, MotionEvent.ACTION_UP, 40);
	}

	/**
	 * Two taps at x 160, each 30 ms long, with the second starting 120 ms after the first; each
	 * tap has its own downTime. Callers pass start times far apart (5000, then 9000), so the
	 * second double tap is not joined to the first.
	 */
	static void doubleTap(Activity screen, long t) {
		touch(screen, t, t, MotionEvent.ACTION_DOWN, 160);
		touch(screen, t, t + 30, MotionEvent.ACTION_UP, 160);
		touch(screen, t + 120, t + 120, MotionEvent.ACTION_DOWN, 160);
		touch(screen, t + 120, t + 150, MotionEvent.ACTION_UP, 160);
	}

	/**
	 * Reads MSCALE_X of the image matrix as the current horizontal zoom factor.
	 */
	static float scale(Slide slide) {
		float[] values = new float[9];
		((ZoomableImageView) slide.findViewById(R.id.xmultimedia_slide_flipper)).getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void photoGridOpensSlidesToSwipeZoomShareAndSetAsWallpaper() throws Exception {
		CampusStandIn.start();
		// IMAGE_GRID with a null feed argument, so the grid loads its default photo feed.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.IMAGE_GRID, 9999, null, "Photos", null);
		ActivityController<ImageGrid> gridScreen = Robolectric.buildActivity(ImageGrid.class, start).setup();
		loaded(gridScreen.get(), 2).performItemClick(null, 0, 0);

		Intent open = App.nextStarted();
		// The slide intent carries the URLs of all photos, not only the tapped one, so swipes can
		// move between them.
		assertEquals(2, open.getStringArrayListExtra("url").size());
		ActivityController<Slide> slideScreen = Robolectric.buildActivity(Slide.class, open).setup();
		Slide slide = slideScreen.get();
		assertTrue(App.waitFor(() -> shown(slide) != null));
		assertEquals(Color.parseColor("#fdd023"), shown(slide).getPixel(10, 10)); // the Quad

		swipeLeft(slide);
		assertTrue(App.waitFor(() -> shown(slide).getPixel(10, 10) == Color.parseColor("#461d7c"))); // the library
		swipeLeft(slide); // the last photo: a swipe stays on it
		// currentURLFetched is read straight off the activity; after two swipes it must still be
		// the second photo's large image.
		assertEquals(MultimediaTest.FEEDS + "multimedia/library_large.png", slide.currentURLFetched);

		// The first double tap must set ZOOM_OUT_STATE and raise the scale by exactly 2.5 times,
		// for example 1.0 to 2.5. The second must bring it back to the fitted value within 0.001.
		float fitted = scale(slide);
		doubleTap(slide, 5000);
		assertTrue(slide.ZOOM_OUT_STATE);
		assertEquals(fitted * 2.5f, scale(slide), 0.001f);
		doubleTap(slide, 9000);
		assertEquals(fitted, scale(slide), 0.001f);

		slide.findViewById(R.id.common_topbar_sharebutton).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(share).clickOnItem(2); // Email
		// The share intent arrives wrapped in a chooser, so the mail intent is taken from
		// EXTRA_INTENT, and its text must carry the current photo's URL.
		Intent mail = App.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(MultimediaTest.FEEDS + "multimedia/library_large.png"));

		// External storage is marked mounted first; the test then expects a non-empty file under
		// Pictures as well as the system wallpaper.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		slide.findViewById(R.id.common_topbar_setwallpaper).performClick();
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(slide)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The wallpaper must be the photo on screen, which is the second one after the swipes.
		assertEquals(Color.parseColor("#461d7c"), wallpaper.getPixel(10, 10));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Louisiana Wallpaper.jpg").length() > 0);

		// back on the grid, which loads again: the next slide show has the same two photos
		slideScreen.pause().stop().destroy();
		gridScreen.pause().resume();
		// This time item 1 is tapped; the reloaded grid must still pass two distinct URLs, not one
		// entry twice.
		loaded(gridScreen.get(), 2).performItemClick(null, 1, 0);
		ArrayList<String> again = App.nextStarted().getStringArrayListExtra("url");
		assertEquals(2, again.size());
		assertNotEquals(again.get(0), again.get(1));
	}

	@Test
	public void flickrModuleReadsItsRssFeedIntoSquareThumbnailsAndLargeSlides() throws Exception {
		CampusStandIn.start();
		// FLICKR with an explicit feed address, so the grid reads that feed instead of the default
		// one.
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.FLICKR, 9999,
				MultimediaTest.FEEDS + "flickrPhotos?id=MagnoliaBendU&format=atom", "Flickr", null);
		GridView grid = loaded(Robolectric.buildActivity(ImageGrid.class, start).setup().get(), 2);
		ViewGroup.LayoutParams cell = grid.getAdapter().getView(0, null, grid).getLayoutParams();
		// Cells must be square: equal width and height in the layout params.
		assertEquals(cell.width, cell.height);
		grid.performItemClick(null, 1, 0);
		Intent open = App.nextStarted();
		// The position extra matches the tapped index, and URL entry 1 is that entry's large
		// image.
		assertEquals(1, open.getIntExtra("position", -1));
		assertEquals(MultimediaTest.FEEDS + "multimedia/flickr-chapel_z.jpg", open.getStringArrayListExtra("url").get(1));
		Slide slide = Robolectric.buildActivity(Slide.class, open).setup().get();
		assertTrue(App.waitFor(() -> shown(slide) != null));
		// The slide shows the large image, which is 640 pixels wide.
		assertEquals(640, shown(slide).getWidth());
	}

	@Test
	public void imagesFetchedAheadAtTheSplashShowWhileTheServerIsDown() throws Exception {
		Activity multimedia = MultimediaTest.open(); // leaves the multimedia feed in the cache
		// Both download tasks are submitted through BGService on the multimedia activity; the test
		// then waits only for the high-res file.
		BGService.submitTask(multimedia, new LowResImageDownladTask(null));
		BGService.submitTask(multimedia, new HighResImageDownladTask(null));
		// The cache file's name is the String.hashCode of the full image URL, under hires. A URL
		// with a negative hash gives a name with a leading minus sign.
		File hires = new File(multimedia.getCacheDir(), "hires/" + (MultimediaTest.FEEDS + "multimedia/library_large.png").hashCode());
		assertTrue(App.waitFor(hires::exists));
		// From here on every network fetch fails, so the grid and the slide must show what was
		// stored earlier.
		CampusStandIn.stop();

		Intent photos = MultimediaTest.tap(multimedia, 0);
		GridView grid = loaded(Robolectric.buildActivity(ImageGrid.class, photos).setup().get(), 2);
		grid.performItemClick(null, 1, 0);
		Slide slide = Robolectric.buildActivity(Slide.class, App.nextStarted()).setup().get();
		assertTrue(App.waitFor(() -> shown(slide) != null));
		assertEquals(Color.parseColor("#461d7c"), shown(slide).getPixel(10, 10));
	}

	@Test
	public void retryOnTheNoDataDialogLoadsThePhotosOnceTheServerIsBack() throws Exception {
		// The server is stopped before the screen opens, so the feed fetch fails and the no-data
		// dialog appears.
		CampusStandIn.stop();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.IMAGE_GRID, 9999, null, "Photos", null);
		ImageGrid screen = Robolectric.buildActivity(ImageGrid.class, start).setup().get();
		assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));

		// The server must be running before Retry is pressed, because loaded() afterwards expects
		// two photos.
		CampusStandIn.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		loaded(screen, 2);
	}
}
