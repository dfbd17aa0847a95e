/*
 * Login screen for the groups section, built on BaseLoginActivity, whose fields (username,
 * password, isLoginFailed, the edit texts, submitButton and prefsLoginDetails) it uses and whose
 * hooks it overrides. In onCreate, stored credentials that are not the text "Null" fill the input
 * fields. If the last login also did not fail, the screen starts Groups straight away and
 * finishes. On success it trims the entered values, saves them under groups_username and
 * groups_password, and opens Groups with them and isAlreadyLoggedIn set to true.
 */
package com.talredex.Straxis.Groups.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseLoginActivity;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.R;

public class GroupLogin extends BaseLoginActivity implements OnDataReceivedListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The literal text "Null", compared without regard to case, marks a missing stored value;
        // both username and password must be present to prefill.
        if (!username.equalsIgnoreCase("Null")
                && !password.equalsIgnoreCase("Null")) {
            editTextUsername.setText(username);
            editTextPassword.setText(password);
        }

        // skip the login screen when stored credentials exist and the last login did not fail
        if (!username.equalsIgnoreCase("Null")
                && !password.equalsIgnoreCase("Null") && !isLoginFailed) {
            // This automatic path passes only username and password and does not set
            // isAlreadyLoggedIn.
            Intent intent = new Intent(this, Groups.class);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            startActivity(intent);
            finish();
        }
    }

    /* (non-Javadoc)
     * @see com.talredex.Straxis.Common.Activity.BaseLoginActivity#getLoginType()
     */
    @Override
    public LoginType getLoginType() {
        return LoginType.GROUPS_LOGIN;
    }

    /* (non-Javadoc)
     * @see com.talredex.Straxis.Common.Activity.BaseLoginActivity#getLoginTitle()
     */
    @Override
    public String getLoginTitle() {
        return getResources().getString(R.string.grouplogin);
    }

    /**
     * Stores the entered credentials and opens the groups screen
     */
    @Override
    public void loginSuccess() {
        // Clearing the flag lets the next launch of this screen skip straight to Groups.
        isLoginFailed = false;
        SharedPreferences.Editor prefsEditor = prefsLoginDetails.edit();
        prefsEditor.putString("groups_username", editTextUsername
                .getText().toString().trim());
        prefsEditor.putString("groups_password", editTextPassword
                .getText().toString().trim());
        // commit writes the preferences synchronously, so they are stored before Groups starts and
        // this screen finishes.
        prefsEditor.commit();

        Intent intent = new Intent(GroupLogin.this, Groups.class);
        // The values sent to Groups are trimmed exactly like the saved ones, so both stay the
        // same.
        intent.putExtra("username", editTextUsername.getText()
                .toString().trim());
        intent.putExtra("password", editTextPassword.getText()
                .toString().trim());
        intent.putExtra("isAlreadyLoggedIn", true);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the submit button again after a failed login
     */
    @Override
    public void loginFailed() {
        // Shows the submit button again so the user can retry.
        submitButton.setVisibility(View.VISIBLE);
    }
}
