/*
 * Holds helpers shared by the other multimedia tests and checks the Multimedia category screen.
 * open() starts CampusStandIn and waits for the category list; tap() clicks a row and returns the
 * intent it started, and callers build the next screen from that intent themselves.
 * thumbnailIsFetchedOffTheUiThread runs a one-shot local HTTP server on its own thread and holds
 * its reply on a CountDownLatch. This proves a detail screen finishes setup before its thumbnail
 * arrives. The single test walks all six categories and checks the screen class and extras each
 * one starts.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {

	/**
	 * Base for every expected feed and media URL in the multimedia tests; the same host and port
	 * appear in the links checked by other tests.
	 */
	static final String FEEDS = "http://localhost:8089/feeds/v1/";

	/** Multimedia (10) as the grid opens it, with its category list loaded. */
	static Activity open() throws Exception {
		CampusStandIn.start();
		Intent start = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), ActivityPicker.MULTIMEDIA, 9999, null, "Multimedia", null);
		Activity multimedia = Robolectric.buildActivity(Multimedia.class, start).setup().get();
		// Waits only for the adapter to be set, not for any particular row count.
		assertTrue(App.waitFor(() -> list(multimedia).getAdapter() != null));
		return multimedia;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		// Searches from the window's decor view, so ids outside the content layout, such as the
		// top bar title, can be found.
		return text(screen.getWindow().getDecorView(), id);
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.common_baseretreivelistactivity_list);
	}

	/** Taps a category row and returns the intent it started. */
	static Intent tap(Activity multimedia, int position) {
		// Passes 0 as the row id; the intent is checked only through the position.
		list(multimedia).performItemClick(null, position, 0);
		return App.nextStarted();
	}

	/**
	 * Opens a video detail screen whose thumbnail (the given extra) comes from a local server that holds its answer
	 * until released (or 10 s pass): the screen must be up with no image yet, and the image must show once served.
	 */
	static void thumbnailIsFetchedOffTheUiThread(Class<? extends Activity> screen, Intent open, String extra, int iconId) throws Exception {
		// A count of 1 means the reply is still held. The server thread counts down after its
		// wait, so a count of 0 means it has stopped holding.
		CountDownLatch release = new CountDownLatch(1);
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// try-with-resources closes both the listening socket and the client after the first
			// connection, so the server answers exactly one request.
			try (ServerSocket s = server; Socket client = s.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				while (!request.readLine().isEmpty());
				release.await(10, TimeUnit.SECONDS);
				release.countDown(); // also when the wait timed out: the answer is no longer held
				byte[] image = Files.readAllBytes(Paths.get("stubs/feeds/multimedia/yt-welcome-320.jpg"));
				OutputStream out = client.getOutputStream();
				// The HTTP/1.0 reply with Content-Length tells the client how many image bytes to
				// read, and the connection closes once the try block ends.
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + image.length + "\r\n\r\n").getBytes());
				out.write(image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		// The URL uses the port the system chose; the server does not check the path.
		open.putExtra(extra, "http://127.0.0.1:" + server.getLocalPort() + "/yt-welcome-320.jpg");
		ImageView icon = (ImageView) Robolectric.buildActivity(screen, open).setup().get().findViewById(iconId);
		// If setup() had blocked on the image, the latch would already be 0, because the server
		// thread counts down right after its wait.
		assertEquals(1, release.getCount()); // setup() returned while the server still held the image
		assertNull(icon.getDrawable());
		release.countDown();
		assertTrue(App.waitFor(() -> icon.getDrawable() != null));
	}

	@Test
	public void categoriesFromTheFeedEachOpenTheirKindOfScreen() throws Exception {
		Activity multimedia = open();
		ListView list = list(multimedia);
		String[] names = { "Campus Photos", "Flickr Photostream", "Campus Videos", "Vimeo Channel", "Lectures and Guides", "Media Center" };
		assertEquals(names.length, list.getAdapter().getCount()); // the iTunesU category is left out
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.common_normalrow_Entry));

		// Each tap clicks the same category list again. The first category starts ImageGrid with a
		// pos extra equal to its index, 0.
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
		// The media category passes its items as a parcelable list, three of them here with the
		// audio item first.
		ArrayList<MultimediaFeed.Feed.Media> items = media.getParcelableArrayListExtra("medias");
		assertEquals(3, items.size());
		assertEquals(FEEDS + "multimedia/welcome-lecture.mp3", items.get(0).getLink());
		Intent link = tap(multimedia, 5);
		assertEquals(URLWebView.class.getName(), link.getComponent().getClassName());
		assertEquals(FEEDS + "multimedia/media-center.html", link.getStringExtra("Link"));
	}
}
