/*
 * Checks the list of sharing services ShareDialog shows and the intent each row starts, both for
 * the app-share provider and for a custom provider. A CustomInfo screen hosts the dialog. rows
 * reads the service names from the dialog's adapter, pick reopens the dialog, clicks a row and
 * takes the next started intent, and chosen unwraps chooser intents. Rows keep the order Facebook,
 * Twitter, Email, Text Message, More, minus any service the provider disables, so row indexes
 * shift with the provider.
 */
package com.talredex.Straxis.GlobalShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.Model.SharingService;
import com.talredex.Straxis.GlobalShare.Services.Twitter.TwitterShare;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.louisiana.Info.Activity.CustomInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	private static Activity screen() throws Exception {
		CampusStandIn.start();
		// ActivityPicker builds the launch intent for an About screen, and setup takes the
		// activity through create, start and resume.
		return Robolectric.buildActivity(CustomInfo.class,
				ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 28, 9999, "", "About", null)).setup().get();
	}

	private static List<String> rows(AlertDialog dialog) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
			names.add(((SharingService) dialog.getListView().getAdapter().getItem(i)).nameService);
		return names;
	}

	/** Shows the dialog and picks a row; returns what that started. */
	private static Intent pick(ShareDialog share, int row) {
		// Each pick shows the dialog again, so ShadowAlertDialog.getLatestAlertDialog returns the
		// fresh one.
		share.showDialog();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		list.performItemClick(null, row, row);
		// Returns null when the row started nothing, which the Facebook case relies on.
		return App.nextStarted();
	}

	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real target sits in EXTRA_INTENT of the chooser.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void appShareOffersEachServiceAndEachSendsTheAppsData() throws Exception {
		Activity screen = screen();
		// ShareAppData supplies the app-wide texts, and its dialog lists all five services.
		ShareDialog share = new ShareDialog(screen, new com.talredex.Straxis.Common.ShareAppData(screen));
		share.showDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.shareAppTitle), shadowOf(dialog).getTitle().toString());
		assertEquals(List.of("Facebook", "Twitter", "Email", "Text Message", "More"), rows(dialog));

		assertNull(pick(share, 0)); // Facebook: sign-in can't be had (the SDK stand-in cancels), nothing is posted

		Intent tweet = pick(share, 1);
		assertEquals(TwitterShare.class.getName(), tweet.getComponent().getClassName());
		assertEquals(screen.getString(R.string.bodyShort), tweet.getStringExtra("ShareData.twitterMessage"));
		assertEquals(screen.getString(R.string.share_url_resource), tweet.getStringExtra("ShareData.urlResource"));
		// Starting TwitterShare with the picked intent makes it open a tweet URL whose text begins
		// with the app's short message, URL-encoded.
		Robolectric.buildActivity(TwitterShare.class, tweet).setup();
		assertTrue(App.nextStarted().getDataString().startsWith("https://twitter.com/intent/tweet?text=Get%20the%20Louisiana%20app"));

		Intent email = chosen(pick(share, 2));
		// The message/rfc822 type is what the email chooser's target carries.
		assertEquals("message/rfc822", email.getType());
		assertEquals(screen.getString(R.string.subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(screen.getString(R.string.body), email.getStringExtra(Intent.EXTRA_TEXT));

		Intent sms = pick(share, 3);
		// The sms: URI has no number, and the message text goes in the sms_body extra.
		assertEquals("sms:", sms.getDataString());
		assertEquals(screen.getString(R.string.bodyShort), sms.getStringExtra("sms_body"));

		Intent more = chosen(pick(share, 4));
		assertEquals("text/plain", more.getType());
		assertEquals(screen.getString(R.string.body), more.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anArticlesShareOffersOnlyTheServicesItEnables() throws Exception {
		final ShareData article = new ShareData();
		article.setName("Robotics team wins");
		article.setEmailSubject("Robotics team wins");
		article.setEmailBody("Our robotics team won the state title.");
		article.setTwitterMessage("Robotics team wins the state title");
		// The anonymous provider enables email and Twitter and disables Facebook and SMS.
		ShareDialog share = new ShareDialog(screen(), new ShareDataProvider() {
			public ShareData getData() {
				return article;
			}

			public boolean isEmailEnabled() {
				return true;
			}

			public boolean isFacebookEnabled() {
				return false;
			}

			public boolean isSMSEnabled() {
				return false;
			}

			public boolean isTwitterEnabled() {
				return true;
			}

			public String getDialogTitle() {
				return "Share this article";
			}
		});
		share.showDialog();
		// Facebook and Text Message drop out, while More is still listed even though the provider
		// has no switch for it.
		assertEquals(List.of("Twitter", "Email", "More"), rows(ShadowAlertDialog.getLatestAlertDialog()));
		// Row 1 is now Email rather than Twitter, and its subject comes from the article.
		assertEquals("Robotics team wins", chosen(pick(share, 1)).getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Robotics team wins the state title", pick(share, 0).getStringExtra("ShareData.twitterMessage"));
	}
}
