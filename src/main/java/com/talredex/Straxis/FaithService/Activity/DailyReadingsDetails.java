/*
 * Shows one Reading passed in the launching intent: its title goes in a text view and its prayer
 * text is loaded as HTML into a WebView. Links tapped inside that HTML are not followed in place;
 * each opens a URLWebView with the reading's title. Back returns RESULT_OK with an empty intent to
 * the caller.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Reading;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

/**
 * Shows the details of a single daily reading in a webview.
 */

public class DailyReadingsDetails extends BaseFrameActivity
{
	private Reading reading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The launcher must put a Reading under "reading"; the title is read from it on the next
		// lines, so onCreate relies on it being present.
		reading = (Reading)getIntent().getExtras().get("reading");		
		
		/*Set the layout view for this */
		setContentPane(R.layout.faithservice_dailyreadings_details);
		setActivityTitle(reading.getTitle());
		}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		// Runs on every resume, so coming back from a URLWebView reloads the reading.
		setDetails();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void setDetails()
	{		
		if (reading != null)
		{
			//This will show the details
			((TextView)findViewById(R.id.faithservice_readings_title)).setText(reading.getTitle());
	
			WebView  webViewContent;
			webViewContent = (WebView)findViewById(R.id.faithservice_readings_WebView);

			// A null base URL loads the HTML string as is, decoded as UTF-8.
			webViewContent.loadDataWithBaseURL(null, reading.getPrayerText(), "text/html", "utf-8",
					null);

			// Enable JavaScript
			webViewContent.getSettings().setJavaScriptEnabled(true);

			// JavaScript, enabled just above, is needed by the margin script injected in
			// onPageFinished.
			webViewContent.setWebViewClient(new WebViewClient()
			{
				// handle links ourselves
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					Intent intent = new Intent(DailyReadingsDetails.this,URLWebView.class);
					intent.putExtra("Title",reading.getTitle());
					intent.putExtra("Link",url);
					startActivityForResult(intent,0);
					// Returning true stops the WebView from navigating itself, so the reading
					// stays on screen under the opened link.
					return true;
				}

				// Initial loading
				@Override
				public void onPageStarted (WebView view, String url, Bitmap favicon)
				{
					// Initiate progress bar
					progressBar.setVisibility(View.VISIBLE);
				}

				// Page loading complete
				@Override
				public void onPageFinished(WebView view, String url)
				{
					progressBar.setVisibility(View.GONE);
					// Adjust margin of bottom element
					view.loadUrl("javascript:document.body.style.marginBottom = '"
							+ (int)(40 * ApplicationController.density) + "px'");
				}
			});
			webViewContent.setVisibility(View.VISIBLE);
			
			if(ApplicationController.isAccessibilityEnabled())
			{
				Utils.enableFocus(context, findViewById(R.id.faithservice_readings_title));
				setFocusFlowRightToBB(webViewContent, R.id.faithservice_readings_WebView);
			}
		}
		// Also runs when reading is null; while a page loads, onPageStarted and onPageFinished
		// show and hide the bar again.
		progressBar.setVisibility(View.GONE);
	}
	

	@Override
	public void onBackButtonPressed(View v)
	{
		final Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
		
	}

	@Override
	protected void onForwardButtonPressed(View v) 
	{
		
	}

}
