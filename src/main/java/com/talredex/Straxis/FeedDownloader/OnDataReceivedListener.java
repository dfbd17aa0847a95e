/*
 * Callbacks for AsyncRequestTask, called on the UI thread with the caller's request code.
 */
package com.talredex.Straxis.FeedDownloader;

public interface OnDataReceivedListener {

	public void onDataReceived(int requestCode, String data);

	public void onDataReceiveError(int requestCode, int errorCode, String errorMessage);
}
