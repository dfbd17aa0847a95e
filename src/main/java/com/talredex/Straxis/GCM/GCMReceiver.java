package com.talredex.Straxis.GCM;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCMBroadcastReceiver as part of Android Cloud Messaging for the Broadcast
 * Receivers
 * 
 * 
 */
public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// Must be GCMService's full class name; the base receiver starts that service.
		return "com.talredex.Straxis.GCM.GCMService";
	}

}
