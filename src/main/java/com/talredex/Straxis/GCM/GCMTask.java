/*
 * Registers the push token and device UUID with the server through an HTTPS GET, adding coarse
 * coordinates when a location fix arrives in time. execute starts location updates and schedules a
 * fallback 30 seconds later. Whichever comes first, the first location fix or the fallback, calls
 * submitLocation. The fallback submits without coordinates only when no earlier submission
 * completed. execute must run before any callback, because it sets the context, location manager
 * and handler that they share.
 */
package com.talredex.Straxis.GCM;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Tasks.BGServiceTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GCMTask extends BGServiceTask implements  LocationListener {
	
	private static final String TAG = "GCMTask";
	private static final int ID = 450;
	private static final int PRIORITY = 1;
	
	protected Location currentLocation;
	
	private LocationManager locationManager;
	private String registrationID;
	private String deviceUUID;
	private String usertype ="";
	
	
	private Handler handler;
	private boolean isRegistered;
	private SubmitWithoutLocationTask submitWithoutLocationTask;
	private Context context; 
	
	public GCMTask(String registrationID, String usertype) {
		this.registrationID = registrationID;
		this.usertype = usertype;
		submitWithoutLocationTask = new SubmitWithoutLocationTask();
		isRegistered = false;
	}

	@Override
	public void execute(Context context) {
		deviceUUID = new DeviceUuidFactory(context).getDeviceUuid().toString();
		// The Handler is bound to the Looper of the thread that calls execute, so the fallback
		// runnable runs on that thread.
		handler = new Handler();
		this.context = context;
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Criteria mCriteria = new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
		mCriteria.setSpeedRequired(true);
		
		// With enabledOnly set to false, the chosen provider may currently be disabled.
		String myLocationProvider = locationManager.getBestProvider(mCriteria, false);
		if (myLocationProvider.equals("gps")) {
			myLocationProvider = "network";
		}
		// A minimum time and distance of zero mean the first fix triggers onLocationChanged at
		// once.
		locationManager.requestLocationUpdates(myLocationProvider, 0, 0, this);
		
		// Fall back to registering without a location after 30 seconds
		handler.postDelayed(submitWithoutLocationTask, 30000);
	}
	
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int getPriority() {
		return PRIORITY;
	}
	
	/**
	 * Builds the device, token, optional latitude and longitude, gcm and optional usertype
	 * parameters into the register feed URL. It reads the whole response and then checks it for a
	 * success tag.
	 */
	private void submitLocation(Context context, Location location) {
		String receiString = "";
		HttpsURLConnection conn = null;
		InputStream is = null;
		
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			BasicNameValuePair nameValuePair = new BasicNameValuePair("device",
					deviceUUID);
			nameValuePairs.add(nameValuePair);

			nameValuePair = new BasicNameValuePair("token", registrationID);
			nameValuePairs.add(nameValuePair);

			// The fallback passes null here, so the coordinates are omitted rather than sent
			// empty.
			if(location!=null){
				nameValuePair = new BasicNameValuePair("latitude", ""
						+ location.getLatitude());
				nameValuePairs.add(nameValuePair);
				nameValuePair = new BasicNameValuePair("longitude", ""
						+ location.getLongitude());
				nameValuePairs.add(nameValuePair);
			}
			
			nameValuePair = new BasicNameValuePair("gcm", "1");
			nameValuePairs.add(nameValuePair);
			
			if(usertype!=null && !usertype.equals("")){
				nameValuePair = new BasicNameValuePair("usertype", usertype);
				nameValuePairs.add(nameValuePair);
				
			}
			
			String strURL = Utils.buildFeedUrl(context,
					R.string.c2dmRegisterFeed, nameValuePairs, true);
			
		

			Log.d(TAG, "URL " + strURL);

			URL url = new URL(strURL);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();

			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int len = 0;

			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}

			// The bytes are decoded with the platform default charset.
			receiString = new String(bos.toByteArray());
			Log.e(TAG, "receiString ID " + receiString);
			bos.close();
			is.close();
			// Reached only when the request and the full read succeed; a failure leaves the flag
			// false, so the fallback still retries without a location.
			isRegistered = true;
			
		} catch (Exception e) {
			
			Log.e(TAG, "Submit", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, "Close", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		// Example: "<TYPE>SUCCESS</TYPE><REGISTRATIONID>42</REGISTRATIONID>" sets isPushCheckDone.
		// An empty REGISTRATIONID, or any TYPE other than SUCCESS, leaves it unchanged.
		if (!receiString.equals("")
				&& getResponseTag(receiString, "TYPE").equals("SUCCESS")) {
			if (getResponseTag(receiString, "REGISTRATIONID").length()>0) {				
				
				ApplicationController.isPushCheckDone = true;
			}
			
		}
	}
	
	/**
	 * Returns the text between <tag> and </tag>, or an empty string if either is missing. Example:
	 * "<TYPE>SUCCESS</TYPE>" with tag TYPE gives start 0+2+4=6, end 13, so "SUCCESS".
	 */
	private String getResponseTag(String urlResponse, String tag) {
		int start = urlResponse.indexOf("<" + tag + ">");
		int end = urlResponse.indexOf("</" + tag + ">");
		if (start < 0 || end < start) {
			return "";
		}
		return urlResponse.substring(start + 2 + tag.length(), end);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "Location changed calling push");
		// Updates are removed before submitting, so later fixes do not start another submission.
		locationManager.removeUpdates(this);
		submitLocation(context, location);
	}

	// Methods required by the LocationListener
	// interface but not used by this application.
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
	
	/**
	 * Always removes the location listener when it runs, so a fix arriving after the timeout
	 * cannot submit a second time.
	 */
	private class SubmitWithoutLocationTask implements Runnable{
		
		@Override
		public void run() {
			locationManager.removeUpdates(GCMTask.this);
			if(!isRegistered){
				submitLocation(context, null);
			}
			
		}
		
	}


}
