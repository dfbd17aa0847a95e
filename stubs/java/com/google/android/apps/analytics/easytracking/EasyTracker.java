// Stand-in for Google Analytics SDK v1 EasyTracker (this project's variant: setContext with an account
// id, trackActivityStart by name). Analytics can't be had here, so each call is only logged.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker tracker;
	private String accountId;

	private EasyTracker() {
	}

	public static EasyTracker getTracker() {
		if (tracker == null)
			tracker = new EasyTracker();
		return tracker;
	}

	public void setContext(Context context, String accountId) {
		this.accountId = accountId;
		Log.d(TAG, "context " + context.getClass().getName() + " account " + accountId);
	}

	public void trackActivityStart(String name) {
		Log.d(TAG, accountId + " activity start " + name);
	}

	public void trackActivityStop(Activity activity) {
		Log.d(TAG, accountId + " activity stop " + activity.getClass().getName());
	}

	public void trackActivityRetainNonConfigurationInstance() {
		Log.d(TAG, accountId + " configuration change");
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, accountId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String page) {
		Log.d(TAG, accountId + " page " + page);
	}
}
