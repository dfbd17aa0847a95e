/*
 * Routes a news-details request to NewsDetailsTextView when accessibility is enabled and to
 * NewsDetailsWebView otherwise. The incoming intent is reused, so its extras travel along, and
 * this activity finishes at once so it does not remain on the back stack.
 */
package com.talredex.Straxis.Common.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.talredex.Straxis.ApplicationController.ApplicationController;

public class NewsDetails extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(ApplicationController.isAccessibilityEnabled()) {
			Intent intent =getIntent();
			intent.setClass(this, NewsDetailsTextView.class);
			startActivityForResult(intent,0);
			finish();
		} else {
			Intent intent =getIntent();
			intent.setClass(this, NewsDetailsWebView.class);
			startActivityForResult(intent,0);
			finish();
		}
	}

}
