package com.talredex.Straxis.XMultimedia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {

	static final String FEEDS = "http://localhost:8089/feeds/v1/";

	/** Multimedia (10) as the grid opens it, with its category list loaded. */
	static Activity open() throws Exception {
		CampusStandIn.start();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.MULTIMEDIA, 9999, null, "Multimedia", null);
		Activity multimedia = Robolectric.buildActivity(Multimedia.class, start).setup().get();
		assertTrue(App.waitFor(() -> list(multimedia).getAdapter() != null));
		return multimedia;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.common_baseretreivelistactivity_list);
	}

	/** Taps a category row and returns the intent it started. */
	static Intent tap(Activity multimedia, int position) {
		list(multimedia).performItemClick(null, position, 0);
		return App.nextStarted();
	}

	@Test
	public void categoriesFromTheFeedEachOpenTheirKindOfScreen() throws Exception {
		Activity multimedia = open();
		ListView list = list(multimedia);
		String[] names = { "Campus Photos", "Flickr Photostream", "Campus Videos", "Vimeo Channel", "Lectures and Guides", "Media Center" };
		assertEquals(names.length, list.getAdapter().getCount()); // the iTunesU category is left out
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.common_normalrow_Entry));

		Intent photos = tap(multimedia, 0);
		assertEquals(ImageGrid.class.getName(), photos.getComponent().getClassName());
		assertEquals(0, photos.getIntExtra("pos", -1));
		Intent flickr = tap(multimedia, 1);
		assertEquals(ImageGrid.class.getName(), flickr.getComponent().getClassName());
		assertEquals("flickr", flickr.getStringExtra("fetchFrom"));
		Intent youtube = tap(multimedia, 2);
		assertEquals(VideoList.class.getName(), youtube.getComponent().getClassName());
		assertEquals(FEEDS + "youtubeVideos", youtube.getStringExtra("url"));
		Intent vimeo = tap(multimedia, 3);
		assertEquals(VimeoList.class.getName(), vimeo.getComponent().getClassName());
		assertEquals(FEEDS + "vimeoVideos.xml", vimeo.getStringExtra("url"));
		Intent media = tap(multimedia, 4);
		assertEquals(ItemDisplayer.class.getName(), media.getComponent().getClassName());
		ArrayList<MultimediaFeed.Feed.Media> items = media.getParcelableArrayListExtra("medias");
		assertEquals(3, items.size());
		assertEquals(FEEDS + "multimedia/welcome-lecture.mp3", items.get(0).getLink());
		Intent link = tap(multimedia, 5);
		assertEquals(URLWebView.class.getName(), link.getComponent().getClassName());
		assertEquals(FEEDS + "multimedia/media-center.html", link.getStringExtra("Link"));
	}
}
