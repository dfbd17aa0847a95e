/*
 * Builds the refine-search form and hands its values to CounselorSearchList. Choosing a country or
 * state enables the state spinner only for the first country. When the showHighSchools resource is
 * "true", that choice also refetches the high schools for the place through
 * DownloadOrRetreiveTask, and onFeedRetrevied then fills and shows the high-school spinner. Only
 * one fetch runs at a time: each new fetch cancels the last, and onDestroy cancels the one in
 * flight. The search button reads the fields, starts the list screen and closes this one.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Searches counselors by country, state (United States only), zip code and, when showHighSchools
 * is "true", a high school of the chosen state. The search itself runs on a new
 * CounselorSearchList, which this screen starts with advancedSearch set.
 */
public class RefineSearch extends BaseFrameActivity implements OnFeedRetreivedListener {
	/**
	 * The high-school spinner gets its adapter only after a successful fetch.
	 */
	private Spinner spinnerCountry, spinnerState, spinnerHS;
	private EditText zipCodeEdit;
	/**
	 * Kept so that a newer selection or onDestroy can cancel it.
	 */
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Replaced on each fetch, so onFeedRetrevied reads only the schools of the latest one.
	 */
	private HighSchoolHandler hsHandler;

	/**
	 * Collects the text of every highschool element of the high-school feed.
	 */
	private static class HighSchoolHandler extends DefaultHandler {
		private ArrayList<String> highSchools = new ArrayList<String>();
		private StringBuffer nodeData = new StringBuffer();

		public void startElement(String uri, String localName, String qName, Attributes atts) {
			// Clearing at each start tag drops whitespace and the text of enclosing elements, so a
			// highschool entry holds only its own text.
			nodeData.setLength(0);
		}

		public void endElement(String uri, String localName, String qName) {
			// Blank names are skipped; duplicate names are kept.
			if (localName.equalsIgnoreCase("highschool") && nodeData.toString().trim().length() > 0)
				highSchools.add(nodeData.toString().trim());
			nodeData.setLength(0);
		}

		public void characters(char[] ch, int start, int length) {
			nodeData.append(ch, start, length);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_counselor_refinesearch_main);
		// The title depends on the calledfrom extra: "FindCounselor" gets the advanced-search
		// heading, and any other value or no extra gets the refined one.
		setActivityTitle("FindCounselor".equals(getIntent().getStringExtra("calledfrom")) ? R.string.advancedsearchheading
				: R.string.refinedsearchheading);

		spinnerCountry = setSpinner(R.id.admissions_refinesearch_main_spinnerCountry, R.array.countries,
				R.string.searchcountryprompt);
		spinnerState = setSpinner(R.id.admissions_refinesearch_main_spinnerState, R.array.stateList,
				R.string.searchstateprompt);
		spinnerHS = (Spinner) findViewById(R.id.admissions_refinesearch_main_spinnerHS);
		spinnerHS.setPrompt(getString(R.string.searchhsprompt));
		zipCodeEdit = (EditText) findViewById(R.id.admissions_refinesearch_main_zipCodeEdit);
		zipCodeEdit.setText(getIntent().getStringExtra("zipcode"));

		AdapterView.OnItemSelectedListener placeListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The state list holds only United States states, so the state spinner is usable
				// only while the first country is chosen.
				spinnerState.setEnabled(spinnerCountry.getSelectedItemPosition() == 0);
				if ("true".equalsIgnoreCase(getString(R.string.showHighSchools)))
					retreiveHighSchools();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		spinnerCountry.setOnItemSelectedListener(placeListener);
		spinnerState.setOnItemSelectedListener(placeListener);

		findViewById(R.id.admissions_refinesearch_main_buttonSearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String zip = zipCodeEdit.getText().toString().trim();
				Intent intent = new Intent(RefineSearch.this, CounselorSearchList.class);
				intent.putExtra("advancedSearch", true);
				intent.putExtra("country", getCountry());
				intent.putExtra("state", getState());
				intent.putExtra("zipCode", zip);
				// A school is sent only while the spinner is visible, which needs a fetch that
				// returned at least one school; otherwise "" is sent.
				intent.putExtra("highschool", spinnerHS.getVisibility() == View.VISIBLE
						&& spinnerHS.getSelectedItem() != null ? spinnerHS.getSelectedItem().toString() : "");
				// CounselorSearchList shows the zip as its query and needs it non-null.
				intent.putExtra("searchQuery", zip);
				startActivity(intent);
				// Finishing removes this form, so going back from the results skips it.
				finish();
			}
		});
	}

	private Spinner setSpinner(int id, int arrayId, int promptId) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt(getString(promptId));
		return spinner;
	}

	private String getCountry() {
		return spinnerCountry.getSelectedItem().toString();
	}

	/** The state list holds United States states, so it counts only for the first country. */
	private String getState() {
		return spinnerCountry.getSelectedItemPosition() == 0 ? spinnerState.getSelectedItem().toString() : "";
	}

	private void retreiveHighSchools() {
		// Cancelling the older fetch keeps its late reply from filling the spinner for a place
		// that is no longer selected.
		if (downloadTask != null)
			downloadTask.cancel(true);
		// Hidden until this fetch succeeds, so a search cannot send a school from the previous
		// place.
		spinnerHS.setVisibility(View.GONE);
		hsHandler = new HighSchoolHandler();
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("country", getCountry()));
		nvps.add(new BasicNameValuePair("state", getState()));
		progressBar.setVisibility(View.VISIBLE);
		downloadTask = new DownloadOrRetreiveTask(this, "HighSchools", null,
				Utils.buildFeedUrl(this, R.string.getHighSchools, nvps), hsHandler, false, this);
		downloadTask.execute();
	}

	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// On failure, or while the screen is closing, the spinner stays hidden and no dialog is
		// shown.
		if (statusCode != 200 || isFinishing())
			return;
		// An empty list means the place has no high schools: the user is told, and the spinner
		// stays hidden.
		if (hsHandler.highSchools.isEmpty()) {
			new AlertDialog.Builder(this).setTitle(R.string.nohstitle).setMessage(R.string.nohsdata)
					.setPositiveButton("Ok", null).show();
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				hsHandler.highSchools);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerHS.setAdapter(adapter);
		spinnerHS.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Back closes the form without searching.
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
	}
}
