/*
 * Directory login screen built on BaseLoginActivity. If the stored username and password both
 * differ from the string "Null", it opens Directory at once and closes itself. After a successful
 * login it saves the trimmed credentials to preferences, unless the dontStoreCredentials resource
 * is set, and passes them to Directory as extras.
 */
package com.talredex.Straxis.Directory.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseLoginActivity;
import com.talredex.Straxis.R;

/** Class which overrides BaseLoginActivity for Directory purpose*/
public class DirectoryLogin extends BaseLoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
		// Credentials already present: go straight to the directory
		if (!username.equalsIgnoreCase("Null") && !password.equalsIgnoreCase("Null"))	{
			Intent intent = new Intent(this, Directory.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public LoginType getLoginType() {
		return LoginType.DIRECTORY_LOGIN;
	}

	@Override
	public String getLoginTitle() {
		return getResources().getString(R.string.directoryLoginTitle);
	}

	@Override
	public void loginSuccess() {
		if (!dontStoreCredentials) {
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("directory_username", editTextUsername.getText().toString().trim());
			editor.putString("directory_password", editTextPassword.getText().toString().trim());
			// commit writes synchronously, so the credentials are stored before the directory
			// screen starts.
			editor.commit();
		}

		Intent intent = new Intent(this, Directory.class);
		// The credentials are passed as extras even when they are not stored.
		intent.putExtra("username", this.editTextUsername.getText().toString().trim());
		intent.putExtra("password", this.editTextPassword.getText().toString().trim());
		startActivity(intent);
		finish();
	}

	@Override
	public void loginFailed() {
		// On failure, the progress indicator is swapped back for the submit button so the user can
		// try again.
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}
}
