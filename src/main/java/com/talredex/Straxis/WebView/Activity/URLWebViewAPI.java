/*
 * Opens a web link either inside a WebView or in an external app. onCreate chooses the path. When
 * the useInternalViewer resource is not "false" and the useBrowser extra is false, it sets up the
 * WebView, share button, zoom controls and settings; otherwise it sends the link to ACTION_VIEW
 * and finishes, leaving webview null. Each onResume installs webViewClient and runs WebViewTask,
 * which copies session cookies from the application's cookie store into the WebView and then loads
 * the link. goBack and onDestroy both destroy and null webview under a lock on this, so later uses
 * check for null.
 */
package com.talredex.Straxis.WebView.Activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

/*
 * This is class that can render HTML data on a webpage hosted on the web.
 * Uses WebView
 */
public class URLWebViewAPI extends BaseFrameActivity {
	/**
	 * Id of the notification cleared when the page opens; it has to match the id used where that
	 * notification is posted.
	 */
	protected static final int C2DM_ID = 9999;
	protected String strLink = null, strGUID, strTitle;
	protected WebView webview;
	protected final String mimeType = "text/html";
	protected final String encoding = "utf-8";
	protected int width;
	
	// private constant
	private static final String TAG="URLWebViewAPI";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.webview_common_main);
		final Bundle extras = getIntent().getExtras();
		// Both conditions must hold for the in-app viewer; a missing useBrowser extra reads as
		// false.
		if( !getApplication().getResources().getString(R.string.useInternalViewer).equals("false") &&
						!extras.getBoolean("useBrowser")) {
			// The Link extra is preferred, with Url as the fallback.
			strLink = extras.getString("Link");
			if (strLink == null )
				strLink = extras.getString("Url");
			
			// Links with this YouTube prefix are handed to an external viewer, and the activity is
			// finished.
			if ( strLink.startsWith("http://www.youtube.com") ){
				Intent newintent  = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
				startActivity(newintent);
				finish();
			}
				
			strTitle = extras.getString("Title");
			strGUID = getIntent().getStringExtra("guid");
			
			// Setting up webView
			webview = (WebView) findViewById(R.id.webview_main_webview);
			setFocusFlowToBB(webview, R.id.webview_main_webview);
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.webview_main_webview);
			
			//Setting up sharing button
			if (getResources().getBoolean(R.bool.useWebShare)) {
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Utils.showEmailShareDialog(context, strTitle, strLink);
					}
				});
			}
			
			// With this bottom bar layout, the WebView fills its parent with a 6 dip bottom
			// margin.
			if(ApplicationController.getBottomBarLayout(Utils.getUIChoice(this)) == R.layout.ui_bottombar) {
				RelativeLayout.LayoutParams Rlp3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT
					);
				Rlp3.bottomMargin = Utils.dipConverter(this,6);
				webview.setLayoutParams(Rlp3);
			}
			
			if (strTitle != null)
				setActivityTitle(strTitle);
			else
				setActivityTitle("Details");
	
			progressBar.setVisibility(View.VISIBLE);
			webview.setInitialScale(100);
			webview.setVerticalScrollbarOverlay(true);
			
			// Enabling javascript for Url web view.
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			// Plugin control changed at API 8: older versions use setPluginsEnabled and newer ones
			// setPluginState.
			if (Build.VERSION.SDK_INT < 8)
				settings.setPluginsEnabled(true);
			else
				settings.setPluginState(WebSettings.PluginState.ON);
			Display display = getWindowManager().getDefaultDisplay(); 
			width = display.getWidth(); 
			
			FrameLayout mContentView = (FrameLayout)URLWebViewAPI.this
			.getWindow().getDecorView().findViewById(android.R.id.content); 
			// Zoom controls are added on top of the content view
			View zoom = webview.getZoomControls();
			
			FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			// Zoom controls lie over the whole content view, indented by a quarter of the screen
			// width and held 100 pixels off the bottom; on a 480 pixel wide display the left
			// margin is 120.
			layoutParams1.setMargins(width/4, 0, 0, 100);
			mContentView.addView(zoom,layoutParams1);
			
			zoom.setVisibility(View.VISIBLE);
					
			webview.requestFocus(View.FOCUS_DOWN);
			webview.setOnTouchListener(new View.OnTouchListener() {
				// Taking focus on touch down and up lets the WebView receive key input, such as
				// typing into page fields; returning false still leaves the touch for the WebView
				// to handle.
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNM.cancel(C2DM_ID);
		} else {
			strLink = extras.getString("Link");
			if (strLink == null )
				strLink = extras.getString("Url");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(strLink));
			startActivity(intent);
			finish();
		}
	}
	
	protected WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels that load.
			handler.cancel();
		}
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// Ordinary links return false, so the WebView loads them itself; only mail, SMS, phone
			// and .pdf links are taken over.
			boolean isConsumed = false;
			if (url.startsWith("mailto:") || url.startsWith("sms:")
					|| url.startsWith("tel:")) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
	            startActivity(intent);
	            isConsumed = true;
			} else if(url.endsWith(".pdf")) {
				// Links ending in .pdf are passed to Utils.downloadPdf instead of being displayed.
				Utils.downloadPdf(context, url);
				isConsumed = true;
			}
			 
			return isConsumed;
		}
		
	};
	
	/**
	 * Started on each resume: cookies are prepared on the UI thread, a one-second wait runs in the
	 * background, and then cookies are set and strLink is loaded.
	 */
	private class WebViewTask extends AsyncTask<Void, Void, Boolean> {
		 CookieManager cookieManager;
		 List<String> sessionCookie;
		 String domain;
		 
		 @Override
		protected void onPreExecute() {
			CookieSyncManager.createInstance(URLWebViewAPI.this);
			cookieManager = CookieManager.getInstance();
			domain = ((ApplicationController)getApplication()).getAuthenicationDomain();
			// Session cookies for this link and the authentication domain, taken from the
			// application's own cookie store.
			sessionCookie = ApplicationController.cookieManager.
					getCookies(strLink, 
							((ApplicationController)getApplication()).getAuthenicationDomain());
			// Existing WebView session cookies are cleared only when the application store
			// returned a list.
			if(sessionCookie!=null) cookieManager.removeSessionCookie();
			
			super.onPreExecute();
		 }
		 
		@Override
		protected Boolean doInBackground(Void... param) {
			// Only a one-second pause off the UI thread before onPostExecute runs; the returned
			// value is not used.
			SystemClock.sleep(1000);
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			boolean isICS = Build.VERSION.SDK_INT >= 15;
			if(sessionCookie!=null && sessionCookie.size()>0) {
				try {
					for(String cookie: sessionCookie)
					{
						// From API 15 a leading dot is added, so host becomes .host and the cookie
						// also applies to its subdomains.
						cookieManager.setCookie((isICS ? ".": "")+domain, cookie);
					}
				
					// Syncing writes the cookies to storage before the page is requested.
					CookieSyncManager.getInstance().sync();
				} catch (Exception e) {
					Log.e(TAG, "@PostExecute", e);
				}
		    }			
			// The WebView may have been destroyed by goBack or onDestroy during the wait.
			if (webview != null)
				webview.loadUrl(strLink);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null when the external-browser branch ran in onCreate, in which case no loading is done.
		if (webview != null) {
			webview.setWebViewClient(webViewClient);
			new WebViewTask().execute();
		}
	}
	protected void goBack() {
		// Logic for maintaining webview history
		if (webview.canGoBack())
			webview.goBack();
		else {
			// Holds the same lock as onDestroy, and nulls webview so that onDestroy's null check
			// skips a second destroy.
			synchronized (this) {
				webview.destroy();
				webview = null;
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any load in progress while the activity is not in front.
		if (webview != null)
			webview.stopLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (this) {
			if (webview != null) {
				webview.destroy();
			}
			webview = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
	
			case KeyEvent.KEYCODE_BACK:
				// The back key walks WebView history, and destroys the view and finishes when no
				// history is left.
				goBack();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// Nothing should be performed here
	}

	@Override
	protected void onBackButtonPressed(View v) {
		goBack();
	}

	 
}
