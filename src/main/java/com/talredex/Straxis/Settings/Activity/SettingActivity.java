/*
 * Shows a settings screen with two credential forms, each checked against a server on a worker
 * thread and answered with a toast on the UI thread. The first form sends the password and device
 * ID as query parameters of a feed URL and reads the reply byte by byte. The second form copies
 * username, password and login URL into fields, then getLoginStatus posts them and leaves the
 * reply body in LoginStatus for the UI-thread callback to test. The fields must be set before the
 * thread starts, and LoginStatus is read only after getLoginStatus returns.
 */
package com.talredex.Straxis.Settings.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class SettingActivity extends BaseFrameActivity {

	/**
	 * Read by getLoginStatus as post fields, so submit2 fills them before it starts its thread.
	 */
	private String password = null;
	private String username = null;
	private String HTTPname = null;
	/**
	 * Raw reply body of the last getLoginStatus call, or null after a failure; it is written on
	 * the worker thread and read afterwards on the UI thread.
	 */
	private String LoginStatus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.settings_settingsactivity_main);
		setActivityTitle(R.string.settingsheading);
		final EditText password1 = (EditText) findViewById(R.id.settings_password1);
		final EditText password2 = (EditText) findViewById(R.id.settings_password2);
		final EditText username2 = (EditText) findViewById(R.id.settings_username);

		ImageView submit1 = (ImageView) findViewById(R.id.settings_submit1);
		ImageView submit2 = (ImageView) findViewById(R.id.settings_submit2);
		submit1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A blank or whitespace-only password does nothing: no request and no toast.
				if (password1.getText().toString().trim().length() > 0) {

					// The feed request blocks, so it runs off the UI thread; the toasts are posted back to it.
					new Thread() {
						public void run() {
							try {
								ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
								nameValuePairs.add(new BasicNameValuePair("password", password1.getText()
										.toString()));
								// May be null, because getDeviceID returns null when its lookup
								// fails.
								nameValuePairs.add(new BasicNameValuePair("clientguid", getDeviceID()));
								String url = Utils.buildFeedUrl(SettingActivity.this, R.string.groupLogin,
										nameValuePairs);
								URL feedUrl = new URL(url);
								InputStream in = feedUrl.openStream();
								// Each byte of the reply posts its own toast. It reports success
								// only for byte 49, the character code of '1', so a reply "10"
								// shows a success toast and then a failure toast.
								int c = in.read();
								while (c != -1) {
									System.out.println(":" + (char) c);
									System.out.println(":" + c);
									// Final copy of the current byte so the runnable captures this
									// byte and not a later value of c.
									final int answer = c;
									runOnUiThread(new Runnable() {
										public void run() {
											if (answer == 49) {
												Toast.makeText(getApplicationContext(), "credentials saved.",
														Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getApplicationContext(),
														"Login Failed.Please try again!", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
									c = in.read();

								}
								in.close();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();

				}
			}
		});

		submit2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (password2.getText().toString().trim().length() > 0) {
					// Copied on the UI thread before the worker starts, because getLoginStatus
					// reads these fields.
					username = username2.getText().toString();
					password = password2.getText().toString();
					HTTPname = Utils.buildU360Url(SettingActivity.this, R.string.u360PrivateLogin);
					// The login post blocks, so it runs off the UI thread; its result is handled back on it.
					new Thread() {
						public void run() {
							getLoginStatus(HTTPname);
							runOnUiThread(new Runnable() {
								public void run() {
									// The whole body must be "1", ignoring case; a null status
									// after a failed request goes to the failure branch.
									if ("1".equalsIgnoreCase(LoginStatus)) {
										// Mode 0 is MODE_PRIVATE.
										SharedPreferences LoginDetails = getSharedPreferences("Login", 0);
										SharedPreferences.Editor editor = LoginDetails.edit();
										// Re-read from the text boxes now, so any edits made while
										// the request ran are what get stored.
										editor.putString("username", username2.getText().toString());
										editor.putString("password", password2.getText().toString());
										editor.commit();
										Toast.makeText(getApplicationContext(), "credentials saved.",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(), "Login Failed.Please try again!",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}.start();
				}

			}
		});
	}

	/**
	 * Any exception during the telephony lookup is logged and gives null.
	 */
	private String getDeviceID() {

		String m_deviceId = null;
		try {
			TelephonyManager m_telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			m_deviceId = m_telephonyMgr.getDeviceId().toString();
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), ":raised in getDeviceID():" + ex.toString());
		}
		return m_deviceId;
	}

	/**
	 * Blocking network call that must run off the UI thread; its result is left in LoginStatus
	 * rather than returned.
	 */
	public void getLoginStatus(String HTTPname) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(HTTPname);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("email", username));
			nvps.add(new BasicNameValuePair("password", password));
			nvps.add(new BasicNameValuePair("ClientId", getDeviceID()));
			// The three fields are sent as a UTF-8 URL-encoded form.
			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();

			Log.e(getClass().getSimpleName(), "response  ==============" + response);
			Log.e(getClass().getSimpleName(), " nputStream is  ============" + is);

			StringBuilder sb = new StringBuilder();
			final byte[] buffer = new byte[512];
			int bytes_read;
			// The loop ends when read returns -1 at end of stream; each chunk is decoded with the
			// platform default charset.
			while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {
				sb.append(new String(buffer, 0, bytes_read));
			}

			Log.e(getClass().getSimpleName(), "XML data is: getLoginStatus::" + sb.toString());
			LoginStatus = sb.toString();

			return;
		} catch (Exception e) {
			// Cleared so a failed call is not taken for an earlier success.
			LoginStatus = null;
			Log.e("-----------error------------", "getLoginStatus", e);
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}
}
