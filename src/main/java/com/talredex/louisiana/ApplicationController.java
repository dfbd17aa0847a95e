/*
 * Chooses the Activity class that opens for a module, overriding the default for two module ids
 * and otherwise returning the caller's default.
 */
package com.talredex.louisiana;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.louisiana.Info.Activity.CustomInfo;

public class ApplicationController extends com.talredex.Straxis.ApplicationController.ApplicationController {

	private static final String TAG = "ApplicationController";

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public Class<? extends Activity> getCustomClasses(final String type,
			final int moduleID, final Intent intent,
			Class<? extends Activity> defaultClass) {

		try {

			Class<? extends Activity> customClass = null;

			Log.d(TAG, type + " " + moduleID);

			// An id of -1, or any id other than 28 or 24, keeps defaultClass; if anything throws,
			// the default is returned after logging.
			if (moduleID != -1) {

				if (moduleID == 28) {

					customClass = CustomInfo.class;

				} else if (moduleID == 24) {

					customClass = URLWebView.class;

				} else {

					customClass = defaultClass;

				}

			}

			if (customClass == null) {

				customClass = defaultClass;

			}

			defaultClass = customClass;

		} catch (Exception e) {

			Log.e(TAG, e.toString());

		}

		return defaultClass;

	}

}
