/*
 * Lists library contacts taken from a feed whose URL arrives as the "Url" extra. Each resume calls
 * retreiveFeed, which downloads the raw page into StaticPageParser only while it holds no data and
 * no download is already running. Otherwise it rebuilds the list straight away. setList clears the
 * container and calls processContactsList, which SAX-parses the page text into ContactParser once
 * and then inflates one row per contact, separated by spacer views. Addresses with coordinates
 * open CampusMap, and the no-data dialog's OK button retries the download.
 */
package com.talredex.Straxis.Library.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Contact;
import com.talredex.Straxis.Library.Parser.ContactParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Parser.StaticPageParser;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LibraryContact extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	protected LinearLayout menuLayoutContainer;
	private String contactfeedUrl;
	private DownloadOrRetreiveTask downloadTask;
	private ContactParser parser;
	/**
	 * Holds the raw downloaded page; null data means nothing has been downloaded yet. The
	 * ContactParser field turns that page's text into contacts.
	 */
	private StaticPageParser feedParser;

	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting main content of activity
		setContentPane(R.layout.library_librarycontact_main);
		// Set the activity title
		setActivityTitle(R.string.librarycontactheading);
		// getting Library Url
		contactfeedUrl = this.getIntent().getExtras().getString("Url");
		// initialising Parser
		parser = new ContactParser();
		feedParser = new StaticPageParser();
		// initialising container
		menuLayoutContainer = (LinearLayout) findViewById(R.id.library_contact_main_layout_container);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. After the first successful download only setList runs, and no new
		// request is made.
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	/**
	 * Feed Update start here
	 */
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if (feedParser != null && feedParser.getData() == null) {

			// A download still running is left to finish; its callback lists the contacts.
			if (downloadTask == null) {
				downloadTask = new DownloadOrRetreiveTask(this,
						"LibraryContactFeed", null, contactfeedUrl, feedParser,
						false, this);
				Log.d("ContactFeed", contactfeedUrl);
				downloadTask.execute();
			}
		} else
			setList();
	}

	private void setList() {

		// Cleared first because setList runs on every resume and would otherwise stack duplicate
		// rows.
		menuLayoutContainer.removeAllViews();
		// Padding and spacer sizes are converted from dp; at a density of 1.5 this gives 15 and 45
		// pixels.
		int DIP_10 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		int DIP_30 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());
		menuLayoutContainer.setPadding(DIP_10, 0, DIP_10, 0);
		processContactsList();
		// A 30 dp spacer after the last contact.
		LinearLayout emptyLayout = new LinearLayout(this);
		emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, DIP_30));
		menuLayoutContainer.addView(emptyLayout);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Responsible for Setting contacts list in appropriate view
	 */
	private void processContactsList() {
		LayoutInflater factory = LayoutInflater.from(this);
		// Parsing the xml and creating the ViewList
		
		if(parser!=null && parser.getData().isEmpty())
		{
			try {
				SAXParserFactory saxFactory = SAXParserFactory.newInstance();
				SAXParser saxParser = saxFactory.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();
				// Keep external entities out of the downloaded feed
				try {
					// Turns off external general and parameter entities for the downloaded XML; a
					// reader that rejects either feature keeps its defaults.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
					// parser does not support these features
				}
				// Parsing contacts data begins here
				xmlReader.setContentHandler(parser);
				// The page text is converted to bytes with the platform default charset before SAX
				// reads it.
				xmlReader.parse(new InputSource(new ByteArrayInputStream(feedParser
						.getData().getText().getBytes())));

			}

			catch (Exception e) {
				// if error occurs then a dialog is shown
				Log.d("ParserError", "Error in Parsing...." + e.toString());
				// A parse failure shows dialog 0, and the loop below still lists any contacts
				// parsed before the error.
				showDialog(0);
			}
		}

		for (Contact contact : parser.getData()) {
			View inflatedView = factory.inflate(
					R.layout.library_librarycontact_row, null);
			TextView tvContact = (TextView) inflatedView
					.findViewById(R.id.library_contact_title);
			TextView tvAddress1 = (TextView) inflatedView
					.findViewById(R.id.library_contact_Address1);
			TextView tvAddress2 = (TextView) inflatedView
					.findViewById(R.id.library_contact_Address2);
			TextView tvPhone = (TextView) inflatedView
					.findViewById(R.id.library_contact_Phone);
			TextView tvEmail = (TextView) inflatedView
					.findViewById(R.id.library_contact_Email);

			Utils.enableFocus(context, tvContact);
			Utils.enableFocus(context, tvAddress1);
			Utils.enableFocus(context, tvAddress2);
			Utils.enableFocus(context, tvPhone);
			Utils.enableFocus(context, tvEmail);

			// Phone and email lose their background when accessibility is off.
			if (!ApplicationController.isAccessibilityEnabled()) {
				tvPhone.setBackgroundDrawable(this.getResources().getDrawable(
						R.color.transparent));
				tvEmail.setBackgroundDrawable(this.getResources().getDrawable(
						R.color.transparent));
			}
			tvContact.setText(contact.getContactTitle());
			if (tvContact.getText().length() == 0)
				tvContact.setVisibility(View.GONE);

			tvAddress1.setText(contact.getAddress1());
			tvAddress1.setTag(contact);
			// An address is clickable only when both latitude and longitude are non-empty; its tag
			// holds the contact that mapListener looks up.
			if (!(contact.getLatitude().equals(""))
					&& !(contact.getLongitude().equals("")))
				tvAddress1.setOnClickListener(mapListener);

			if (tvAddress1.getText().length() == 0)
				tvAddress1.setVisibility(View.GONE);
			tvAddress2.setText(contact.getAddress2());
			tvAddress2.setTag(contact);
			if (!(contact.getLatitude().equals(""))
					&& !(contact.getLongitude().equals("")))
				tvAddress2.setOnClickListener(mapListener);

			if (tvAddress2.getText().length() == 0)
				tvAddress2.setVisibility(View.GONE);

			// Numbers are joined with newlines, so two numbers become two lines; a contact with no
			// phones leaves the text empty and the view hidden. Emails are joined the same way
			// below.
			String strPhone = "";
			for (Contact.Phones phone : contact.getPhones()) {
				if (strPhone.length() != 0)
					strPhone += "\n";
				strPhone += phone.getNumbers();
			}
			tvPhone.setText(strPhone);

			if (tvPhone.getText().length() == 0)
				tvPhone.setVisibility(View.GONE);
			String strEmail = "";
			for (Contact.Emails email : contact.getEmails()) {
				if (strEmail.length() != 0)
					strEmail += "\n";
				strEmail += email.getEmail();
			}
			tvEmail.setText(strEmail);
			if (tvEmail.getText().length() == 0)
				tvEmail.setVisibility(View.GONE);
			menuLayoutContainer.addView(inflatedView);
			// Creating a view for gap between two view
			LinearLayout emptyLayout = new LinearLayout(this);
			emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
									getResources().getDisplayMetrics())));
			menuLayoutContainer.addView(emptyLayout);

		}
	}

	/**
	 * Matches the clicked view's tag against the parsed contacts with equals. When several
	 * contacts match, the last one's extras overwrite the earlier ones. The map opens in mode 1
	 * with request code 0.
	 */
	private View.OnClickListener mapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intentMap = new Intent(LibraryContact.this, CampusMap.class);
			intentMap.putExtra("MapMode", 1);
			for(Contact contact: parser.getData()){
				if(v.getTag().equals(contact)){
					intentMap.putExtra("Latitude", contact.getLatitude());
					intentMap.putExtra("Longitude", contact.getLongitude());
					intentMap.putExtra("LocationName", contact.getContactTitle());
				}
			}
			LibraryContact.this.startActivityForResult(intentMap, 0);
		}
	};

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Cleared first so that a later retreiveFeed, for example a retry, can start a new
		// download.
		downloadTask = null;
		// If it is success
		if (statusCode == 200) {
			// processing data

			if (feedParser != null && feedParser.getData() == null) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				setList();
			}

		} else
			// If error occurs in downloading XML Displays Error dialog
			{
				// Any non-200 status hides the progress bar and shows dialog 1.
				progressBar.setVisibility(View.GONE);
				showDialog(1);
			}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// The page data is still null after a failure, so this starts a fresh download.
		retreiveFeed();
	}

}
