/*
 * Shows an HTML page in a WebView from one of two sources, chosen by the isDataAvailable extra:
 * markup passed in the intent with its BaseURL, or a page downloaded by DownloadOrRetreiveTask and
 * parsed by StaticPageParser. onResume starts the download, and onFeedRetrevied receives the
 * status and either renders the parsed title and text or shows a dialog. Tapped links never
 * navigate inside this view: mail, SMS and phone links go to the system, and all others open
 * URLWebView. Back steps through WebView history, then finishes.
 */
package com.talredex.Straxis.WebView.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Parser.StaticPageParser;

/*
 * This is class that can render HTML raw data in a WebView,
 * either passed in the intent or downloaded from a static page feed,
 * with just the basic browser features.
 * Uses WebView
 */
public class StaticWebView extends BaseFrameActivity implements OnFeedRetreivedListener{

	/**
	 * Kept for the activity's lifetime, so a page parsed once is shown again on later resumes
	 * without downloading.
	 */
	private StaticPageParser feedParser = new StaticPageParser();
	private String strLink;
	protected String strTitle;
	protected WebView wv;
	private boolean isDataSet;
	private String data;
	private String baseURL;
	/**
	 * Non-null only while a download runs; used to avoid starting a second one and to cancel it on
	 * destroy.
	 */
	private DownloadOrRetreiveTask downloadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.webview_common_main);
		strTitle = getIntent().getStringExtra("Title");
		strLink = getIntent().getStringExtra("Url");
		isDataSet = getIntent().getBooleanExtra("isDataAvailable", false);
		data = getIntent().getStringExtra("data");
		// Used only when isDataAvailable is true; relative links in the passed markup resolve
		// against it.
		baseURL = getIntent().getStringExtra("BaseURL"); 
		// Setting up webView
		wv = (WebView) findViewById(R.id.webview_main_webview);
		setFocusFlowToBB(wv, R.id.webview_main_webview);
		findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.webview_main_webview);
		wv.setVerticalScrollbarOverlay(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// These schemes go to whatever app handles ACTION_VIEW for them.
				if (url.startsWith("mailto:") || url.startsWith("sms:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		            startActivity(intent);
				} else {
					// Any other link opens in URLWebView with this page's title; returning true
					// below stops this WebView from loading it itself.
					Intent intent = new Intent(StaticWebView.this, URLWebView.class);
					intent.putExtra("Link", url);
					intent.putExtra("Title", strTitle);
			        StaticWebView.this.startActivityForResult(intent, 0);
				}

				return true;
			}
		});
		// The title bar text stays hidden until content is shown, then is set from the intent or
		// the parsed page.
		titleTextView.setVisibility(View.INVISIBLE);
		if (strTitle != null)
			setActivityTitle(strTitle);
		else
			setActivityTitle("Details");
		// Enable javascript
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
	}

	private void goBack() {
		if (wv.canGoBack())
			wv.goBack();
		else 
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isDataSet) {
			// When the parser already holds data, as on returning from URLWebView, it is rendered
			// again through onFeedRetrevied(200) with no new download.
			if (feedParser.getData() == null) {
				// A resume while a download is still running starts no second task.
				if (downloadTask == null) {
					downloadTask = new DownloadOrRetreiveTask(this, "StaticPage", null, strLink, feedParser, false, this);
					downloadTask.execute();
				}
			} else
				onFeedRetrevied(200);
		} else {
			// Use 'this.data'
			titleTextView.setText(strTitle);
			titleTextView.setVisibility(View.VISIBLE);
			wv.loadDataWithBaseURL(baseURL, data, "text/html", "utf-8", null);
			wv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
		
		wv.stopLoading();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Cleared first so that a later onResume or the dialog retry can start a fresh task.
		downloadTask = null;
		if(statusCode == 200) {
			// A 200 status with nothing parsed counts as no data and shows dialog 0; any other
			// status shows dialog 1.
			if (feedParser.getData() == null) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				setData();
			}
		} else {
			showDialog(1);
		}
	}
	
	private void setData() {
		titleTextView.setText(feedParser.getData().getTitle());
		titleTextView.setVisibility(View.VISIBLE);
		wv.setVisibility(View.VISIBLE);
		// A null base URL is passed here, unlike the intent path, so relative links in the parsed
		// markup have no base.
		wv.loadDataWithBaseURL(null, feedParser.getData().getText(), "text/html", "utf-8", null);
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		progressBar.setVisibility(View.VISIBLE);
		// Retry after the no-data dialog, reusing the same parser and link.
		downloadTask = new DownloadOrRetreiveTask(this, "StaticPage", null,
				strLink, feedParser, false, this);
		downloadTask.execute();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it walks WebView history before finishing.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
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
