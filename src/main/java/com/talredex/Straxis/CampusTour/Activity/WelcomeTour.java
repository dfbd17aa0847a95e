/*
 * Shows the tour feed's welcome text and image, then starts the tour by opening TourMap at tour 0.
 * onResume loads the feed into the TourFeed singleton through DownloadOrRetreiveTask, or reuses it
 * when tours are already present. Either way, onFeedRetrevied receives the status and calls
 * setData on success. The start sign, the top-bar "Start" text and the forward button all launch
 * TourMap for a result with request code 0. A failed retrieval shows a no-network dialog whose OK
 * button closes the activity.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.CampusTour.Parser.TourFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.ImageLoader.ImageConfig;
import com.talredex.Straxis.Utils.Utils;

import org.apache.http.HttpStatus;

/**
 * 
 * @tag Campus Tour
 * 
 * Loads tour feed, displays welcome text and image.
 * The start button opens the tour map.
 * 
 */
public class WelcomeTour extends BaseFrameActivity implements OnClickListener,
		OnFeedRetreivedListener {

	private ImageView imgWelcome;
	private TourFeed tourFeed;

	/* Location Settings */
	protected static final int LOCATION_SETTINGS = 999;

	/* Dialog */
	private static final int DIALOG_NO_NET = 0;
	/**
	 * Id of the GPS-unavailable dialog, whose Settings button opens the system location settings
	 * with request code LOCATION_SETTINGS.
	 */
	private static final int DIALOG_NO_GPS_FIX = 1;

	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.campustour_welcometour_main);

		// A larger bottom margin is used on high-resolution screens: 60 instead of 40.
		if (ApplicationController.isHighResolution)
			setBottomMargin(60);
		else
			setBottomMargin(40);

		// The forward text reads "Start", and its clicks go to onClick, the same handler as the
		// start sign.
		forwardButton.setVisibility(View.VISIBLE);
		forwardTextView.setText("Start");
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setOnClickListener(this);

		setActivityTitle("Tour Info");

		ImageView startsign = (ImageView) findViewById(R.id.campustour_welcome_startsign);
		startsign.setContentDescription("Start Button");
		Utils.enableFocus(context, startsign);
		startsign.setOnClickListener(this);
		// The start sign is made focusable and placed in the focus flow so it can be reached
		// without touch.
		setFocusFlowRightToBB(startsign, R.id.campustour_welcome_startsign);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_NO_NET:
			builder.setMessage(
					getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Finishes the activity, since nothing can be shown without
									// the feed.
									finish();
								}
							});
			dialog = builder.create();
			break;

		case DIALOG_NO_GPS_FIX:
			builder.setIcon(R.drawable.icon)
					.setTitle("GPS Unavailable")
					.setMessage(
							getResources().getString(
									R.string.gps_unavailable_message))
					.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent gpsOptionsIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									// Opens the system location-source settings screen for a
									// result under LOCATION_SETTINGS.
									startActivityForResult(gpsOptionsIntent,
											LOCATION_SETTINGS);
								}
							})
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		// Only a feed with no tours yet triggers a download; otherwise the success path runs at
		// once.
		if (TourFeed.getInstance().getTours() == null) {
			downloadTask = new DownloadOrRetreiveTask(this, "CampusTour",
					getResources().getString(R.string.tourFeed),
					Utils.buildFeedUrl(getApplicationContext(),
							R.string.tourFeed), new TourFeedParser(), false,
					this);
			downloadTask.execute();
		} else {
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Requires tourFeed to be set; the text and image both come from the feed's welcome
	 * description.
	 */
	public void setData() {
		TextView textView = (TextView) findViewById(R.id.campustour_welcome_TourInfo);
		textView.setText(tourFeed.getWelcomeDescription().getText());		
		Utils.enableFocus(context, textView);	    
		
		imgWelcome = (ImageView) findViewById(R.id.campustour_welcome_image);
		imgWelcome.setTag(tourFeed.getWelcomeDescription().getImageLink());
		ImageLoader imageLoader = new ImageLoader(this);

		imageLoader.displayImage(tourFeed.getWelcomeDescription()
				.getImageLink(), this, imgWelcome, tourSize);
	}

	public void onClick(View v) {
		// The start sign or the top-bar right text starts the tour.
		if (v.getId() == R.id.campustour_welcome_startsign
				|| v.getId() == R.id.common_topbar_righttext) {
			Intent listIntent = new Intent(this, TourMap.class);
			listIntent.putExtra("tourIndex", 0);
			// Always opens the first tour, and this activity stays on the back stack.
			startActivityForResult(listIntent, 0);
		}
	}

	/**
	 * 300 by 180 density-independent units converted to pixels; at density 1.5 this gives 450 by
	 * 270.
	 */
	private ImageConfig tourSize = new ImageConfig() {

		public int getWidth() {
			return (int) (300.0f * ApplicationController.density);
		}

		public int getHeight() {
			return (int) (180.0f * ApplicationController.density);
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}

	};

	/**
	 * tourFeed is assigned before setData, which dereferences it.
	 */
	public void onFeedRetrevied(int statusCode) {
		if (HttpStatus.SC_OK == statusCode) {
			tourFeed = TourFeed.getInstance();
			progressBar.setVisibility(View.GONE);
			setData();
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

		// Same launch as onClick, for the forward arrow.
		Intent listIntent = new Intent(this, TourMap.class);
		listIntent.putExtra("tourIndex", 0);
		startActivityForResult(listIntent, 0);

	}

}
