package com.talredex.Straxis.FeedDownloader;

public interface OnFeedRetreivedListener {

	/** statusCode is 200 (data ready) or 502 (download failed). */
	public void onFeedRetrevied(int statusCode);
}
