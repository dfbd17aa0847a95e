/*
 * Lets the user sign in to the dining service and move on to the balance screen. submitData checks
 * the fields, and doLogin starts a LoginTask that sends an HTTP GET carrying the credentials and
 * feeds a 200 response through the shared DiningBalanceParser. On the UI thread, loginListener
 * receives the handler and a status code. On 200 it stores the encrypted credentials and opens
 * DiningLanding with the parsed balance. On any other code it shows a toast, clears stored
 * credentials unless the code is 400, and restores the submit button.
 */
package com.talredex.Straxis.Dining.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseLoginActivity;
import com.talredex.Straxis.Dining.LoginListener;
import com.talredex.Straxis.Dining.Parser.DiningBalanceParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DiningLogin extends BaseLoginActivity{

	private DiningBalanceParser balanceParser;
	/**
	 * Mirrors the "autoLogin" preference read in onCreate, and is set to true again after a
	 * successful login.
	 */
	private boolean isAutoLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This single instance is handed to LoginTask as its content handler and later read by the
		// listener through getModelData, so the screen gets whatever the last parse filled in.
		balanceParser = new DiningBalanceParser();
		loginLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.loginbg));


		// Getting a handle to shared preferences
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        isAutoLogin = prefs.getBoolean("autoLogin", false);


	}

	@Override
	public LoginType getLoginType() {
		return LoginType.DINING_LOGIN;
	}

	@Override
	public String getLoginTitle() {
		return "Login";
	}

	@Override
	public void loginSuccess() {

	}

	@Override
	public void loginFailed() {

	}

	@Override
	public void submitData() {
		// Both fields must be non-blank after trimming. Whitespace-only input counts as empty and
		// only shows a toast.
		if(editTextUsername.getText().toString().trim().length() != 0 && editTextPassword.getText().toString().trim().length() != 0 ){
			// The progress indicator replaces the button until the listener restores it on
			// failure.
			submitProgress.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.INVISIBLE);
			doLogin();
		}
		else
			Toast.makeText(context, "Please Enter Credentials", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Does the login functionality with the credentials entered
	 */
	private void doLogin(){
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editTextUsername.getWindowToken(), 0);

		// Checks the raw, untrimmed lengths. The else branch puts the button and progress back to
		// their idle state.
		if(editTextUsername.length() > 0 && editTextPassword.length() > 0){
			submitButton.setVisibility(View.INVISIBLE);
			// The request URL comes from a string resource. When that string is empty, no task is
			// started.
			if(getResources().getString(R.string.dining_login).length() >0)
				new LoginTask(balanceParser, loginListener).execute(getResources().getString(R.string.dining_login),editTextUsername.getText().toString().trim(),editTextPassword.getText().toString().trim());
		}else {
			Toast.makeText(context, "Enter Login Credentials", Toast.LENGTH_SHORT).show();
			submitProgress.setVisibility(View.INVISIBLE);
			submitButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the shared XOR key before encrypting, because the key is static state on
	 * Utils.Encryptor that loadCredentials sets the same way. Values are stored under "usr" and
	 * "pwd", and the autoLogin flag is written in the same synchronous commit.
	 */
	protected void saveCredentials(String username,String password){

		// Read/Write Mode
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);


		SharedPreferences.Editor editor = prefs.edit();


		// Encrypt the username and password before saving
		Utils.Encryptor.setXorKey(getResources().getString(R.string.dining_error));
		String encUserName = Utils.Encryptor.encryptString(username);
		String encPassword = Utils.Encryptor.encryptString(password);

		editor.putString("usr", encUserName);
		editor.putString("pwd", encPassword);
		editor.putBoolean("autoLogin", true);
		editor.commit();
	}

	/**
	 * Writes empty strings instead of removing the keys, so loadCredentials sees length 0 and
	 * skips decryption.
	 */
	private void clearCredentials() {
		// Read/Write Mode
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);


		SharedPreferences.Editor editor = prefs.edit();


		editor.putString("usr", "");
		editor.putString("pwd", "");
		editor.putBoolean("autoLogin", false);
		editor.commit();
		
	}

	/**
	 * Returns {username, password}. Missing or cleared entries come back as "" and are not passed
	 * to decryptString.
	 */
	private String[] loadCredentials(){

		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);

		String username = prefs.getString("usr", "");
		String password = prefs.getString("pwd", "");

		Utils.Encryptor.setXorKey(getResources().getString(R.string.dining_error));
		if(username.length() >0)
			username = Utils.Encryptor.decryptString(username);
		if(password.length() > 0)
			password = Utils.Encryptor.decryptString(password);

		return new String[]{username,password};
	}

	/**
	 * Calls of http GET request for the login.
	 * Calls a parser regarding the type of request in the background
	 *
	 * @return ContentHandler for the parsing
	 */
	public class LoginTask extends AsyncTask<String, Void, ContentHandler> {

		/**
		 * Called from onPostExecute, so it always runs on the UI thread.
		 */
		private LoginListener listener;
		private ContentHandler parser;

		// Request fields
		private String username;
		private String password;
		private String url;

		// Status code for the request
		private int statusCode;

		/**
		 * The handler is filled during doInBackground and returned only when the response is 200.
		 */
		public LoginTask(ContentHandler pParser, LoginListener pListener) {
			this.parser = pParser;
			this.listener = pListener;
		}

		/**
		 * Expects url, username and password in that order. Fewer than three params throws before
		 * the try block, so no status code is set.
		 */
		protected ContentHandler doInBackground(String... params) {
			url = params[0];
			username = params[1];
			password = params[2];


			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {


				// The credentials are offered to an authentication challenge from any host and any
				// port.
				httpclient.getCredentialsProvider().setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
						new UsernamePasswordCredentials(username, password));

				HttpGet httpget = new HttpGet(url);

				System.out.println("executing request: " + httpget.getRequestLine());
				HttpResponse response = httpclient.execute(httpget);
				// Only a 200 response is parsed. Any other HTTP code records 502, and any
				// exception (network or parse) records 400, which the listener reports as an
				// unreachable server.
				if (response.getStatusLine().getStatusCode() == 200){ //success
					Log.d("LoginListener","Status Code"+response.getStatusLine());

					InputStream is = response.getEntity().getContent();
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// Do not resolve external entities from the server response
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}
					xr.setContentHandler(parser);
					// The whole body is read into one string and re-encoded as UTF-8 before
					// parsing, so the parser never sees the live connection stream.
					xr.parse(new InputSource(new ByteArrayInputStream(read(is).toString().getBytes("UTF-8"))));

					this.statusCode = 200;
					return parser;
				}
				else
					this.statusCode = 502;
			} catch (Exception e) {
				Log.e("LoginListener", "Login request failed", e);
				this.statusCode = 400;
			}finally{
				// Runs on every path, including the successful return of parser.
				httpclient.getConnectionManager().shutdown();
			}
			// Both failure codes reach the listener with a null handler.
			return null;
		}
		@Override
		protected void onPostExecute(ContentHandler result) {

				listener.onLoginReterived(result, statusCode);

		}
		/**
		 * Joins lines with no separator, so "a\nb" becomes "ab". It decodes with the platform
		 * default charset and closes the stream only if every read succeeds.
		 */
		private String read(InputStream in) throws IOException {
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(in),1000);
			for (String line = r.readLine(); line != null; line = r.readLine()) {
			    sb.append(line);
			}
			in.close();
			return sb.toString();
		}
	}
	/**
	 * Implementation the LoginListener
	 */
	private LoginListener loginListener = new LoginListener() {

		@Override
		public void onLoginReterived(ContentHandler handler,int statuscode) {

			// Only 200 counts as success. Both 502 and 400 take the else branch.
			if(statuscode == 200){
				//login success and store login credentials in Shared Preferences

				Toast.makeText(context, "Login Success", Toast.LENGTH_SHORT).show();
				// Saves the trimmed field text, which matches what was sent in doLogin.
				saveCredentials(editTextUsername.getText().toString().trim(),editTextPassword.getText().toString().trim());
				isAutoLogin = true;

				// Moving on the DINING LANDING ACTIVITY
				Intent diningIntent = new Intent(DiningLogin.this, DiningLanding.class);
				// The balance goes into the "balancedata" extra as a Parcelable and may be null if
				// the response had no balances element.
				diningIntent.putExtra("balancedata", balanceParser.getModelData());
				startActivity(diningIntent);
				// Finishing removes this screen, so Back from the landing screen does not return
				// to the login form.
				finish();
			}
			else{
				Toast.makeText(context, statuscode == 400 ? "Unable to reach the server. Please try again" : "Login Failed", Toast.LENGTH_SHORT).show();
				
				/* Clearing the credentials shared pref when the server rejected the login */
				if(statuscode != 400)
					clearCredentials();
				
				// Puts the button back so the user can retry. This is needed because submitData
				// hid it before the request.
				submitProgress.setVisibility(View.INVISIBLE);
				submitButton.setVisibility(View.VISIBLE);
			}

		}
	};

}
