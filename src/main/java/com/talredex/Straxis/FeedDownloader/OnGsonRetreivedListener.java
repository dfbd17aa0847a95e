/*
 * A single callback that takes an untyped model object and a status code.
 */
package com.talredex.Straxis.FeedDownloader;

public interface OnGsonRetreivedListener {

	public void onGsonReceived(Object model, int statusCode);
}
