/*
 * Shows a list of contacts downloaded as an XML feed. On each resume, retreiveFeed either starts a
 * DownloadOrRetreiveTask that fills feedParser with the feed text, or, once that text exists,
 * calls setList. The task reports back through onFeedRetrevied, which also calls setList on
 * success. setList clears the container, and processContactsList then SAX-parses the text into
 * parser (only while its list is empty) and inflates one row per Contact, each followed by a 20dp
 * spacer. Row taps reach the map, mail and dialer through mapListener and setButtons, using the
 * Contact stored on the view or the contact's first phone and email.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class FaithContact extends BaseFrameActivity implements OnFeedRetreivedListener {
	
	/**
	 * Feed address, taken from the "Url" extra in onCreate before any download can start.
	 */
	private String contactfeedUrl;
	/**
	 * Receives the contact rows; setList empties it before each rebuild.
	 */
	protected LinearLayout menuLayoutContainer;	
	/**
	 * Non-null only while a download is in flight; onFeedRetrevied resets it so a later
	 * retreiveFeed can start another, and onDestroy cancels it.
	 */
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Holds the downloaded feed text; getData() stays null until a download has filled it, and
	 * retreiveFeed branches on that.
	 */
	private StaticPageParser feedParser;	
	/**
	 * SAX content handler that collects Contact objects; once its list is non-empty the feed is
	 * not parsed again.
	 */
	private ContactParser parser;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.faithservice_contact_main);		
		// A missing "Title" extra falls back to the default heading resource.
		String strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null)
			setActivityTitle(R.string.contactcampusMinisters_heading);
		else
			setActivityTitle(strTitle);
		contactfeedUrl = this.getIntent().getExtras().getString("Url");
		parser = new ContactParser();
		feedParser = new StaticPageParser();
		menuLayoutContainer = (LinearLayout) findViewById(R.id.faithservice_contact_main_layout_container);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the map, dialer or mail chooser rebuilds the
		// rows from feed text already downloaded.
		retreiveFeed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a download still in flight when the activity is destroyed.
		if(downloadTask!=null)
			downloadTask.cancel(true);
	}
	
	
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);	
		// feedParser is set in onCreate, so in practice the branch depends only on whether feed
		// text has arrived yet.
		if(feedParser != null && feedParser.getData() == null) {
			// This activity is the listener, so the result arrives in onFeedRetrevied with an HTTP
			// status code.
			// A download still running is left to finish; its callback lists the contacts.
			if (downloadTask == null) {
				downloadTask = new DownloadOrRetreiveTask(FaithContact.this, "LibraryContactFeed", null, contactfeedUrl, feedParser, false,this);
				Log.d("ContactFeed", contactfeedUrl);
				downloadTask.execute();
			}
		}
		else {
			// Feed text is already present, so the rows are rebuilt with no network step.
			setList();
		}
	}
	
	private  void setList(){
		// Clearing first keeps repeated calls, one per resume, from stacking duplicate rows.
		menuLayoutContainer.removeAllViews();	
		processContactsList();
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Opens the campus map for the contact whose address was tapped; it is attached only to
	 * address views of contacts with both coordinates. The view's tag holds its Contact, and the
	 * loop copies coordinates and title from every list entry equal to it, so among equal entries
	 * the last one wins, and with no match only MapMode is sent.
	 */
	private View.OnClickListener mapListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intentMap = new Intent(FaithContact.this, CampusMap.class);
			intentMap.putExtra("MapMode", 1);
			for(Contact contact : parser.getData()) {				
				if(v.getTag().equals(contact)) {
					intentMap.putExtra("Latitude", contact.getLatitude());
					intentMap.putExtra("Longitude", contact.getLongitude());
					intentMap.putExtra("LocationName", contact.getContactTitle());
				}
			}
			startActivityForResult(intentMap, 0);			
		}		
	};	
	
	
	private void processContactsList() {
		LayoutInflater factory = LayoutInflater.from(FaithContact.this);
		// Parsing runs only while the contact list is empty, so later calls reuse the contacts
		// parsed the first time; a feed that yields no contacts is parsed again on each call.
		if( parser!=null && parser.getData().isEmpty()){
			try
			{
				/* Get a SAXParser from the SAXParserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				
				sp = spf.newSAXParser();

				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				
				xr.setContentHandler(parser);
				// getBytes() encodes the feed text with the platform default charset before the
				// reader decodes it.
				InputSource is = new InputSource(new ByteArrayInputStream(feedParser.getData().getText().getBytes()));
				
				// Parse the downloaded feed text.
				xr.parse(is);

			}
			catch (Exception e)
			{
				// Any failure, including a malformed feed, shows dialog 0; the loop below still
				// draws whatever parser.getData() holds.
				android.util.Log.d("ParserError", "Error in Parsing...." + e.toString());
				showDialog(0);
			}
		}
		
		for (Contact contact : parser.getData()) {
			
			View inflatedView = factory.inflate(R.layout.faithservice_contact_row, null);
			
			TextView tvContact = (TextView) inflatedView.findViewById(R.id.faithservice_contact_title);			
			TextView tvAddress1 = (TextView) inflatedView.findViewById(R.id.faithservice_contact_address1);
			TextView tvAddress2 = (TextView) inflatedView.findViewById(R.id.faithservice_contact_address2);
			
			TextView tvPhone = (TextView) inflatedView.findViewById(R.id.faithservice_contact_phonelist);
			
			tvContact.setText(contact.getContactTitle());
			// Each text view is hidden when its text is empty, so blank fields leave no gap in the
			// row.
			if(tvContact.length() == 0)
				tvContact.setVisibility(View.GONE);
			android.util.Log.e("LibraryContact", contact.getContactTitle());
			tvAddress1.setText(contact.getAddress1());
			// The tag carries the Contact so mapListener can look up its coordinates.
			tvAddress1.setTag(contact);
			if(!(contact.getLatitude().equals("")) && !(contact.getLongitude().equals("")))
				tvAddress1.setOnClickListener(mapListener);
			if(tvAddress1.length() == 0)
				tvAddress1.setVisibility(View.GONE);
				
			tvAddress2.setText(contact.getAddress2());
			tvAddress2.setTag(contact);
			if(!(contact.getLatitude().equals("")) && !(contact.getLongitude().equals("")))
				tvAddress2.setOnClickListener(mapListener);
			if(tvAddress2.length() == 0)
				tvAddress2.setVisibility(View.GONE);
			
			String strPhone = "";
			// Numbers are joined one per line: phones "111" and "222" give "111\n222", and no
			// phones give an empty string, which hides the view.
			for(Contact.Phones phone : contact.getPhones()) {
				if(strPhone.length() != 0)
					strPhone += "\n";
				strPhone += phone.getNumbers();
			}				
			tvPhone.setText(strPhone);	
			if(tvPhone.length() == 0)
				tvPhone.setVisibility(View.GONE);
			
			String phone = null;
			// Only the first phone feeds the call button; an empty list throws
			// IndexOutOfBoundsException and leaves null, so setButtons hides that button.
			try {
				phone = contact.getPhones().get(0).getNumbers();
			}
			catch (IndexOutOfBoundsException e) { }
			final String finalPhone = phone;
			
			String email = null;
			try {	
				// The first email follows the same rule.
				email = contact.getEmails().get(0).getEmail();
			}
			catch (IndexOutOfBoundsException e) { }
			final String finalEmail = email;
			
			Utils.enableFocus(context, tvContact);
			Utils.enableFocus(context, tvAddress1);
			Utils.enableFocus(context, tvAddress2);
			Utils.enableFocus(context, tvPhone);
			
			setButtons(inflatedView, finalPhone, finalEmail);
				
			menuLayoutContainer.addView(inflatedView);
			
			// applyDimension turns 20dp into pixels for the screen, for example 40 px at density
			// 2.
			LinearLayout emptyLayout = new LinearLayout(this);
			emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())));
			menuLayoutContainer.addView(emptyLayout);
		}
	}
	
	/**
	 * Wires the email and call buttons of one row. An action whose value is null or empty is not
	 * shown.
	 */
	private void setButtons(View inflatedView, final String phone, final String email) {
		
		TextView emailButton = (TextView) inflatedView.findViewById(R.id.faithservice_contact_email);
		TextView callButton = (TextView) inflatedView.findViewById(R.id.faithservice_contact_phone);
		
		Utils.enableFocus(context, emailButton);
		Utils.enableFocus(context, callButton);
		
		LinearLayout linearLayout = (LinearLayout) inflatedView.findViewById(R.id.faithservice_contact_buttonLayout);
		View v3 = inflatedView.findViewById(R.id.view3);
		View v4 = inflatedView.findViewById(R.id.view4);
		// An empty string counts as missing, just like null.
		boolean hasEmail = (email != null && !email.equalsIgnoreCase(""));
		boolean hasPhone = (phone != null && !phone.equalsIgnoreCase(""));
		
		// Hide the whole bar when neither action exists; hide separators and the missing button when only one does
		if (!hasEmail && !hasPhone)
			linearLayout.setVisibility(View.GONE);
		else if (!hasEmail || !hasPhone) {
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.GONE);
			
			if (!hasEmail)
				emailButton.setVisibility(View.GONE);
			else
				callButton.setVisibility(View.GONE);
		}
		
		// Listeners are set only for actions that exist, so a hidden button never gets one.
		if(hasEmail) {
			emailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					
					String to[] = {email};
					// EXTRA_EMAIL takes an array of recipients; the message/rfc822 type steers the
					// chooser towards mail apps.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendemail)));
				}
			});
		}
		
		if(hasPhone) {
			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + phone));
					startActivityForResult(callIntent, 0);
					
				}
			});
		}
	}
	
	@Override
	protected void onNoDataDialogOKClicked() {
		// Retrying after the no-data dialog goes back through retreiveFeed; with no feed text yet,
		// this starts a fresh download because onFeedRetrevied cleared downloadTask.
		retreiveFeed();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		
	}

	@Override
	public void onFeedRetrevied(int statusCode)	{
		// Cleared first so any later retreiveFeed call can start a new download.
		downloadTask = null;
		if (statusCode == 200) {
			// A 200 that left no feed text counts as no data and shows dialog 0, and any other
			// status shows dialog 1; the progress bar is hidden here on those paths and by setList
			// on success.
			if(feedParser != null && feedParser.getData()==null) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}
			else
				setList();
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
}
