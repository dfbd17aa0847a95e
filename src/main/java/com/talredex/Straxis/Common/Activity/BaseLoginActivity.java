/*
 * Provides a shared login screen; subclasses supply the login type and title and decide what
 * happens after success or failure. onCreate builds the form, reads stored credentials for the
 * chosen type from shared preferences, and routes the keyboard actions and the submit button to
 * submitData. submitData builds a form-encoded POST body from whichever parameter list the
 * Security extra selects and sends it through AsyncRequestTask with request code 1. When Security
 * supplies a request link, a request-password dialog checks an email address and posts it with
 * request code 200. Both replies come back to onDataReceived or onDataReceiveError, which tell
 * them apart by request code.
 */
package com.talredex.Straxis.Common.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Security;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Subclasses implement the four abstract methods: onCreate calls getLoginTitle and getLoginType,
 * and onDataReceived calls loginSuccess or loginFailed once a login reply arrives.
 */
public abstract class BaseLoginActivity extends BaseFrameActivity implements OnDataReceivedListener {

    protected EditText editTextPassword = null;
    protected EditText editTextUsername = null;
    protected SharedPreferences prefsLoginDetails;
    protected String password = null;
    protected String username = null;
    protected ImageView submitButton;
    protected ProgressBar submitProgress;
    /**
     * Taken from the "isLoginFailed" intent extra in onCreate, with false when the extra is
     * absent.
     */
    protected boolean isLoginFailed;
    protected boolean dontStoreCredentials = false;
    protected RelativeLayout loginLayout;
    /**
     * Set once in onCreate from DeviceUuidFactory and sent as the ClientId value in login
     * requests.
     */
    private String deviceUUID;
    protected TextView userLogin;
    protected TextView passwordLogin;
    protected RelativeLayout loginBoxLayout;
    private TextView tvLoginMesage;
    private RelativeLayout reqPasswordView;
    /**
     * Read from the "security" parcelable extra; it stays null when the intent carries no extras.
     */
    private Security security;
    private TextView reqPasswordDes;
    private EditText reqPwdText;
    /**
     * Built on the first click of the request-password button and reused for every later click.
     */
    private AlertDialog reqPwdDialog;
    private AsyncRequestTask asyncRequestTask;
    protected Button reqPwd;
    /**
     * Set true by submitReqPassword; submitData and the request-password reply set it back to
     * false.
     */
    private boolean isInReqPwd;

    /**
     * Selects which pair of preference keys onCreate reads; DINING_LOGIN reads none.
     */
    protected enum LoginType {
        DISCUSSION_LOGIN, DIRECTORY_LOGIN, GROUPS_LOGIN, DINING_LOGIN
    }

    public abstract LoginType getLoginType();

    public abstract String getLoginTitle();

    public abstract void loginFailed();

    public abstract void loginSuccess();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content layout must be in place before the findViewById calls below can find the
        // form views.
        setContentPane(R.layout.common_login_main);
        setActivityTitle(getLoginTitle());

        if (getIntent().getExtras() != null) {
            security = (Security) getIntent().getExtras().getParcelable("security");
        }

        isLoginFailed = getIntent().getBooleanExtra("isLoginFailed", false);

        submitButton = (ImageView) findViewById(R.id.common_login_submit);
        submitProgress = (ProgressBar) findViewById(R.id.common_login_progressBar);
        submitButton.setFocusableInTouchMode(false);
        loginBoxLayout = (RelativeLayout) findViewById(R.id.common_login_layout);
        loginLayout = (RelativeLayout) findViewById(R.id.common_login_mainlayout);

        editTextPassword = (EditText) findViewById(R.id.common_login_password);
        editTextUsername = (EditText) findViewById(R.id.common_login_username);

        // With text in the password field, any editor action hides the keyboard and submits. With
        // an empty field, only IME_NULL submits, and submitData then just shows the
        // missing-credentials toast. Only that second case returns true to consume the event.
        editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                boolean ret = false;
                if (editTextPassword.getText().length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);
                    submitData();
                } else {
                    if (actionId == EditorInfo.IME_NULL) {

                        editTextPassword.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);
                        submitButton.requestFocus();
                        submitData();
                        ret = true;
                    }
                }
                return ret;
            }
        });
        // Enter in the username field moves focus to the password field instead of submitting.
        editTextUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_NULL) {
                    editTextUsername.clearFocus();

                    editTextPassword.requestFocus();

                    ret = true;
                }

                return ret;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);
                submitData();
            }
        });
        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userLogin = (TextView) findViewById(R.id.common_login_username_text);
        passwordLogin = (TextView) findViewById(R.id.common_login_password_text);
        tvLoginMesage = (TextView) findViewById(R.id.common_login_loginmessage);
        // LinkMovementMethod makes any links in the login message text clickable.
        tvLoginMesage.setMovementMethod(LinkMovementMethod.getInstance());
        tvLoginMesage.setText(R.string.login_u360social);

        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(this);
        deviceUUID = uuidFactory.getDeviceUuid().toString();
        prefsLoginDetails = getSharedPreferences("u360prefs", MODE_PRIVATE);

        // Each login type reads its own username and password keys, and a missing key yields the
        // string "Null". submitData overwrites both fields from the text boxes before sending.
        switch (getLoginType()) {
            case DISCUSSION_LOGIN:
                username = prefsLoginDetails.getString("discussion_username", "Null");
                password = prefsLoginDetails.getString("discussion_password", "Null");
                break;
            case DIRECTORY_LOGIN:
                username = prefsLoginDetails.getString("directory_username", "Null");
                password = prefsLoginDetails.getString("directory_password", "Null");
                break;
            case GROUPS_LOGIN:
                username = prefsLoginDetails.getString("groups_username", "Null");
                password = prefsLoginDetails.getString("groups_password", "Null");
                break;
            case DINING_LOGIN:
                break;
        }

        reqPwd = (Button) findViewById(R.id.common_login_requestpassword);
        // Inflated once with no parent and handed to the dialog, which is built only once and
        // reused, so this view is never given a second parent.
        reqPasswordView = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.common_login_reqpassword,
                null);
        reqPasswordDes = (TextView) reqPasswordView.findViewById(R.id.common_login_request_title);
        reqPwdText = (EditText) reqPasswordView.findViewById(R.id.common_login_req_password);
        // Any edit to the email field hides the error label that the submit listener shows for an
        // invalid address.
        reqPwdText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView tvEmailError = (TextView) reqPasswordView.findViewById(R.id.common_login_email_error);
                tvEmailError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });
        // The request-password button is wired only when the Security extra carries a request
        // link, and it is made visible only in protected mode.
        if ((security != null) && (security.getProtectedReqLink() != null)) {

            if (ActivityPicker.isProtected()) {
                reqPwd.setVisibility(View.VISIBLE);
                // With accessibility on, this sets the focus order: up from submit reaches the
                // request button, down from it returns to submit, and left goes to the password
                // field.
                if (ApplicationController.isAccessibilityEnabled()) {
                    submitButton.setNextFocusUpId(R.id.common_login_requestpassword);
                    reqPwd.setNextFocusDownId(R.id.common_login_submit);
                    reqPwd.setNextFocusLeftId(R.id.common_login_password);
                }
            }

            reqPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reqPwdDialog == null) {
                        reqPwdDialog = createReqPwdDialog(security);
                    }
                    reqPwdDialog.show();
                    // The positive button is replaced after show() because getButton returns null
                    // before then. The dialog's default handler would also dismiss on any click,
                    // while this listener keeps the dialog open when the email is invalid.
                    reqPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(reqPwdSubmitListener);
                }
            });

        }

        setFocusFlowRightToBB(submitButton, R.id.common_login_submit);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The dialog cannot be dismissed with Back or an outside tap; Cancel dismisses it. The empty
     * Submit handler only creates the button, whose click listener the request button's onClick
     * replaces.
     */
    protected AlertDialog createReqPwdDialog(Security security) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Request Password");

        reqPasswordDes.setText(security.getProtectedReqStr());

        builder.setView(reqPasswordView);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // This will be overridden
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return builder.create();

    }

    /**
     * Sends only the names found in getProtectedReqParams. For example, the list ["email","i"]
     * posts email=<mailid> and i=<instanceName>, and a list naming neither posts an empty body.
     * Request code 200 routes the reply to the request-password branch of onDataReceived.
     */
    protected void submitReqPassword(String mailid) {
        isInReqPwd = true;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        if (security.getProtectedReqParams().contains("email")) {
            BasicNameValuePair nameValuePair = new BasicNameValuePair("email", mailid);
            nameValuePairs.add(nameValuePair);
        }
        if (security.getProtectedReqParams().contains("i")) {
            BasicNameValuePair nameValuePair = new BasicNameValuePair("i",
                    getResources().getString(R.string.instanceName));
            nameValuePairs.add(nameValuePair);
        }
        byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();
        asyncRequestTask = new AsyncRequestTask(this, 200, security.getProtectedReqLink(), postData, this);
        asyncRequestTask.execute();
    }

    /**
     * Reads both fields, picks the parameter names and the URL from Security or a default, and
     * posts the login with request code 1.
     */
    protected void submitData() {
        // input validation

        username = editTextUsername.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        // Both values are trimmed first, so a field holding only spaces counts as empty and
        // nothing is sent.
        if (username.length() == 0 || password.length() == 0) {
            Toast.makeText(context, "Please Enter Credentials", Toast.LENGTH_SHORT).show();
        } else {
            // The button is swapped for a spinner so it cannot be tapped again while a request is
            // pending.
            submitProgress.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.INVISIBLE);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            List<String> securityParams = new ArrayList<String>();
            String securityUrl = null;
            // Protected mode wins when its parameter list and submit link are both non-empty.
            // Otherwise private mode is used under the same test. If neither applies,
            // securityParams stays empty and the fixed fallback body below is sent.
            if (ActivityPicker.isProtected() && !security.getProtectedSubParams().isEmpty()
                    && (security.getProtectedSubmitLink() != null) && security.getProtectedSubmitLink().length() > 0) {
                securityParams = security.getProtectedSubParams();
                securityUrl = security.getProtectedSubmitLink();
            } else if (ActivityPicker.isPrivate() && !security.getPrivateParams().isEmpty()
                    && (security.getPrivateLink() != null) && security.getPrivateLink().length() > 0) {
                securityParams = security.getPrivateParams();
                securityUrl = security.getPrivateLink();
            }
            // Each recognised name adds one pair, and unrecognised names are ignored. The order
            // follows these checks, not the list. For example, ["ClientId","pass","email"] posts
            // email=username, pass=password, then ClientId=deviceUUID.
            if (!securityParams.isEmpty()) {
                if (securityParams.contains("uname")) {
                    BasicNameValuePair nameValuePair = new BasicNameValuePair("uname", username);
                    nameValuePairs.add(nameValuePair);
                }
                if (securityParams.contains("email")) {
                    // The username field's text is sent under the name "email" when the list asks
                    // for it.
                    BasicNameValuePair nameValuePair = new BasicNameValuePair("email", username);
                    nameValuePairs.add(nameValuePair);
                }
                if (securityParams.contains("pass")) {
                    BasicNameValuePair nameValuePair = new BasicNameValuePair("pass", password);
                    nameValuePairs.add(nameValuePair);
                }
                if (securityParams.contains("password")) {
                    BasicNameValuePair nameValuePair = new BasicNameValuePair("password", password);
                    nameValuePairs.add(nameValuePair);
                }
                if (securityParams.contains("i")) {
                    BasicNameValuePair nameValuePair = new BasicNameValuePair("i",
                            getResources().getString(R.string.instanceName));
                    nameValuePairs.add(nameValuePair);
                }
                if (securityParams.contains("ClientId")) {
                    BasicNameValuePair nameValuePair = new BasicNameValuePair("ClientId", deviceUUID);
                    nameValuePairs.add(nameValuePair);
                }
            } else {
                // Fallback body: username, password and ClientId in that order, used together with
                // the default login URL.
                BasicNameValuePair nameValuePair = new BasicNameValuePair("username", editTextUsername.getText()
                        .toString().trim());
                nameValuePairs.add(nameValuePair);
                BasicNameValuePair nameValuePair1 = new BasicNameValuePair("password", editTextPassword.getText()
                        .toString().trim());
                nameValuePairs.add(nameValuePair1);
                BasicNameValuePair nameValuePair2 = new BasicNameValuePair("ClientId", deviceUUID);
                nameValuePairs.add(nameValuePair2);
            }
            byte[] postData = Utils.encodePostBody(nameValuePairs).getBytes();
            // The default URL comes from R.string.directoryLogin; a non-empty securityUrl chosen
            // above replaces it.
            String url = Utils.buildFeedUrl(this, R.string.directoryLogin);
            isInReqPwd = false;
            if ((securityUrl != null) && (securityUrl.length() > 0)) {
                url = securityUrl;
            }
            asyncRequestTask = new AsyncRequestTask(this, 1, url, postData, this);
            asyncRequestTask.execute();
        }

    }

    @Override
    public void onDataReceiveError(int requestCode, int errorCode, String strError) {
        // The toast appears for a failure of either request, but only the login request (code 1)
        // brings the submit button back.
        Toast.makeText(context, "Unable to login, Please try again!", Toast.LENGTH_SHORT).show();
        if (requestCode == 1) {
            submitProgress.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDataReceived(int requestCode, String result) {

        // Code 200 is the request-password reply: the dialog is cancelled and the response text
        // configured in Security is shown.
        if (requestCode == 200) {
            if (requestCode == 200) {
                reqPwdDialog.cancel();
                Toast.makeText(context, security.getProtectedResponseStr(), Toast.LENGTH_SHORT).show();
                isInReqPwd = false;
            } else {
                Toast.makeText(context, "Unable to RequestPassword, Please try again!", Toast.LENGTH_SHORT).show();
                isInReqPwd = false;
            }

        } else {
            // A login counts as successful only when the body is exactly "1". Neither branch makes
            // submitButton visible again; the subclass callback decides what follows.
            if (result.equals("1")) {
                submitProgress.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Login Success.", Toast.LENGTH_SHORT).show();

                loginSuccess();
            } else {
                Toast.makeText(getApplicationContext(), "Login Failed, Please try again!", Toast.LENGTH_SHORT).show();
                submitProgress.setVisibility(View.INVISIBLE);
                loginFailed();

            }
        }
    }

    /**
     * Attached to the dialog's positive button each time the dialog is shown, in place of the
     * default handler that dismisses on any click.
     */
    private View.OnClickListener reqPwdSubmitListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public void onClick(View v) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(reqPwdText.getWindowToken(), 0);
            String mailId = reqPwdText.getText().toString().trim();
            // The whole trimmed text must match Patterns.EMAIL_ADDRESS. If it does not, the error
            // label is shown and the dialog stays open for another attempt.
            if (Patterns.EMAIL_ADDRESS.matcher(mailId).matches()) {
                submitReqPassword(mailId);
                reqPwdDialog.dismiss();
            } else {
                TextView tvError = (TextView) reqPasswordView.findViewById(R.id.common_login_email_error);
                tvError.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onBackButtonPressed(View v) {
        // Back closes the login screen without sending anything.
        finish();
    }

    /**
     * The forward button has no action on this screen.
     */
    @Override
    protected void onForwardButtonPressed(View v) {
    }
}
