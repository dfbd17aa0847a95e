package com.talredex.Straxis.LocationAcquirer;

import android.location.Location;

/**
 * Results of LocationAcquirer.getLocation. May be called off the UI thread.
 */
public interface LocationDialogListener {

	/** A fix was found. */
	public void onSuccess(Location location);

	/** No fix in time and none known. */
	public void onError();

	/** The user cancelled the wait. */
	public void onCancel();

	/** Location providers are turned off in the settings. */
	public void onLocationNotAllowed();
}
