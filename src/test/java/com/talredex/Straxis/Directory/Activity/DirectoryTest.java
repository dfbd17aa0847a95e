/*
 * Walks a protected Directory module end to end against CampusStandIn. The tile intent is routed
 * to DirectoryLogin. A wrong login starts nothing, and the right one opens Directory and finishes
 * the login screen. The test then searches, opens a person, reads the phone and email links, and
 * adds the person to contacts. ActivityPicker's protected flag is static state that protectedTile
 * sets, so the @After method clears it for later tests.
 */
package com.talredex.Straxis.Directory.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Config.Model.Security;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void open() {
		// Without this reset, tiles built by later tests would still be routed to the login
		// screen.
		ActivityPicker.setProtected(false);
	}

	/** The tile's intent for a protected Directory, as the main grid builds it. */
	private Intent protectedTile() {
		Security security = new Security();
		// The Security extra names the parameters the login form submits, where it submits them,
		// and the parameters it requires back.
		security.setProtectedSubParams(Arrays.asList("uname", "pass"));
		security.setProtectedSubmitLink("http://localhost:8089/feeds/v1/directoryLogin");
		security.setProtectedReqParams(Arrays.asList("email", "i"));
		ActivityPicker.setProtected(true);
		// With the protected flag set, pickActivity targets DirectoryLogin, which the first
		// assertion of the test checks.
		return ActivityPicker.pickActivity(app, 15, 9999, null, "Directory", null).putExtra("security", security);
	}

	private static boolean logIn(DirectoryLogin login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.common_login_username)).setText(user);
		((EditText) login.findViewById(R.id.common_login_password)).setText(password);
		login.findViewById(R.id.common_login_submit).performClick();
		// True once the progress bar is hidden again, meaning the login request has finished
		// either way. False if waitFor gives up first.
		return App.waitFor(() -> login.findViewById(R.id.common_login_progressBar).getVisibility() != View.VISIBLE);
	}

	@Test
	public void logInSearchAPersonAndAddThemToContacts() throws Exception {
		CampusStandIn.start();
		Intent tile = protectedTile();
		assertEquals(DirectoryLogin.class.getName(), tile.getComponent().getClassName());
		DirectoryLogin login = Robolectric.buildActivity(DirectoryLogin.class, tile).setup().get();
		assertTrue(logIn(login, "student@magnoliabend.edu", "wrong"));
		// A rejected login starts no activity.
		assertNull(App.nextStarted());
		assertTrue(logIn(login, "student@magnoliabend.edu", "egrets"));
		Directory directory = (Directory) App.followNext();
		// A successful login finishes the login screen, so Back does not return to it.
		assertTrue(login.isFinishing());

		EditText search = (EditText) directory.findViewById(R.id.directory_main_searchText);
		search.setText("dan");
		// The IME search action starts the search, as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) directory.findViewById(R.id.directory_main_listview);
		assertTrue(App.waitFor(() -> list.getVisibility() == View.VISIBLE));
		// The three entries are the letter header "D" and the two people under it. Position 1 is
		// therefore the first person, not the header.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("D", list.getAdapter().getItem(0));
		list.performItemClick(null, 1, 1);
		Activity details = App.followNext();

		assertEquals("Danielle Hebert", ((TextView) details.findViewById(R.id.directory_contactmain_tvContactName)).getText().toString());
		assertEquals("tel:2255550121", link(details, R.id.directory_contactmain_phonetablelayout, 0));
		// Row 2 is the second value row, because rows and separators alternate (value, separator,
		// value).
		assertEquals("mailto:careers@magnoliabend.edu", link(details, R.id.directory_contactmain_emailtablelayout, 2));
		details.findViewById(R.id.directory_contactmain_addcontact).performClick();
		assertEquals("Contact Added!", ShadowToast.getTextOfLatestToast());
		List<ContentProviderOperation> ops = shadowOf(details.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
		// Adding a contact sends one batch of eight operations to the contacts provider. The
		// second carries the display name.
		assertEquals(8, ops.size());
		assertTrue(ops.get(1).toString().contains("Danielle Hebert"));

		// the stored login skips the login screen next time
		Robolectric.buildActivity(DirectoryLogin.class, protectedTile()).setup();
		// A second protected tile skips the login form and starts Directory straight away with the
		// stored login.
		assertEquals(Directory.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	/** The link of the value in row ROW of a contact table (rows and separators alternate). */
	private static String link(Activity details, int table, int row) {
		TextView value = (TextView) ((TableRow) ((TableLayout) details.findViewById(table)).getChildAt(row))
				.findViewById(R.id.directory_contactrow_field_value);
		// Reads the first URLSpan, so the value text must be a Spanned holding at least one link.
		return ((Spanned) value.getText()).getSpans(0, value.length(), URLSpan.class)[0].getURL();
	}
}
