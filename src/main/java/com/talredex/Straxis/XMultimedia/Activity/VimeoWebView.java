/*
 * Plays one video full screen by loading an HTML page that holds a single iframe. The iframe
 * points at the player address built from the "urlID" extra and is sized to the display's pixel
 * width and height, and the "contenturl" extra serves only as the page's base URL. A WebViewClient
 * shows the progress bar while a page loads and keeps every navigation inside the view. The back
 * key destroys the WebView and finishes the activity, and pause, resume and destroy are passed on
 * to the WebView while it still exists.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;

public class VimeoWebView extends BaseActivity {
	private WebView webview;
	private int width = 0;
	private int height = 0;

	private int aspectratio_width = 0;
	private int aspectratio_height = 0;

	private String strContent;
	private String strid;
	private String webdata;
	protected View inflatedView;
	private RelativeLayout.LayoutParams Rlp1;
	protected ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout ll = new RelativeLayout(this);
		ll.setId(R.id.vimeo_layout);

		LayoutInflater factory = LayoutInflater.from(this);
		inflatedView = factory.inflate(R.layout.xmultimedia_detailvimeo_web,
				null);

		Rlp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		ll.addView(inflatedView, Rlp1);
		this.setContentView(ll);

		Bundle bundle = getIntent().getExtras();

		// Both extras must be present, because getString returns null otherwise and trim would
		// throw.
		strContent = bundle.getString("contenturl").trim();
		strid = bundle.getString("urlID").trim();

		progressBar = (ProgressBar) inflatedView
				.findViewById(R.id.xmultimedia_detailvimeo_Progress);
		progressBar.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// These are the width and height of a 4:3 frame at full screen height; for example, a
		// height of 720 gives a width of 960. They are only logged.
		aspectratio_width = (height * 4) / 3;
		aspectratio_height = height;

		Log.d("web", aspectratio_width + "");
		Log.d("web", aspectratio_height + "");

		// Uri.encode keeps the id within one path segment. Because the attributes are unquoted,
		// their values must not contain spaces, which holds for the encoded id and the integers.
		webdata = "<iframe src= " + "http://player.vimeo.com/video/" + Uri.encode(strid)
				+ " " + "width=" + width + " " + "height=" + height + " "
				+ "frameborder=0 allowFullScreen></iframe>";

		webview = (WebView) this.findViewById(R.id.xmultimedia_detailvimeo_webview);

		// Below API 8 the boolean setPluginsEnabled is used; newer versions use setPluginState.
		if (Build.VERSION.SDK_INT < 8) {
			webview.getSettings().setPluginsEnabled(true);
		} else {
			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		}


		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load every link itself instead of handing it
				// to another app.
				return false;
			}
		});

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);

		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		// contenturl becomes the origin for relative references in the generated page, and no
		// history URL is given.
		webview.loadDataWithBaseURL(strContent, webdata, "text/html",
				"UTF-8", null);

	}


	protected void goBack() {

		// The field is set to null after destroy so that the null checks in onPause and onDestroy
		// skip the destroyed view.
		webview.destroy();
		webview = null;
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webview != null) {
			webview.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webview != null) {
			webview.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (webview != null) {
			webview.destroy();
			webview = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the down action of the back key is consumed; every other key goes to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

}
