/*
 * Turns share extras into tweet text and opens the tweet URL, finishing at once so no screen of
 * its own stays open.
 */
package com.talredex.Straxis.GlobalShare.Services.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the tweet text (twitterMessage, else name and link) to Twitter's web intent and closes.
 */
public class TwitterShare extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String text = intent.getStringExtra("ShareData.twitterMessage");
		if (text == null) {
			String name = intent.getStringExtra("ShareData.name");
			String url = intent.getStringExtra("ShareData.urlResource");
			// With both extras the text is the name, a space, then the url; with only one it is
			// that one alone, and with neither it is an empty string.
			text = (name != null ? name : "") + (name != null && url != null ? " " : "") + (url != null ? url : "");
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
		finish();
	}
}
