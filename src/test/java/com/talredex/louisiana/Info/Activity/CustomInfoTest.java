package com.talredex.louisiana.Info.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Info.Activity.TermOfUse;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.StaticWebView;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomInfoTest {

	/** The address an email chooser's message goes to. */
	private static String mailedTo(Intent chooser) {
		// The chooser carries the actual mail intent in EXTRA_INTENT; only its first recipient is
		// returned.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		return mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
	}

	@Test
	public void infoSharesShowsTheTermsMailsLinksTheHostAndOpensTheAboutPage() throws Exception {
		CampusStandIn.start();
		// The picker must resolve this module to CustomInfo for the rest of the test to apply.
		Intent module = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 28, 9999, "", "About", null);
		assertEquals(CustomInfo.class.getName(), module.getComponent().getClassName());
		CustomInfo info = Robolectric.buildActivity(CustomInfo.class, module).setup().get();
		// The year is read at run time, so the expected text follows the clock.
		assertEquals("© " + Calendar.getInstance().get(Calendar.YEAR) + " Magnolia Bend University. All rights reserved.",
				((TextView) info.findViewById(R.id.info_main_copyright)).getText().toString());

		info.findViewById(R.id.info_main_sharerow).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		info.findViewById(R.id.info_main_emailrow).performClick();
		// nextStarted takes each started intent off the queue, so every check reads the start
		// caused by the click just before it.
		assertEquals("info@magnoliabend.edu", mailedTo(App.nextStarted()));
		info.findViewById(R.id.info_main_emailof).performClick();
		assertEquals("info@magnoliabend.edu", mailedTo(App.nextStarted()));
		info.findViewById(R.id.info_main_webof).performClick();
		Intent host = App.nextStarted();
		assertEquals(URLWebView.class.getName(), host.getComponent().getClassName());
		assertEquals(info.getString(R.string.weblink), host.getStringExtra("Link"));

		info.findViewById(R.id.info_main_aboutrow).performClick();
		Activity terms = App.followNext();
		assertEquals(TermOfUse.class, terms.getClass());
		TextView text = (TextView) terms.findViewById(R.id.info_termsofuse_text);
		// The terms text is empty until it is loaded after the screen opens, so the test idles the
		// main looper until it appears.
		assertTrue(App.waitFor(() -> text.getText().length() > 0));
		assertEquals("Use this app lawfully.\n\nContent is provided as is.", text.getText().toString());

		info.findViewById(R.id.info_main_customrow).performClick();
		Activity about = App.followNext();
		assertEquals(StaticWebView.class, about.getClass());
		WebView page = (WebView) about.findViewById(R.id.webview_main_webview);
		// The page counts as shown once loadDataWithBaseURL has been called on the WebView; its
		// data is then checked by its opening text.
		assertTrue(App.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<p>Version 1."));
	}
}
