/*
 * Shows one place received in the "place" extra: its name, address and phone, email and web
 * buttons, and a table of grouped times. onResume calls setDetails every time. processTimeTable
 * clears the timetable first, so repeated resumes do not duplicate blocks. The name and address
 * lines open a map only when the place has both a latitude and a longitude. When accessibility is
 * on, setDetails builds a focus order from only the fields that have values. The timetable blocks
 * are numbered by processTimeTable so that this focus order can refer to the first one.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Schedule;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;

import java.util.ArrayList;

public class FaithScheduleDetails extends BaseFrameActivity {
	private Schedule.Places place;
	private LinearLayout timeTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// place may end up null; setDetails then fills nothing and only hides the progress bar.
		place = (Schedule.Places) getIntent().getExtras().get("place");
		setContentPane(R.layout.faithservice_schedule_details);

		timeTable = (LinearLayout) findViewById(R.id.faithservice_schedule_timetable);
		setActivityTitle(R.string.massschedule_heading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		setDetails();
	}

	private void setDetails() {
		if (place != null) {
			// This is computed once and decides whether the name and address views get
			// mapListener.
			Boolean hasLatLong = (place.getLatitude() != null && place.getLongitude() != null);
			setTextView(R.id.faithservice_schedule_placeName, place.getPlaceName(), hasLatLong);
			setTextView(R.id.faithservice_schedule_street1, place.getStreet1(), hasLatLong);
			setTextView(R.id.faithservice_schedule_street2, place.getStreet2(), hasLatLong);
			// The parts are joined only when present. For example, city "City", state "ST" and zip
			// "12345" give "City, ST 12345", while only a zip gives " 12345". When all three are
			// null the string stays empty, so setTextView hides the view.
			String addr = "";
			if (place.getCity() != null)
				addr = place.getCity();
			if (place.getCity() != null && place.getState() != null)
				addr += ", ";
			if (place.getState() != null)
				addr += place.getState();
			if (place.getZip() != null)
				addr += " " + place.getZip();
			setTextView(R.id.faithservice_schedule_citystate, addr, hasLatLong);
			// The phone uses the overload without a map listener, so tapping it does nothing.
			setTextView(R.id.faithservice_schedule_phone, place.getPhone());
			setButtons(place.getEmail(), place.getUrl());

			processTimeTable(place);

			if (ApplicationController.isAccessibilityEnabled()) {
				Utils.enableFocusToItems((ViewGroup) findViewById(R.id.faithservice_schedule_contactlayout));
				// Only views that setTextView or setButtons left visible are added, mirroring
				// their null or empty checks. City, state and zip count as one entry because they
				// share a view.
				ArrayList<Integer> focusOrder = new ArrayList<Integer>();
				if (place.getPlaceName() != null)
					focusOrder.add(R.id.faithservice_schedule_placeName);
				if (place.getStreet1() != null)
					focusOrder.add(R.id.faithservice_schedule_street1);
				if (place.getStreet2() != null)
					focusOrder.add(R.id.faithservice_schedule_street2);

				if (place.getCity() != null || place.getState() != null || place.getZip() != null) {
					focusOrder.add(R.id.faithservice_schedule_citystate);
				}

				if (place.getPhone() != null)
					focusOrder.add(R.id.faithservice_schedule_phone);

				if (place.getEmail() != null && !place.getEmail().equalsIgnoreCase("")) {
					focusOrder.add(R.id.faithservice_schedule_email);
				}

				if (place.getUrl() != null && !place.getUrl().equalsIgnoreCase("")) {
					focusOrder.add(R.id.faithservice_schedule_url);
				}

				if (timeTable.getChildCount() > 0) {
					// processTimeTable gave each block its index as id, so this is the first
					// block, with id 0.
					focusOrder.add(timeTable.getChildAt(0).getId());
				}

				// The list is copied into a plain int array for getFocusFlowToContent.
				int[] resArray = new int[focusOrder.size()];
				int i = 0;
				for (Integer n : focusOrder) {
					resArray[i++] = n;
				}
				getFocusFlowToContent(resArray);
			}
		}
		// This runs whether or not place was set, so the spinner started in onResume is always
		// hidden.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * A null or empty value hides the view instead of showing blank text.
	 */
	private void setTextView(int viewId, String data) {
		TextView view = (TextView) findViewById(viewId);
		if (data != null && !data.equalsIgnoreCase(""))
			view.setText(data);
		else
			view.setVisibility(View.GONE);
	}

	/**
	 * Same as the two-argument form, but a shown view also opens the map when tapped, if the place
	 * has coordinates.
	 */
	private void setTextView(int viewId, String data, Boolean hasLatLong) {
		TextView view = (TextView) findViewById(viewId);
		if (data != null && !data.equalsIgnoreCase("")) {
			view.setText(data);
			if (hasLatLong) {
				view.setOnClickListener(mapListener);
			}
		} else
			view.setVisibility(View.GONE);
	}

	/**
	 * Opens CampusMap in map mode 1 centred on this place's coordinates and labelled with its
	 * name. It reads the place field when tapped.
	 */
	private View.OnClickListener mapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Intent intentMap = new Intent(FaithScheduleDetails.this, CampusMap.class);
			intentMap.putExtra("MapMode", 1);
			intentMap.putExtra("Latitude", place.getLatitude());
			intentMap.putExtra("Longitude", place.getLongitude());
			intentMap.putExtra("LocationName", place.getPlaceName());
			startActivityForResult(intentMap, 0);
		}

	};

	/**
	 * There are three layouts. With neither value the whole button row is hidden. With exactly
	 * one, both separator bars and the missing button are hidden. With both, everything stays
	 * visible.
	 */
	private void setButtons(String email, String url) {
		TextView emailView = (TextView) findViewById(R.id.faithservice_schedule_email);
		TextView urlView = (TextView) findViewById(R.id.faithservice_schedule_url);
		LinearLayout buttons = (LinearLayout) findViewById(R.id.faithservice_schedule_buttonLayout);
		View bar1 = findViewById(R.id.view3);
		View bar2 = findViewById(R.id.view4);
		final boolean hasEmail = (email != null && !email.equalsIgnoreCase("")) ? true : false;
		final boolean hasUrl = (url != null && !url.equalsIgnoreCase("")) ? true : false;
		if (!hasEmail && !hasUrl) {
			buttons.setVisibility(View.GONE);
		} else if ((hasEmail && !hasUrl) || (!hasEmail && hasUrl)) {
			bar1.setVisibility(View.GONE);
			bar2.setVisibility(View.GONE);
			if (!hasEmail) {
				emailView.setVisibility(View.GONE);
			} else {
				urlView.setVisibility(View.GONE);
			}
		}

		// Listeners are set only on buttons that are shown.
		if (hasEmail) {
			emailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

					// EXTRA_EMAIL takes an array of recipients, here just this address. The
					// "message/rfc822" type limits the chooser to apps that send mail.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });

					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendemail)));
				}
			});
		}

		if (hasUrl) {
			urlView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link opens in the app's own URLWebView rather than an external browser.
					Intent intent = new Intent(FaithScheduleDetails.this, URLWebView.class);
					intent.putExtra("Link", url);
					startActivityForResult(intent, 0);
				}
			});
		}

	}

	/**
	 * Builds one inflated block per group, titled with the group's title, with one day/time row
	 * per entry. An entry with non-empty notes gets a second row labelled "Notes". A 40 dp spacer
	 * is always appended at the end, even when there are no groups.
	 */
	private void processTimeTable(Schedule.Places target) {
		int DIP_40 = (int) (40 * ApplicationController.density);

		LayoutInflater factory = LayoutInflater.from(this);

		// Clearing first keeps the blocks, and the spacer from the last call, from piling up on
		// every resume.
		timeTable.removeAllViews();
		TextView tempTextView;
		for (Schedule.Groups group : target.getGroups()) {
			View groupView = factory.inflate(R.layout.faithservice_schedule_block, null);
			tempTextView = (TextView) groupView.findViewById(R.id.faithservice_schedule_block_title);
			tempTextView.setText(group.getTitle());

			TableLayout tableView = (TableLayout) groupView.findViewById(R.id.faithservice_schedule_block_tablelayout);

			for (Schedule.GroupTimes time : group.getGroupTimes()) {
				View rowView = factory.inflate(R.layout.faithservice_schedule_row, null);

				tempTextView = (TextView) rowView.findViewById(R.id.faithservice_schedule_row_dayCell);
				tempTextView.setText(time.getDays());
				// An empty days or times cell is hidden so that the other cell has the row to
				// itself.
				if (!tempTextView.getText().equals("")) {
					tempTextView.setVisibility(View.VISIBLE);
				} else {
					tempTextView.setVisibility(View.GONE);
				}

				tempTextView = (TextView) rowView.findViewById(R.id.faithservice_schedule_row_timeCell);
				tempTextView.setText(time.getTimes());
				if (!tempTextView.getText().equals("")) {
					tempTextView.setVisibility(View.VISIBLE);
				} else {
					tempTextView.setVisibility(View.GONE);
				}

				tableView.addView(rowView);

				if (time.getNotes() != null && !time.getNotes().equalsIgnoreCase("")) {
					rowView = factory.inflate(R.layout.faithservice_schedule_row, null);

					tempTextView = (TextView) rowView.findViewById(R.id.faithservice_schedule_row_dayCell);
					tempTextView.setText("Notes");

					tempTextView = (TextView) rowView.findViewById(R.id.faithservice_schedule_row_timeCell);
					tempTextView.setText(time.getNotes());

					tableView.addView(rowView);
				}
			}

			timeTable.addView(groupView);
			// Each block's id is its index among the children: the first block gets 0, the second
			// 1, and so on. The spacer is added after this loop, so it gets no id.
			timeTable.getChildAt((timeTable.getChildCount() - 1)).setId(timeTable.getChildCount() - 1);
		}
		Utils.enableFocusToLayoutItems(timeTable);
		// Only the last block passes focus to the right, toward the bottom bar.
		if (timeTable.getChildCount() > 0) {
			setFocusFlowRightToBB(timeTable.getChildAt((timeTable.getChildCount() - 1)),
					timeTable.getChildAt((timeTable.getChildCount() - 1)).getId());
		}

		View padding = new View(context);
		padding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DIP_40));
		timeTable.addView(padding);
	}

	@Override
	protected void onForwardButtonPressed(final View v) {

	}

	@Override
	public void onBackButtonPressed(final View v) {
		// Going back reports RESULT_OK to the caller, which started this screen for a result.
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

}
