/*
 * Sends one form-encoded POST on a background thread and reports back on the UI thread.
 * doInBackground returns the UTF-8 body, or null after saving an error code and message in fields.
 * onPostExecute then picks the listener callback by whether the result is null. The requestCode
 * passes through untouched, so one listener can tell several requests apart.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a form-encoded body off the UI thread and hands the response body (or the error) to the
 * listener on the UI thread, tagged with the caller's requestCode.
 */
public class AsyncRequestTask extends AsyncTask<Void, Void, String> {

	private int requestCode;
	private String strUrl;
	private byte[] postBody;
	private OnDataReceivedListener listener;
	/**
	 * Set only on failure: the HTTP status for a reply other than 200, or -1 when an exception was
	 * thrown.
	 */
	private int errorCode;
	private String errorMessage;

	public AsyncRequestTask(Context context, int requestCode, String strUrl, byte[] postBody,
			OnDataReceivedListener listener) {
		this.requestCode = requestCode;
		this.strUrl = strUrl;
		this.postBody = postBody;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			os = conn.getOutputStream();
			os.write(postBody);
			os.close();
			// Any status other than 200, even another 2xx such as 204, ends in onDataReceiveError
			// with that status.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				errorCode = conn.getResponseCode();
				errorMessage = conn.getResponseMessage();
				conn.disconnect();
				return null;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1)
				bos.write(buffer, 0, length);
			is.close();
			conn.disconnect();
			// Decodes the whole buffered body as UTF-8, whatever charset the server names.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			errorCode = -1;
			errorMessage = e.toString();
			return null;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException ignored) {
			}
			try {
				if (is != null)
					is.close();
			} catch (IOException ignored) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// If the task was cancelled, AsyncTask calls onCancelled instead, so neither callback
		// runs.
		if (result != null)
			listener.onDataReceived(requestCode, result);
		else
			listener.onDataReceiveError(requestCode, errorCode, errorMessage);
	}
}
