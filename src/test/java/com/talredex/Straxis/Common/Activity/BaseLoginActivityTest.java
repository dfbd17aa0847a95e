/*
 * End-to-end Robolectric test of the login flow for a protected module. The default config feed is
 * copied into a temp directory with a protected Directory module and a SECURITY block spliced in,
 * and CampusStandIn is restarted to serve that directory. From the grid the test requests a
 * password through the dialog, fails one login, then succeeds and checks the Directory intent.
 * @After restores the default server.
 */
package com.talredex.Straxis.Common.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.talredex.Straxis.Directory.Activity.Directory;
import com.talredex.Straxis.Directory.Activity.DirectoryLogin;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Straxis;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseLoginActivityTest {

	/**
	 * Replaces the closing </CONFIG> of the default feed, so it adds module 15 and the SECURITY
	 * block and then closes the document again. The submit and request links point at the local
	 * server.
	 */
	private static final String PROTECTED_DIRECTORY = "<MODULE id=\"15\" enabled=\"1\"><MODNAME>Directory</MODNAME><DISPLAY>Directory</DISPLAY>"
			+ "<FLOWSORT>4</FLOWSORT><LISTSORT>4</LISTSORT><SECURITY>protected</SECURITY></MODULE>\n<SECURITY>"
			+ "<PROTECTEDSUBMIT parameters=\"uname,pass\">http://localhost:8089/feeds/v1/directoryLogin</PROTECTEDSUBMIT>"
			+ "<PROTECTEDREQUEST parameters=\"email,i\">http://localhost:8089/feeds/v1/requestPassword</PROTECTEDREQUEST>"
			+ "<PROTECTEDREQUESTSTR>Enter your email address</PROTECTEDREQUESTSTR>"
			+ "<PROTECTEDRESPONSESTR>Your password has been sent.</PROTECTEDRESPONSESTR></SECURITY>\n</CONFIG>";

	private DirectoryLogin login;

	@After
	public void defaultServer() throws Exception {
		CampusStandIn.stop();
		CampusStandIn.start();
	}

	/**
	 * Clearing the toast shadow first makes the wait detect a toast raised by this click, not one
	 * left from an earlier step.
	 */
	private String toastAfter(View tapped) throws Exception {
		ShadowToast.reset();
		tapped.performClick();
		assertTrue(App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	@Test
	public void protectedModuleFromTheGridAsksToLogInRequestsAPasswordAndOpensOnSuccess() throws Exception {
		Path feeds = Files.createTempDirectory("protected");
		// accounts.txt is copied next to the altered config so the repointed server has it in the
		// directory it now serves.
		Files.copy(Path.of("src/test/feeds/accounts.txt"), feeds.resolve("accounts.txt"));
		Files.writeString(feeds.resolve("configFeed.xml"), Files.readString(Path.of("src/test/feeds/configFeed.xml"))
				.replace("</CONFIG>", PROTECTED_DIRECTORY));
		CampusStandIn.stop();
		CampusStandIn.start(feeds.toString());
		Robolectric.buildActivity(Straxis.class).setup();
		// Launching Straxis hands on to the grid screen, which followNext builds and returns.
		GridView tiles = (GridView) App.followNext().findViewById(R.id.grid_ui_gridview);
		// Position 3 is where the protected Directory tile lands in this config; the cast on the
		// next line fails if it opens anything other than DirectoryLogin.
		tiles.performItemClick(null, 3, 0);
		login = (DirectoryLogin) App.followNext();

		View request = login.findViewById(R.id.common_login_requestpassword);
		assertEquals(View.VISIBLE, request.getVisibility());
		request.performClick();
		AlertDialog asking = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) asking.findViewById(R.id.common_login_req_password)).setText("student@magnoliabend.edu");
		// The positive button sends the entered email, and the toast shows the
		// PROTECTEDRESPONSESTR text from the spliced config.
		assertEquals("Your password has been sent.", toastAfter(asking.getButton(AlertDialog.BUTTON_POSITIVE)));
		// The server writes each password request to records/requestPassword.txt. The expected
		// line is the email followed by a second tab-separated field.
		assertTrue(Files.readAllLines(feeds.resolve("records/requestPassword.txt")).contains("student@magnoliabend.edu\tlouisiana"));

		type(R.id.common_login_username, "student@magnoliabend.edu");
		type(R.id.common_login_password, "herons");
		// A wrong password gives the failure toast, starts no screen, and leaves the submit button
		// visible for another try.
		assertEquals("Login Failed, Please try again!", toastAfter(login.findViewById(R.id.common_login_submit)));
		assertNull(App.nextStarted());
		assertEquals(View.VISIBLE, login.findViewById(R.id.common_login_submit).getVisibility());

		type(R.id.common_login_password, "egrets");
		// The right password starts Directory and passes the username that was typed.
		assertEquals("Login Success.", toastAfter(login.findViewById(R.id.common_login_submit)));
		Intent directory = App.nextStarted();
		assertEquals(Directory.class.getName(), directory.getComponent().getClassName());
		assertEquals("student@magnoliabend.edu", directory.getStringExtra("username"));
	}
}
