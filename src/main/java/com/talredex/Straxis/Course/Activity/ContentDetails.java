/*
 * Shows one item's name and its HTML-formatted body, both taken from the launching intent. The
 * screen title comes from the "Title" extra and falls back to "Details" when that extra is absent.
 * The views are filled in when the window gains focus, not in onCreate. With accessibility on,
 * both views are made focusable and the description is linked to the bottom bar's focus order.
 */
package com.talredex.Straxis.Course.Activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class ContentDetails extends BaseFrameActivity {
	private String name;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.content_details_main);
		// CourseList fills these extras for type-3 courses: the course name, its content and a
		// "Title" of "Details".
		name = getIntent().getStringExtra("name");
		content = getIntent().getStringExtra("content");
		String strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null) setActivityTitle("Details");
		else setActivityTitle(strTitle);
	} //onCreate	

	public void setDetails() {
		TextView itemTitle = (TextView) findViewById(R.id.content_details_title);
		itemTitle.setText(name);
		
		TextView tvDescription = (TextView) findViewById(R.id.content_details_desc);
		// The content is parsed as HTML, so markup tags show up as formatting instead of literal
		// text.
		tvDescription.setText(Html.fromHtml(content));
		
		if(ApplicationController.isAccessibilityEnabled()){
			Utils.enableFocus(context, itemTitle);
			Utils.enableFocus(context, tvDescription);	
			setFocusFlowRightToBB(tvDescription, R.id.content_details_desc);
		}
	} //setDetails

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs each time the window regains focus, for example after a dialog closes, so the
		// text is set again each time.
		if (hasFocus) {
			setDetails();
		} // if
	} //onWindowFocusChanged


	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	} //onBackButtonPressed


	@Override
	protected void onForwardButtonPressed(View v) {
	} //onForwardButtonPressed
}
