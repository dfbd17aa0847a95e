package com.talredex.Straxis.Admissions.Counselor;

import android.content.Context;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.Parser.CounselorFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Looks up counselors on the counselor search feed by zip code, location, or country, state and
 * high school. Only the fields that were set are sent. The result (the same XML as the counselor
 * feed) reaches the listener on the UI thread, with status -1 when the lookup failed.
 */
public class RetreiveCounselorTask implements OnFeedRetreivedListener {
	private Context context;
	private OnCounselorRetreivedListener listener;
	private CounselorFeedParser parser = new CounselorFeedParser();
	private DownloadOrRetreiveTask task;
	private String zip, latitude, longitude, country, state, highSchool;

	public RetreiveCounselorTask(Context context, OnCounselorRetreivedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setHighSchool(String highSchool) {
		this.highSchool = highSchool;
	}

	public void execute() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		add(nvps, "zip", zip);
		add(nvps, "latitude", latitude);
		add(nvps, "longitude", longitude);
		add(nvps, "country", country);
		add(nvps, "state", state);
		add(nvps, "highschool", highSchool);
		task = new DownloadOrRetreiveTask(context, "CounselorSearch", null,
				Utils.buildFeedUrl(context, R.string.findCounselorSubmit, nvps), parser, true, this);
		// Search results are not kept on disk.
		task.setCacheMode(false);
		task.execute();
	}

	private void add(ArrayList<NameValuePair> nvps, String name, String value) {
		if (value != null && value.trim().length() > 0)
			nvps.add(new BasicNameValuePair(name, value.trim()));
	}

	public void cancel(boolean isForceCancel) {
		if (task != null)
			task.cancel(isForceCancel);
	}

	public void onFeedRetrevied(int status) {
		if (status == 200)
			listener.onCounselorsRetreived(parser.getCounselors(), status);
		else
			listener.onCounselorsRetreived(new ArrayList<Counselor>(), -1);
	}
}
