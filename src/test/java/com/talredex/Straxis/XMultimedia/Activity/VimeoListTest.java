/*
 * Covers VimeoList and DetailVimeo, opened through the fourth Multimedia category. The first test
 * checks the list and detail text. Without a flash player package, play must give a browser view
 * intent; once that package is installed, tapping the icon must open a web view page that embeds
 * the player. The other tests show that each channel URL gives its own list, and that the detail
 * plays with an empty thumbnail and fetches its thumbnail off the UI thread.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VimeoListTest {
	@Test
	public void vimeoChannelListsVideosAndTheDetailPlaysInTheBrowserOrWithFlashInTheWebView() throws Exception {
		Intent channel = MultimediaTest.tap(MultimediaTest.open(), 3);
		Activity vimeo = Robolectric.buildActivity(VimeoList.class, channel).setup().get();
		ListView list = MultimediaTest.list(vimeo);
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Research Week Keynote", MultimediaTest.text(row, R.id.xmultimedia_videolist_name));
		// Likes and Views labels are capitalised here, unlike the lowercase "views" in the YouTube
		// list.
		assertEquals("41 Likes", MultimediaTest.text(row, R.id.xmultimedia_videolist_likes));
		assertEquals("1873 Views", MultimediaTest.text(row, R.id.xmultimedia_videolist_views));

		list.performItemClick(null, 0, 0);
		Intent open = App.nextStarted();
		Activity detail = Robolectric.buildActivity(DetailVimeo.class, open).setup().get();
		assertEquals("Research Week Keynote", MultimediaTest.text(detail, R.id.xmultimedia_detailvimeo_name));
		assertEquals("1873 Views", MultimediaTest.text(detail, R.id.xmultimedia_detailvimeo_views));
		detail.findViewById(R.id.xmultimedia_detailvimeo_playButton).performClick();
		// No flash package is installed yet, so play hands the player address to an outside viewer
		// as ACTION_VIEW.
		Intent browser = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://player.vimeo.com/video/30001", browser.getDataString());

		// After the package is installed, a new DetailVimeo is built from the same intent, so it
		// sees the package from its setup onward.
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		shadowOf(detail.getPackageManager()).installPackage(flash);
		Activity withFlash = Robolectric.buildActivity(DetailVimeo.class, open).setup().get();
		withFlash.findViewById(R.id.xmultimedia_detailvimeo_icon).performClick();
		Activity player = App.followNext();
		// Takes the web view's last loadDataWithBaseURL call. The base URL is built from the video
		// id, and the HTML must embed the player address.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) player.findViewById(R.id.xmultimedia_detailvimeo_webview)).getLastLoadDataWithBaseURL();
		assertEquals(MultimediaTest.FEEDS + "multimedia/video.html?vimeo=30001", page.baseUrl);
		assertTrue(page.data.contains("src= http://player.vimeo.com/video/30001 "));
	}

	@Test
	public void eachVimeoChannelShowsItsOwnVideos() throws Exception {
		Intent channel = MultimediaTest.tap(MultimediaTest.open(), 3);
		// A second Vimeo category: the same screen on another channel address.
		Intent other = new Intent(channel).putExtra("url", MultimediaTest.FEEDS + "vimeoEgrets.xml");
		ListView otherList = MultimediaTest.list(Robolectric.buildActivity(VimeoList.class, other).setup().get());
		assertTrue(App.waitFor(() -> otherList.getAdapter() != null));
		// The other channel has 1 video and the original has 2. The original list is built second,
		// so a list reused from the first channel would fail this count.
		assertEquals(1, otherList.getAdapter().getCount());
		ListView list = MultimediaTest.list(Robolectric.buildActivity(VimeoList.class, channel).setup().get());
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void theDetailPlaysWithoutAThumbnailAndFetchesTheThumbnailOffTheUiThread() throws Exception {
		Intent channel = MultimediaTest.tap(MultimediaTest.open(), 3);
		ListView list = MultimediaTest.list(Robolectric.buildActivity(VimeoList.class, channel).setup().get());
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		list.performItemClick(null, 0, 0);
		Intent open = App.nextStarted();
		// A copy with an empty thumbnail extra; play must still start the browser view intent with
		// the player address.
		Activity noThumbnail = Robolectric.buildActivity(DetailVimeo.class, new Intent(open).putExtra("thumbnail", "")).setup().get();
		noThumbnail.findViewById(R.id.xmultimedia_detailvimeo_playButton).performClick();
		Intent play = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://player.vimeo.com/video/30001", play.getDataString());

		// The helper overwrites the thumbnail extra on open with its local server's URL and checks
		// that setup returns before the image is served.
		MultimediaTest.thumbnailIsFetchedOffTheUiThread(DetailVimeo.class, open, "thumbnail", R.id.xmultimedia_detailvimeo_icon);
	}
}
