/*
 * Exercises the two web screens opened through ActivityPicker: URLWebView, which loads a link
 * directly, and StaticWebView, which shows page content downloaded from a feed. Both are checked
 * through the shadow of their WebView: what was loaded, the top-bar title, and what the
 * WebViewClient does with tapped links. URLWebView loads ordinary web links itself; both screens
 * hand mail and phone links to ACTION_VIEW. URLWebView also hands on SMS and PDF links, while
 * StaticWebView opens web links in a new URLWebView.
 */
package com.talredex.Straxis.WebView.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.jvmhost.Viewers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The client handles the link itself and starts the system's ACTION_VIEW for it. */
	private static void handsOn(WebView page, String link) {
		// True means the client took the link over, and the link is the failure message so a
		// failing call names it. The next started intent must be ACTION_VIEW carrying that same
		// link as its data.
		assertTrue(link, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		Intent started = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(link, started.getDataString());
	}

	@Test
	public void urlPageLoadsItsLinkAndHandsOnMailPhoneSmsAndPdfLinks() throws Exception {
		CampusStandIn.start();
		Viewers.installPdfViewer();
		// Donation links and custom modules resolve to the same URLWebView class as plain URL
		// items.
		for (int id : new int[] { ActivityPicker.DONATION_LINK, ActivityPicker.CUSTOMMODULE })
			assertEquals(URLWebView.class.getName(), ActivityPicker.pickActivity(app, id, 9999, "http://x.edu/", "Give", null)
					.getComponent().getClassName());
		URLWebView screen = Robolectric.buildActivity(URLWebView.class, ActivityPicker.pickActivity(app, ActivityPicker.URL_DISPLAY,
				9999, "http://localhost:8089/feeds/v1/campus.html", "Campus", null)).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.webview_main_webview);
		// Loading happens after setup, so the test waits until the last loaded URL is the given
		// one.
		assertTrue(App.waitFor(() -> "http://localhost:8089/feeds/v1/campus.html".equals(shadowOf(page).getLastLoadedUrl())));
		assertEquals("Campus", ((TextView) screen.findViewById(R.id.common_topbar_title)).getText().toString());

		WebViewClient client = shadowOf(page).getWebViewClient();
		// An ordinary http page returns false, so the WebView loads it itself and nothing is
		// started.
		assertFalse(client.shouldOverrideUrlLoading(page, "http://localhost:8089/feeds/v1/visit.html"));
		handsOn(page, "mailto:admissions@magnoliabend.edu");
		handsOn(page, "tel:+12255551234");
		handsOn(page, "sms:+12255551234");
		// A PDF link is taken over too, but its viewer intent is started later, hence the wait.
		// That intent has type application/pdf and a data path ending in the file name.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://localhost:8089/feeds/v1/handbook.pdf"));
		Intent[] pdf = { null };
		assertTrue(App.waitFor(() -> (pdf[0] = App.nextStarted()) != null));
		assertEquals("application/pdf", pdf[0].getType());
		assertTrue(pdf[0].getData().getPath().endsWith("/handbook.pdf"));
	}

	@Test
	public void staticPageShowsTheDownloadedPageAndSendsLinksOn() throws Exception {
		CampusStandIn.start();
		StaticWebView screen = Robolectric.buildActivity(StaticWebView.class, ActivityPicker.pickActivity(app, ActivityPicker.STATIC_PAGE,
				9999, "http://localhost:8089/feeds/v1/staticPage?i=louisiana&p=about", "About", null)).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.webview_main_webview);
		// The static page arrives as data loaded with a base URL rather than as a URL load, so the
		// test waits until some data has been loaded that way.
		assertTrue(App.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<h2>Welcome</h2>"));
		// The expected title differs from the About passed to pickActivity.
		assertEquals("About the campus", ((TextView) screen.findViewById(R.id.common_topbar_title)).getText().toString());

		handsOn(page, "mailto:info@magnoliabend.edu");
		handsOn(page, "tel:+12255551234");
		// A web link on this screen is taken over rather than loaded in place. It starts
		// URLWebView with the address in the Link extra.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8089/feeds/v1/campus.html"));
		Intent web = App.nextStarted();
		assertEquals(URLWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8089/feeds/v1/campus.html", web.getStringExtra("Link"));
	}
}
