/*
 * Checks ItemDisplayer, opened from the fifth Multimedia category, whose three rows are an audio
 * item, a PDF and a plain link. ShadowMediaPlayer is given a track that takes time to prepare, and
 * the main looper is advanced by hand so each state of the play button can be observed. A resolver
 * entry for PDFs lets the PDF be opened. The test then waits for the download and the view intent,
 * and finally checks that the remaining link opens URLWebView.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ItemDisplayerTest {

	/**
	 * Returns the resource id the play button's background was created from, or 0 while the button
	 * is hidden. Row 0 is inflated fresh on each call, so the result reflects the current player
	 * state.
	 */
	static int playButton(ListView list) {
		View play = list.getAdapter().getView(0, null, list).findViewById(R.id.common_podcast_play);
		return play.getVisibility() == View.VISIBLE ? shadowOf(play.getBackground()).getCreatedFromResId() : 0;
	}

	@Test
	public void audioPlaysInTheListPdfsOpenInAViewerAndLinksInTheWebView() throws Exception {
		Intent media = MultimediaTest.tap(MultimediaTest.open(), 4);
		Activity items = Robolectric.buildActivity(ItemDisplayer.class, media).setup().get();
		ListView list = MultimediaTest.list(items);
		assertEquals(3, list.getAdapter().getCount());

		// the audio row plays inline: loading, then playing (pause button), then paused again
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MultimediaTest.FEEDS + "multimedia/welcome-lecture.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 500));
		assertEquals(R.drawable.playbutton, playButton(list));
		list.getAdapter().getView(0, null, list).findViewById(R.id.common_podcast_play).performClick();
		// idle() runs pending tasks without moving the clock, so the 500 ms preparation has not
		// finished yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, playButton(list)); // the spinner stands in for the button while the player prepares
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(R.drawable.pausebutton, playButton(list));
		list.getAdapter().getView(0, null, list).findViewById(R.id.common_podcast_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.playbutton, playButton(list));

		// the PDF is downloaded, then handed to a PDF viewer
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "com.example.pdfviewer";
		viewer.activityInfo.name = "com.example.pdfviewer.View";
		// Registers an activity for ACTION_VIEW with type application/pdf, so the intent the PDF
		// row builds can resolve.
		shadowOf(items.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
		list.performItemClick(null, 1, 0);
		// A one-element array lets the lambda keep the non-null intent it polls for, since a
		// second call to nextStarted might not return the same intent.
		Intent[] opened = { null };
		assertTrue(App.waitFor(() -> (opened[0] = App.nextStarted()) != null));
		Intent pdf = opened[0];
		// The PDF is expected under a folder named after the package in external storage, with the
		// same byte length as the source file under src/test/feeds.
		File saved = new File(Environment.getExternalStorageDirectory(), items.getPackageName() + "/campus-media-guide.pdf");
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertEquals(saved.getAbsolutePath(), pdf.getData().getPath());
		assertEquals(new File("src/test/feeds/multimedia/campus-media-guide.pdf").length(), saved.length());

		// any other link opens in the app's web view
		list.performItemClick(null, 2, 0);
		Intent link = App.nextStarted();
		assertEquals(URLWebView.class.getName(), link.getComponent().getClassName());
		assertEquals(MultimediaTest.FEEDS + "multimedia/media-center.html", link.getStringExtra("Link"));
		assertEquals("Media Center", link.getStringExtra("Title"));
	}
}
