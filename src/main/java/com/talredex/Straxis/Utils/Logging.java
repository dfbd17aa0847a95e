/*
 * Gathers the device log and opens a share chooser. collectAndSendLog starts an AsyncTask whose
 * background step runs logcat -d -v time under a header of package, model and Android version. Its
 * UI-thread step puts that text into an ACTION_SEND intent addressed to R.string.email_address.
 * When the log cannot be read, the error is written into the text instead, so a send is still
 * offered.
 */
package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.talredex.Straxis.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the device log (logcat -d) in the background and offers it for sending by e-mail.
 */
public class Logging {

	// An Intent extra must stay well below the binder limit.
	private static final int MAX_LOG_LENGTH = 100000;
	private Activity activity;

	public Logging(Activity activity) {
		this.activity = activity;
	}

	public void collectAndSendLog() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				StringBuilder log = new StringBuilder();
				log.append(activity.getPackageName()).append(" on ").append(Build.MODEL)
						.append(", Android ").append(Build.VERSION.RELEASE).append('\n');
				Process process = null;
				try {
					// -d dumps the current log and exits, so readLine reaches end of stream; -v
					// time puts a timestamp on each line.
					process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time" });
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					try {
						String line;
						while ((line = reader.readLine()) != null)
							log.append(line).append('\n');
					} finally {
						reader.close();
					}
				} catch (Exception e) {
					log.append("Log unavailable: ").append(e).append('\n');
				} finally {
					// The process is destroyed whether reading finished or failed.
					if (process != null)
						process.destroy();
				}
				// Cutting from the front keeps the newest lines; a 120000-character text, for
				// example, loses its first 20000, header included.
				if (log.length() > MAX_LOG_LENGTH)
					log.delete(0, log.length() - MAX_LOG_LENGTH);
				return log.toString();
			}

			@Override
			protected void onPostExecute(String log) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.email_address) });
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " log");
				intent.putExtra(Intent.EXTRA_TEXT, log);
				activity.startActivity(Intent.createChooser(intent, "Send log"));
			}
		}.execute();
	}
}
