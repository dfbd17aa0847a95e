/*
 * Opens the Links screen through ActivityPicker.LINKS with CampusStandIn started and
 * Viewers.installPdfViewer called first. It waits for the three feed rows, then clicks each row
 * and checks the intent it fires. An HTML page opens URLWebView, an MP3 goes out as ACTION_VIEW
 * with its address as data, and a PDF arrives as an application/pdf intent pointing at a local
 * file whose bytes match handbook.pdf under src/test/feeds.
 */
package com.talredex.Straxis.Links.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.jvmhost.Viewers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	@Test
	public void listFromTheFeedAndEachKindOfLinkOpensItsTarget() throws Exception {
		CampusStandIn.start();
		Viewers.installPdfViewer();
		Links links = Robolectric.buildActivity(Links.class, ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(),
				ActivityPicker.LINKS, 9999, "", "Links", null)).setup().get();
		ListView list = (ListView) links.findViewById(R.id.common_baseretreivelistactivity_list);
		// The adapter appears before its rows can be counted, so both are part of the wait.
		assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertEquals("Student handbook", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.links_row_title)).getText().toString());

		// Rows are clicked in the order 0, 2, 1, and each nextStarted read takes the intent of the
		// click just made.
		list.performItemClick(null, 0, 0);
		Intent page = App.nextStarted();
		assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://localhost:8089/feeds/v1/campus.html", page.getStringExtra("Link"));

		list.performItemClick(null, 2, 0);
		Intent song = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, song.getAction());
		assertEquals("http://localhost:8089/feeds/v1/fightsong.mp3", song.getDataString());

		list.performItemClick(null, 1, 0);
		Intent[] pdf = { null };
		// The PDF intent comes only after the file is fetched. A lambda cannot assign a local
		// variable, so the intent is kept in a one-element array while waitFor polls.
		assertTrue(App.waitFor(() -> (pdf[0] = App.nextStarted()) != null));
		assertEquals("application/pdf", pdf[0].getType());
		// Comparing the file the intent points to with the test copy, byte for byte, shows that
		// the whole document was written.
		assertArrayEquals(Files.readAllBytes(Path.of("src/test/feeds/handbook.pdf")), Files.readAllBytes(new File(pdf[0].getData().getPath()).toPath()));
	}
}
