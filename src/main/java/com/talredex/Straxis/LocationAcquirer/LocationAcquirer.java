/*
 * Waits for one location fix and reports it through a LocationDialogListener. getLocation picks
 * the best enabled provider, optionally network in place of GPS, and returns a known location at
 * once when no fresh fix is asked. Otherwise it sets isWaiting, shows a dialog unless silent,
 * registers for updates on the main looper and schedules a timeout. Whichever ends first, a fix,
 * the timeout or a dialog cancel, calls finishWaiting, which clears the flag, timeout, updates and
 * dialog before the listener hears the result.
 */
package com.talredex.Straxis.LocationAcquirer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talredex.Straxis.Utils.Utils;

/**
 * Gets one location fix for an activity and reports it to its LocationDialogListener. Unless
 * silent, a cancellable progress dialog is shown while it waits.
 */
public class LocationAcquirer implements LocationListener {

	/**
	 * Milliseconds: 30000 ms is a 30 s wait.
	 */
	private static final long TIMEOUT = 30000;
	private Activity activity;
	private LocationDialogListener listener;
	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;
	private boolean isSilent;
	private boolean isSwitchToWireless;
	private boolean isWaiting;

	private Runnable timeout = new Runnable() {
		public void run() {
			// On timeout the last known location is used instead; onError is called only when
			// there is none.
			Location last = Utils.getLastKnownLocation(activity);
			finishWaiting();
			if (last != null)
				listener.onSuccess(last);
			else
				listener.onError();
		}
	};

	public LocationAcquirer(Activity activity, LocationDialogListener listener) {
		this.activity = activity;
		this.listener = listener;
		locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
	}

	public void setSilent(boolean isSilent) {
		this.isSilent = isSilent;
	}

	/** Use the network provider instead of GPS (faster, indoors). */
	public void isSwitchToWirelessRequired(boolean isSwitchToWireless) {
		this.isSwitchToWireless = isSwitchToWireless;
	}

	/**
	 * With isFreshFix a new fix is awaited (up to 30 s, then the last known one); otherwise a known
	 * location is reported at once when there is one.
	 */
	public void getLocation(boolean isFreshFix) {
		// A call made while waiting is ignored, so only one set of updates and one timeout exist
		// at a time.
		if (isWaiting)
			return;
		// With enabledOnly set to true, null means no provider is enabled.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			listener.onLocationNotAllowed();
			return;
		}
		// GPS is replaced only when the network provider is enabled; otherwise the best provider
		// stays.
		if (isSwitchToWireless && provider.equals(LocationManager.GPS_PROVIDER)
				&& locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			provider = LocationManager.NETWORK_PROVIDER;
		if (!isFreshFix) {
			Location last = Utils.getLastKnownLocation(activity);
			if (last != null) {
				listener.onSuccess(last);
				return;
			}
		}
		isWaiting = true;
		// No dialog is shown for an activity that is already finishing; the wait still runs.
		if (!isSilent && !activity.isFinishing()) {
			progressDialog = ProgressDialog.show(activity, null, "Getting your location...", true, true,
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finishWaiting();
							listener.onCancel();
						}
					});
		}
		// Zero minimum time and distance, so the first update ends the wait.
		locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		handler.postDelayed(timeout, TIMEOUT);
	}

	/**
	 * Clearing isWaiting first makes any late onLocationChanged return without calling the
	 * listener.
	 */
	private void finishWaiting() {
		isWaiting = false;
		handler.removeCallbacks(timeout);
		locationManager.removeUpdates(this);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}

	public void onLocationChanged(Location location) {
		// Updates that arrive after a timeout or cancel are dropped.
		if (!isWaiting)
			return;
		finishWaiting();
		listener.onSuccess(location);
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
