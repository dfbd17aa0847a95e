package com.talredex.Straxis.Common.Listeners;

import android.app.Activity;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Utils.Utils;

/**
 * Back from a screen that a notification can open: when it was opened that way (guid set) and
 * nothing of the app is behind it, the main screen is started first.
 */
public class BackButtonListener {

	public void finish(ApplicationController controller, Activity activity, String guid) {
		if (guid != null && activity.isTaskRoot())
			activity.startActivity(Utils.switchMainScreen(controller, activity, ApplicationController.isInPrimaryUI()));
		activity.finish();
	}
}
