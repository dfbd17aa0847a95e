/*
 * Shows a contact form, checks that first name, last name and email are filled in, and posts every
 * field as a URL-encoded form to the contact submit feed. A click on submit runs submitForm on a
 * new background thread, which reports each outcome as a message code to a Handler created on the
 * UI thread. The Handler moves focus to the offending field where one applies and calls showDialog
 * with the same code, and onCreateDialog builds the matching alert. The server reply decides the
 * outcome: "SUCCESS" closes the screen after its dialog, a reply starting with "FAILED [42]"
 * reports an invalid email, and any other reply or any exception reports a failure.
 */
package com.talredex.Straxis.Contact.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ContactForm extends BaseFrameActivity {

	/**
	 * Each code serves both as a Message.what value sent by submitForm and as the dialog id passed
	 * through showDialog to onCreateDialog, so the values must stay distinct.
	 */
	protected static final int DIALOG_MISSING_FNAME = 1;
	protected static final int DIALOG_MISSING_LNAME = 2;
	protected static final int DIALOG_MISSING_EMAIL = 3;
	protected static final int DIALOG_POST_SUCCESS = 4;
	protected static final int DIALOG_POST_FAIL = 5;
	protected static final int DIALOG_INVALID_EMAIL = 6;

	protected EditText firstName, lastName, email, phone, address, city, zip,
			state, country, comments;
	private String title;
	private Button submitButton;

	/**
	 * Created in onCreate on the UI thread, so handleMessage runs there even though submitForm
	 * sends from a background thread.
	 */
	protected Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.contact_contactform_main);
		// The optional "customtitle" extra overrides the default heading taken from
		// R.string.contacttopheading.
		title = this.getIntent().getStringExtra("customtitle");

		String header = title;
		if (title == null) {
			header = getResources().getString(R.string.contacttopheading);
		}
		setActivityTitle(header);

		// Disables the bottom bar's contact icon while this screen is shown, if the bar has one.
		if (bb.findViewById(R.id.bottombar_contact_icon) != null) {
			bb.findViewById(R.id.bottombar_contact_icon).setEnabled(false);
		}

		firstName = ((EditText) inflatedView
				.findViewById(R.id.contact_form_firstNameEdit));
		lastName = ((EditText) inflatedView
				.findViewById(R.id.contact_form_lastNameEdit));
		address = ((EditText) inflatedView
				.findViewById(R.id.contact_form_addressEdit));
		city = ((EditText) inflatedView
				.findViewById(R.id.contact_form_cityEdit));
		state = ((EditText) inflatedView
				.findViewById(R.id.contact_form_stateEdit));
		zip = ((EditText) inflatedView
				.findViewById(R.id.contact_form_zipcodeEdit));
		country = ((EditText) inflatedView
				.findViewById(R.id.contact_form_countryEdit));
		email = ((EditText) inflatedView
				.findViewById(R.id.contact_form_emailEdit));
		phone = ((EditText) inflatedView
				.findViewById(R.id.contact_form_phoneEdit));
		comments = ((EditText) inflatedView
				.findViewById(R.id.contact_form_commentEdit));
		submitButton = ((Button) inflatedView
				.findViewById(R.id.contact_form_submitButton));

		firstName.setCursorVisible(true);
		lastName.setCursorVisible(true);
		address.setCursorVisible(true);
		city.setCursorVisible(true);
		state.setCursorVisible(true);
		zip.setCursorVisible(true);
		country.setCursorVisible(true);
		email.setCursorVisible(true);
		phone.setCursorVisible(true);
		comments.setCursorVisible(true);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The post does network I/O, so it runs off the UI thread; each click starts a
				// separate thread.
				new Thread() {
					public void run() {
						submitForm();
					}
				}.start();
			}
		});

		// With accessibility on, focus moves through the form in the order of ids and then from
		// the submit button to the bottom bar.
		if (ApplicationController.isAccessibilityEnabled()) {
			int ids [] = {R.id.contact_form_contacttext, R.id.contact_form_firstNameEdit,
					R.id.contact_form_lastNameEdit, R.id.contact_form_addressEdit,
					R.id.contact_form_cityEdit, R.id.contact_form_stateEdit, R.id.contact_form_zipcodeEdit,
					R.id.contact_form_countryEdit, R.id.contact_form_emailEdit,
					R.id.contact_form_phoneEdit, R.id.contact_form_commentEdit,
					R.id.contact_form_submitButton};
			getFocusFlowToContent(ids);
			setFocusFlowRightToBB(submitButton, R.id.contact_form_submitButton);
		}

		// Assigned after the click listener is set; no click can run before onCreate returns, so
		// submitForm always finds it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DIALOG_MISSING_FNAME:
					firstName.requestFocus();
					// Dialogs are skipped if the activity is already closing when the message
					// arrives.
					if (!isFinishing())
						showDialog(DIALOG_MISSING_FNAME);
					break;
				case DIALOG_MISSING_LNAME:
					lastName.requestFocus();
					if (!isFinishing())
						showDialog(DIALOG_MISSING_LNAME);
					break;
				case DIALOG_MISSING_EMAIL:
					email.requestFocus();
					if (!isFinishing())
						showDialog(DIALOG_MISSING_EMAIL);
					break;
				case DIALOG_POST_SUCCESS:
					if (!isFinishing())
						showDialog(DIALOG_POST_SUCCESS);
					break;
				case DIALOG_POST_FAIL:
					if (!isFinishing())
						showDialog(DIALOG_POST_FAIL);
					break;
				case DIALOG_INVALID_EMAIL:
					email.requestFocus();
					if (!isFinishing())
						showDialog(DIALOG_INVALID_EMAIL);
					break;
				}
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this once per id and reuses the dialog it returns on later calls.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert = null;
		String str = null;

		if (id == DIALOG_POST_SUCCESS) {
			builder.setMessage("Your request has been sent")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Dismissing the success dialog closes the form.
							finish();
						}
					});
			alert = builder.create();
		} else {

			switch (id) {
			case DIALOG_MISSING_FNAME:
				str = "First Name is required";
				break;
			case DIALOG_MISSING_LNAME:
				str = "Last Name is required";
				break;
			case DIALOG_MISSING_EMAIL:
				str = "Email is required";
				break;
			case DIALOG_INVALID_EMAIL:
				str = "Improper format for email address. Please correct and resend.";
				break;
			case DIALOG_POST_FAIL:
				str = "Error sending your request";
				break;
			}

			// An id with no message leaves alert null, and showDialog then shows nothing.
			if (str != null) {
				builder.setMessage(str).setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				alert = builder.create();
			}
		}
		return alert;
	}

	protected void submitForm() {
		try {
			// One message is obtained up front and sent for whichever outcome is reached, so each
			// call that does not throw sends exactly one code.
			Message myMessage = Message.obtain();
			String firstNameStr = firstName.getText().toString();
			String lastNameStr = lastName.getText().toString();
			String addressStr = address.getText().toString();
			String cityStr = city.getText().toString();
			String stateStr = state.getText().toString();
			String zipStr = zip.getText().toString();
			String countryStr = country.getText().toString();
			String emailStr = email.getText().toString();
			String phoneStr = phone.getText().toString();
			String commentStr = comments.getText().toString();

			// Only these three fields are required, checked in this order, so an empty first name
			// is reported before a missing last name or email; text made only of spaces passes.
			if (firstNameStr.equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_FNAME;
				handler.sendMessage(myMessage);
			}

			else if (lastNameStr.equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_LNAME;
				handler.sendMessage(myMessage);
			}

			else if (emailStr.equalsIgnoreCase("")) {
				myMessage.what = DIALOG_MISSING_EMAIL;
				handler.sendMessage(myMessage);
			}

			else {

				HttpClient httpClient = new DefaultHttpClient();
				// The target URL is built by Utils.buildFeedUrl from R.string.contactSubmit.
				HttpPost postMethod = new HttpPost(Utils.buildFeedUrl(this,
						R.string.contactSubmit));
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Besides the ten form fields, the post carries the instance name resource and the
				// id from getDeviceID.
				nameValuePairs.add(new BasicNameValuePair("instance",
						getResources().getString(R.string.instanceName)));

				nameValuePairs.add(new BasicNameValuePair("deviceId",
						getDeviceID()));

				nameValuePairs.add(new BasicNameValuePair("firstName",
						firstNameStr));
				nameValuePairs
						.add(new BasicNameValuePair("lastName", lastNameStr));
				nameValuePairs.add(new BasicNameValuePair("address", addressStr));
				nameValuePairs.add(new BasicNameValuePair("city", cityStr));
				nameValuePairs.add(new BasicNameValuePair("state", stateStr));
				nameValuePairs.add(new BasicNameValuePair("zip", zipStr));
				nameValuePairs.add(new BasicNameValuePair("country", countryStr));
				nameValuePairs.add(new BasicNameValuePair("email", emailStr));
				nameValuePairs.add(new BasicNameValuePair("phone", phoneStr));
				nameValuePairs
						.add(new BasicNameValuePair("comments", commentStr));

				postMethod
						.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse postResponse = httpClient.execute(postMethod);

				String response = EntityUtils
						.toString(postResponse.getEntity());
				Log.e("ContactForm", response);

				// The whole body must equal "SUCCESS", ignoring case, and only then is the
				// tracking event recorded.
				if (response.equalsIgnoreCase("SUCCESS")) {
					myMessage.what = DIALOG_POST_SUCCESS;
					handler.sendMessage(myMessage);
					addTrackEvent("Contact", "Submitted Form", "SUCCESS", 0);

				} else if (response.startsWith("FAILED [42]")) {
					myMessage.what = DIALOG_INVALID_EMAIL;
					handler.sendMessage(myMessage);
				} else {
					myMessage.what = DIALOG_POST_FAIL;
					handler.sendMessage(myMessage);
				}

			}

		} catch (Exception e) {
			// Network and parsing exceptions are printed and reported with the failure dialog.
			e.printStackTrace();
			// Sends a new empty message here instead of myMessage.
			handler.sendEmptyMessage(DIALOG_POST_FAIL);
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	protected void onBackButtonPressed(View v) {
		// The back button closes the form without submitting it.
		finish();
	}

	// Uses the IMEI when available, otherwise a generated device UUID.
	protected String getDeviceID() {
		TelephonyManager tm = null;
		String r = null;
		try {

			// If getDeviceId returns null, the toString call throws, and any thrown exception,
			// such as a SecurityException for a missing permission, leads to the UUID from
			// DeviceUuidFactory.
			tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			r = tm.getDeviceId().toString();

		} catch (Exception e) {
			e.printStackTrace();
			DeviceUuidFactory uuid = new DeviceUuidFactory(this);
			r = uuid.getDeviceUuid().toString();
		}
		return r;

	}

}
