package com.talredex.Straxis.WebView.Activity;

/**
 * The web page screen every module opens; the app's minimum SDK is 8, so it is the Sdk8 variant.
 */
public class URLWebView extends URLWebViewAPISdk8 {
}
