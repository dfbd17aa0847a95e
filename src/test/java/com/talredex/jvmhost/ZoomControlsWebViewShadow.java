package com.talredex.jvmhost;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView answers the long-deprecated getZoomControls() with null; the device's WebView
 * (Chromium) answers a plain placeholder View while zoom is supported, which URLWebView adds to its window.
 * Registered for every run in robolectric.properties.
 */
@Implements(WebView.class)
public class ZoomControlsWebViewShadow extends ShadowWebView {
	@RealObject
	private WebView webView;

	@Implementation
	protected View getZoomControls() {
		return webView.getSettings().supportZoom() ? new View(webView.getContext()) : null;
	}
}
