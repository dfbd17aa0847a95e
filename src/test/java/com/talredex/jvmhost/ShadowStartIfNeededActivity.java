package com.talredex.jvmhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity.startActivityIfNeeded goes straight to the activity task manager, which Robolectric answers
 * without recording the start (so nothing opens). Here it starts the activity for a result as Android
 * would for a screen that is not already on top, and the start is seen like any other.
 * Use with @Config(shadows = ShadowStartIfNeededActivity.class).
 */
@Implements(Activity.class)
public class ShadowStartIfNeededActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		activity.startActivityForResult(intent, requestCode, options);
		return true;
	}
}
