/*
 * Robolectric tests for ContactForm's submit path. submit taps the button and returns the message
 * of the new dialog. The first test steps through each required-field message, then the email
 * format check, a successful send checked against the server's record file, and finishing on OK.
 * The second test stops the server and expects the error message. @After starts the server again.
 */
package com.talredex.Straxis.Contact.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactFormTest {

	private ContactForm form;

	/** Taps submit and returns the message of the dialog the form then shows. */
	private String submit() throws Exception {
		// The current dialog is kept so the wait can tell by identity when submit has shown a new
		// one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.contact_form_submitButton).performClick();
		assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void type(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@After
	public void serverBackUp() throws Exception {
		// The second test stops the server, so it is started again for whatever runs next.
		CampusStandIn.start();
	}

	@Test
	public void requiredFieldsThenServerVerdictOnTheEmailThenSent() throws Exception {
		CampusStandIn.start();
		form = Robolectric.buildActivity(ContactForm.class, ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(),
				ActivityPicker.CONTACT, 9999, null, "Contact", null)).setup().get();

		// Fields are checked in order (first name, last name, email) and only the first missing
		// one is reported.
		assertEquals("First Name is required", submit());
		type(R.id.contact_form_firstNameEdit, "Marie");
		assertEquals("Last Name is required", submit());
		type(R.id.contact_form_lastNameEdit, "Laveau");
		assertEquals("Email is required", submit());

		type(R.id.contact_form_emailEdit, "marie.laveau");
		// An address without an @ and a domain is rejected with this message and nothing is sent.
		assertEquals("Improper format for email address. Please correct and resend.", submit());

		type(R.id.contact_form_emailEdit, "marie@example.com");
		type(R.id.contact_form_commentEdit, "When is orientation?");
		assertEquals("Your request has been sent", submit());
		// The server appends each accepted submission to this file with tab-separated fields.
		String recorded = Files.readString(Path.of("src/test/feeds/records/contactSubmit.txt"));
		assertTrue(recorded, recorded.contains("Marie\tLaveau\tmarie@example.com\t"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK on the success dialog finishes the form, which may happen after a delay, hence the
		// wait.
		assertTrue(App.waitFor(form::isFinishing));
	}

	@Test
	public void withTheServerDownSubmittingSaysTheRequestWasNotSent() throws Exception {
		CampusStandIn.stop();
		form = Robolectric.buildActivity(ContactForm.class, ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(),
				ActivityPicker.CONTACT, 9999, null, "Contact", null)).setup().get();
		// The comment is left empty, so the send is attempted and fails only because the server is
		// down.
		type(R.id.contact_form_firstNameEdit, "Marie");
		type(R.id.contact_form_lastNameEdit, "Laveau");
		type(R.id.contact_form_emailEdit, "marie@example.com");
		assertEquals("Error sending your request", submit());
	}
}
