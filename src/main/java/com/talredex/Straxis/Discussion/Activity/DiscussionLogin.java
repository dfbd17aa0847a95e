/*
 * Discussion login screen built on BaseLoginActivity. On create it fills the fields from the
 * inherited username and password. When both are present and the last attempt did not fail, it
 * forwards straight to DiscussionList, which performs the login itself. A successful login stores
 * the trimmed credentials and opens DiscussionList with isAlreadyLoggedIn set, while a failure
 * shows the submit button again.
 */
package com.talredex.Straxis.Discussion.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseLoginActivity;
import com.talredex.Straxis.R;

public class DiscussionLogin extends BaseLoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value equal to "Null", ignoring case, is treated as absent.
		if(!username.equalsIgnoreCase("Null") &&
				!password.equalsIgnoreCase("Null")){
			editTextUsername.setText(username);
			editTextPassword.setText(password);
		}
		
		// isLoginFailed comes from DiscussionList after a rejected login, so bad saved credentials
		// do not cause an endless forward.
		if(!username.equalsIgnoreCase("Null") &&
				!password.equalsIgnoreCase("Null") &&
				!isLoginFailed){
			Intent intent = new Intent(this, DiscussionList.class);
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			startActivity(intent);
			this.finish();
		}	
	}
	
	@Override
	public BaseLoginActivity.LoginType getLoginType() {
		return BaseLoginActivity.LoginType.DISCUSSION_LOGIN;
	}
	@Override
	public String getLoginTitle() {
		return this.getResources().getString(R.string.discussionlogin);
	}
	@Override
	public void loginSuccess() {
		isLoginFailed = false;
		// commit() writes the preferences synchronously before this screen finishes.
		SharedPreferences.Editor edit =  prefsLoginDetails.edit();
		edit.putString("discussion_username", this.editTextUsername.getText().toString().trim());
		edit.putString("discussion_password", this.editTextPassword.getText().toString().trim());
		edit.commit();
		
		Intent intent = new Intent(this, DiscussionList.class);
		intent.putExtra("username", this.editTextUsername.getText().toString().trim());
		intent.putExtra("password", this.editTextPassword.getText().toString().trim());
		intent.putExtra("isAlreadyLoggedIn", true);
		startActivity(intent);
		this.finish();
	}
	@Override
	public void loginFailed() {
		submitButton.setVisibility(View.VISIBLE);
	}

}
