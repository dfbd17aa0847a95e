package com.talredex.jvmhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Outside apps the device may have, registered with the package manager. */
public final class Viewers {
	private Viewers() {
	}

	/** A PDF viewer app: ACTION_VIEW of application/pdf resolves to it. */
	public static void installPdfViewer() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.View");
		pm.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/pdf");
		pm.addIntentFilterForActivity(viewer, filter);
	}
}
