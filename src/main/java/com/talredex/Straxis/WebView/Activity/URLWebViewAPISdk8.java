/*
 * Variant of URLWebViewAPI with its own WebViewClient, a different finish path and handling of new
 * intents. onCreate installs this client after the parent has built the WebView. onNewIntent
 * replaces the link and title, so the next load through WebViewTask uses them. The back key with
 * no history left hands finishing to BackButtonListener, while the top bar back button finishes at
 * once.
 */
package com.talredex.Straxis.WebView.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.Utils.Utils;

public class URLWebViewAPISdk8 extends URLWebViewAPI {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(webview != null)
			webview.setWebViewClient(webViewClient);
	}
	/**
	 * This field has the same name as the parent's and hides it; code written in URLWebViewAPI
	 * still refers to the parent's own field.
	 */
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
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isConsumed = false;
			if (url.startsWith("mailto:") || url.startsWith("sms:")
					|| url.startsWith("tel:")) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
	            startActivity(intent);
	            isConsumed = true;
			} else if(url.endsWith(".pdf")) {
				Utils.downloadPdf(context, url);
				isConsumed = true;
			}
			return isConsumed;
		}
	};

	@Override
	protected void goBack() {
		// With no history left, finishing is passed to BackButtonListener along with the
		// application, this activity and strGUID.
		if (webview.canGoBack())
			webview.goBack();
		else {
			(new BackButtonListener()).finish(((ApplicationController)getApplication()), 
					URLWebViewAPISdk8.this, strGUID);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an existing instance receives a new intent; the following onResume starts
		// WebViewTask, which loads the new strLink. strGUID keeps its earlier value.
		strLink = intent.getStringExtra("Link");
		if (strLink == null )
			strLink = intent.getStringExtra("Url");
		strTitle = intent.getStringExtra("Title");
		
		// Makes later getIntent calls return this intent rather than the one that created the
		// activity.
		setIntent(intent);
	}
	
	@Override
	protected void onBackButtonPressed(View v) {
		// The top bar back button finishes at once without walking history, unlike the back key.
		finish();
	}
}
