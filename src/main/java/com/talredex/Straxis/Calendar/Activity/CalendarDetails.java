/*
 * Shows the details of one calendar event and lets the user share them. Data comes either from
 * intent extras read in onCreate or, when onResume finds a "guid" extra longer than 3 characters,
 * from a fresh download of the feed URL with that guid added. In that case onFeedRetrevied calls
 * parseData, which overwrites the fields, and then setDataToViews fills the views. onNewIntent
 * swaps in the new intent so that the next onResume reads its guid. getData builds the share
 * payload from the same fields the views show.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Parser.CalendarFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDetails extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {

	/**
	 * Notification ID cancelled each time the screen resumes.
	 */
	private static final int C2DM_ID = 9999;
	/**
	 * Length limit passed to getShortenedName when building the Twitter message.
	 */
	private static final int MAX_NAME_LENGTH = 40;
	private String description;
	private String title;
	private String eventDate;
	private String eventDay;
	private String eventLocation;
	private String link;
	private String eventTime;
	/**
	 * Text shown in place of the computed time when it is longer than 2 characters.
	 */
	private String eventTimeoverride;
	private CalendarFeedParser parser;
	private ShareDialog shareArticleDialog;
	private String strGUID;
	/**
	 * True only when the guid from the current intent has more than 3 characters.
	 */
	private boolean isGUIDSet;
	private String strFeedURL;
	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.lazyevents_calendareventsdetails_main);
		Bundle extras = getIntent().getExtras();
		this.description = extras.getString("Des");
		this.title = extras.getString("Title");
		this.eventDate = extras.getString("EventDate");
		this.eventDay = extras.getString("EventDay");
		this.eventLocation = extras.getString("EventLocation");
		this.link = extras.getString("Link");
		this.eventTime = extras.getString("EventTime");
		this.eventTimeoverride = extras.getString("EventTimeOverride");

		this.setActivityTitle(R.string.eventsheading);

		shareArticleDialog = new ShareDialog(this, this);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareArticleDialog.showDialog();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cancel the pending notification with this id
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(C2DM_ID);

		// Update the GUID from the intent
		this.strGUID = getIntent().getExtras().getString("guid");
		strFeedURL = getIntent().getExtras().getString("feedURL");

		// A guid of 3 characters or fewer is treated as absent and the intent extras are shown
		// instead.
		if (this.strGUID != null && this.strGUID.length() > 3) {
			isGUIDSet = true;
		}
		else
			isGUIDSet = false;

		if (isGUIDSet) {
			// The views are filled later, in onFeedRetrevied, once the download finishes.
			this.retrieveFeed();
		} else {
			// Update the components with the now available data
			setDataToViews();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, the onResume that follows would still read the old intent's guid and
		// feed URL.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setDataToViews() {

		TextView tvLabel = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDescription);
		TextView tvEventDate = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDate);
		if (this.description != null) {
			tvLabel.setVisibility(View.VISIBLE);
			tvLabel.setText(getDesString(this.description));
		}
		
		RelativeLayout titlelayout = (RelativeLayout) findViewById(R.id.lazyevents_calendareventdetails_titlelayout);
		// Event Title
		TextView tvTitle = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsTitle);
		tvTitle.setText(this.title);
		tvTitle.setVisibility(View.VISIBLE);
		Date date = null;
		// Event Date
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
			// The parse fails if eventDate does not match this pattern; date then stays null and
			// is still passed to getFormattedTime.
			date = sdf.parse(this.eventDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Without a time only the date is shown; otherwise override text wins, a time containing
		// "00:00:00" shows the all-day string, and anything else is formatted.
		if (eventTime == null) {
			tvEventDate.setText(eventDate);
		} else {
			// Event Time
			String timeText;
			if (eventTimeoverride.length() > 2)
				timeText = eventTimeoverride;
			else if (eventTime.contains("00:00:00"))
				timeText = context.getResources().getString(R.string.all_day);// All
																				// DAY
			else
				timeText = Utils.getFormattedTime(date, eventTime);
			tvEventDate.setText(this.eventDate + ", " + timeText);
		}
		tvEventDate.setVisibility(View.VISIBLE);
		tvEventDate.setTextColor(Color.GRAY);
		// Event Day
		TextView tvEventDay = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsDay);
		tvEventDay.setText(this.eventDay);
		tvEventDay.setTextColor(Color.GRAY);
		tvEventDay.setVisibility(View.VISIBLE);

		// Event Location
		TextView tvEventLocation = (TextView) findViewById(R.id.lazyevents_calendareventdetails_EventDetailsLocation);
		tvEventLocation.setText(this.eventLocation);
		tvEventLocation.setTextColor(Color.GRAY);
		tvEventLocation.setVisibility(View.VISIBLE);
		
		// With accessibility on, focus runs from the description (or the date when there is no
		// description) to the bottom bar, and between the title block and the share button.
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocus(context, tvLabel);
			if (this.description != null) {
				setFocusFlowRightToBB(tvLabel, R.id.lazyevents_calendareventdetails_EventDetailsDescription);
			}
			else {
				setFocusFlowRightToBB(tvEventDate, R.id.lazyevents_calendareventdetails_EventDetailsDate);
			}
			Utils.enableFocus(context, titlelayout);
			titlelayout.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.lazyevents_calendareventdetails_titlelayout);
			Utils.enableFocus(context, tvEventDate);
			Utils.enableFocus(context, tvEventDay);
		}
	}

	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		parser = new CalendarFeedParser();
		// The guid is joined with "&", so strFeedURL must already contain a query string.
		String feedURLWithGUID = strFeedURL + "&guid=" + strGUID;
		downloadTask = new DownloadOrRetreiveTask(this, "C2DM_Event", null, feedURLWithGUID, parser, false, this);
		// Make sure we aren't reading from the cache
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	public ShareData getData() {
		ShareData data = new ShareData();
		data.setMessage("");

		data.setName(this.title);

		if (this.description != null)
			data.setDescription(this.description);
		else
			data.setDescription(this.title);

		if (this.link != null && !this.link.equalsIgnoreCase("")) {
			data.setUrlResource(this.link);
			data.setUrlImgThumbnail(getResources().getString(R.string.share_thumbnail));
		}

		// The caption is day, then date, then location when present, separated by spaces and
		// trimmed.
		StringBuffer caption = new StringBuffer(this.eventDay);
		caption.append(" ").append(this.eventDate);
		if (this.eventLocation != null)
			caption.append(" ").append(this.eventLocation);

		data.setCaption(caption.toString().trim());
		// also copy the values to twitter message and other related fields
		data.setTwitterMessage(data.getMessage() + " " + data.getShortenedName(MAX_NAME_LENGTH) + " ");
		data.setEmailBody(data.getName() + " " + data.getDescription() + " " + data.getCaption());
		data.setEmailSubject(data.getName());
		return data;
	}

	@Override
	public boolean isEmailEnabled() {
		// Each share channel is enabled only when its string resource is exactly "true".
		return getResources().getString(R.string.shareEmailEnabled).equals("true");
	}

	@Override
	public boolean isFacebookEnabled() {
		return getResources().getString(R.string.shareFacebookEnabled).equals("true");
	}

	@Override
	public boolean isSMSEnabled() {
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}

	@Override
	public String getDialogTitle() {
		return getResources().getString(R.string.shareArticleTitle);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		new BackButtonListener().finish((ApplicationController) getApplication(), this, strGUID);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
	}

	@Override
	public void onFeedRetrevied(int statusCode) {

		// Status 200 with no parsed data shows dialog 0; any other status shows dialog 1.
		if (statusCode == 200) {
			if (parser.getData() == null) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				parseData();
				setDataToViews();
				progressBar.setVisibility(View.GONE);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	private void parseData() {
		// Only the first event in the downloaded feed is shown.
		Event data = parser.getData().get(0);

		this.description = data.getDescription();
		this.title = data.getTitle();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
		// Formatted with the same pattern that setDataToViews parses, so the two stay in step;
		// eventTime is not changed here, so the time shown still comes from the intent.
		this.eventDate = sdf.format(data.getDate());
		String strDateFormat = "EEEE";
		SimpleDateFormat sdf1 = new SimpleDateFormat(strDateFormat);
		// "EEEE" gives the full weekday name in the default locale.
		this.eventDay = sdf1.format(data.getDate());
		this.eventLocation = data.getLocation();
		this.link = data.getUrl();
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Confirming the no-data dialog starts the download again.
		this.retrieveFeed();
	}
}
