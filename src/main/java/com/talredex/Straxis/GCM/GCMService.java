/*
 * Handles push messages from the cloud-messaging library: on registration it queues a GCMTask with
 * the stored user type, and on each message it decodes a URL-encoded JSON payload into a
 * GCMMessage and posts a status-bar notification. generateNotification picks the activity the
 * notification opens from the message's segment id, code identifier and URL. It then wraps that
 * intent in a PendingIntent and posts it under one of two fixed notification ids.
 */
package com.talredex.Straxis.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Calendar.Activity.CalendarDetails;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.GCM.Model.GCMMessage;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Straxis;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.Activity.ScheduleEvent;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This runs in a separate Thread will receive the push notification messages
 * and generates Notification Bar
 * 
 * 
 */
public class GCMService extends GCMBaseIntentService {

	public GCMService() {
		super("");
	}

	/**
	 * Posting with an id that is already showing replaces that notification, so at most one
	 * notification per id is visible at a time.
	 */
	public static final int GCM_ID = 9999;
	public static final int GCM_STRAXIS_ID = 66666;
	/**
	 * A new request code for each PendingIntent keeps Android from reusing an earlier one whose
	 * intent differs only in extras, so each notification keeps its own URL and guid.
	 */
	private static int requestCounter = 0;
	private static final String TAG = "GCMService";

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered");
		BGService.submitTask(context, new GCMTask(registrationId, getUserType()));
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "unregistered = " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "Message");
		intent.getExtras();
		Log.d(TAG, intent.getExtras().toString());
		String message = intent.getExtras().getString("message");

		// The payload arrives URL-encoded and must be decoded before JSON parsing.
		message = URLDecoder.decode(message);

		Log.d(TAG, message);

		GCMMessage gcmMessage = new GCMMessage();

		// On a missing key the JSONException skips the remaining setters, but the fields set
		// before it are kept and a notification is still generated from them.
		try {
			JSONObject jsonObject = new JSONObject(message);
			gcmMessage = new GCMMessage();
			gcmMessage.setTitle(jsonObject.getString("title"));
			gcmMessage.setSubTitle(jsonObject.getString("subtitle"));
			gcmMessage.setUrl(jsonObject.getString("url"));
			gcmMessage.setCodeIdentifier(jsonObject.getString("codeidentifier"));
			gcmMessage.setCodeSegmentID(jsonObject.getString("codesegmentid"));
			gcmMessage.setGuid(jsonObject.getString("itemguid"));

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "Error Occured" + gcmMessage.getUrl());
		}

		generateNotification(context, gcmMessage);

	}

	private void generateNotification(Context context, GCMMessage gcmMessage) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(ns);

		CharSequence tickerText = gcmMessage.getSubTitle();
		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		CharSequence contentTitle = gcmMessage.getTitle();
		CharSequence contentText = gcmMessage.getSubTitle();

		Intent notificationIntent = null;

		int itemSegmentID = -1;

		// An absent, empty or non-numeric segment id leaves itemSegmentID at -1, which selects the
		// URL-based path below.
		if (gcmMessage.getCodeSegmentID() != null && !gcmMessage.getCodeSegmentID().equals("")) {

			try {
				itemSegmentID = Integer.parseInt(gcmMessage.getCodeSegmentID());
			} catch (Exception e) {
			}
		}

		if (itemSegmentID != -1) {
			notificationIntent = ActivityPicker.pickActivity(this, itemSegmentID, GCM_ID, gcmMessage.getUrl(), gcmMessage.getTitle(),
					null);
		} else {
			// An empty URL opens the main Straxis activity; any other URL is opened in URLWebView.
			if (gcmMessage.getUrl().length() == 0) {
				notificationIntent = new Intent(this, Straxis.class);
			} else {
				notificationIntent = new Intent(this, URLWebView.class);
				notificationIntent.putExtra("Url", gcmMessage.getUrl());
				notificationIntent.putExtra("guid", "gcm");

			}
		}
		// Segment ids: 1 = news, 3 = calendar, 2 = athletics
		if (itemSegmentID == 1) {

			// setClass overrides the activity chosen by ActivityPicker but keeps the extras it
			// added, then adds the feed URL and title bar name.
			notificationIntent.setClass(this, NewsDetails.class);

			String strFeedURL = Utils.buildFeedUrl(context, R.string.newsFeed);

			notificationIntent.putExtra("feedURL", strFeedURL);
			notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());

		} else if (itemSegmentID == 3) {

			notificationIntent.setClass(this, CalendarDetails.class);

			String strFeedURL = Utils.buildFeedUrl(context, R.string.calendarFeed);

			notificationIntent.putExtra("feedURL", strFeedURL);
			notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());

		} else if (itemSegmentID == 2) {

			// A segment-2 message with any other code identifier keeps ActivityPicker's target
			// unchanged.
			if (gcmMessage.getCodeIdentifier().equals("athletics_news")) {
				notificationIntent.setClass(this, NewsDetails.class);
				String strFeedURL = Utils.buildFeedUrl(context, R.string.athleticsEntryFeed);
				notificationIntent.putExtra("feedURL", strFeedURL);
				notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());
			} else if (gcmMessage.getCodeIdentifier().equals("athletics_schedule")) {
				notificationIntent.setClass(this, com.talredex.Straxis.XAthletics.Activity.ScheduleEvent.class);
				notificationIntent.putExtra("feedURL", Utils.buildFeedUrl(context, R.string.athleticsEntryFeed));
				notificationIntent.putExtra("TitleBarName", gcmMessage.getTitle());
			}
		}

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("SystemTime", System.currentTimeMillis());

		// The item guid is added only for a real segment; segment 0 and the URL path keep whatever
		// guid the intent already carries, such as "gcm" for URLWebView.
		if (itemSegmentID != -1 && itemSegmentID != 0)
			notificationIntent.putExtra("guid", gcmMessage.getGuid());
		PendingIntent contentIntent = PendingIntent.getActivity(this, requestCounter++, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// Example: segment -1 with an empty URL posts under GCM_STRAXIS_ID; segment -1 with a URL,
		// or segment 1, posts under GCM_ID and replaces any notification already shown with that
		// id.
		if (itemSegmentID == -1 || itemSegmentID == 0) {

			if (gcmMessage.getUrl().length() == 0) {
				notificationManager.notify(GCM_STRAXIS_ID, notification);
			} else {
				notificationManager.notify(GCM_ID, notification);
			}

		} else {
			notificationManager.notify(GCM_ID, notification);
		}

	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	public String getUserType() {
		// Returns an empty string when no user type has been saved; GCMTask then leaves the
		// usertype parameter out.
		return getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("usertype", "");
	}

}
