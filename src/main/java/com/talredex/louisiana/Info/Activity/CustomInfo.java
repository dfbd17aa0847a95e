/*
 * Extends the shared info screen so that tapping its custom table row opens a web view activity,
 * passing it an about-page title and address read from string resources.
 */
package com.talredex.louisiana.Info.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.talredex.Straxis.Info.Activity.Info;
import com.talredex.Straxis.WebView.Activity.StaticWebView;
import com.talredex.louisiana.R;

public class CustomInfo extends Info {

	private View.OnClickListener aboutAppListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent aboutApp = new Intent(CustomInfo.this, StaticWebView.class);
			aboutApp.putExtra("Title", getString(R.string.customAboutAppHeader)); 
			aboutApp.putExtra("Url", getString(R.string.customAboutURL));
			startActivityForResult(aboutApp, 0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looked up after super.onCreate, which gives the base screen its chance to install its
		// content view first; if the row were absent, the null result would make the next line
		// throw.
		TableRow helpdeskrow = (TableRow) findViewById(R.id.info_main_customrow);
		helpdeskrow.setOnClickListener(aboutAppListener);
	}
}
