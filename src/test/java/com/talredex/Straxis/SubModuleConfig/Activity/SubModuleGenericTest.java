package com.talredex.Straxis.SubModuleConfig.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.jvmhost.Viewers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubModuleGenericTest {

	@Test
	public void moduleFromTheGridListsItsOwnSubmodulesAndEachKindOpensItsTarget() throws Exception {
		CampusStandIn.start();
		// A PDF viewer is registered before the PDF row is tapped, since that row ends by starting
		// a viewer for the downloaded file.
		Viewers.installPdfViewer();
		// as UIActivity opens a grid tile: the module's own id, no Param
		SubModuleGeneric screen = Robolectric.buildActivity(SubModuleGeneric.class, ActivityPicker.pickActivity(
				RuntimeEnvironment.getApplication(), ActivityPicker.SUBMODULE2, 9999, "", "More", null)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.submodulegeneric_main_list);
		// The submodule list is filled asynchronously, so the test waits for an adapter before
		// counting rows.
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals(4, list.getAdapter().getCount()); // the disabled one is left out
		assertEquals("Visit us", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.submodulegeneric_row_Entry)).getText());

		list.performItemClick(null, 0, 0); // InCode: the module of its code segment, tagged with this module
		Intent links = App.nextStarted();
		assertEquals(Links.class.getName(), links.getComponent().getClassName());
		// The started module receives this screen's module id as "ModuleID".
		assertEquals(36, links.getIntExtra("ModuleID", 0));

		list.performItemClick(null, 1, 0); // media
		Intent video = App.nextStarted();
		// Media rows start a generic ACTION_VIEW with a video MIME type and the feed's URL instead
		// of an in-app screen.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertEquals("http://localhost:8089/feeds/v1/welcome.mp4", video.getDataString());

		list.performItemClick(null, 2, 0); // URL
		Intent page = App.nextStarted();
		assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
		// URL rows open the in-app URLWebView with the address in the "Url" extra.
		assertEquals("http://localhost:8089/feeds/v1/visit.html", page.getStringExtra("Url"));

		list.performItemClick(null, 3, 0); // PDF: downloaded, then the viewer
		// A one-element array lets the lambda store the intent it polls for, since captured locals
		// must be effectively final.
		Intent[] pdf = { null };
		assertTrue(App.waitFor(() -> (pdf[0] = App.nextStarted()) != null));
		assertEquals("application/pdf", pdf[0].getType());
		// The viewer receives the local downloaded file, whose path ends in the feed's file name.
		assertTrue(pdf[0].getData().getPath().endsWith("/handbook.pdf"));
	}
}
