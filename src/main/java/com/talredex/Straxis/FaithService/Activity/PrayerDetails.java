/*
 * Shows the details of a single prayer that arrives as the "prayer" intent extra. The title comes
 * from an optional "Title" extra or falls back to a string resource. The title and text views are
 * filled each time the window gains focus, not in onCreate. When accessibility is on, both views
 * are made focusable and focus is routed from the text onward. Back closes the screen and forward
 * does nothing.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Prayer;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class PrayerDetails extends BaseFrameActivity {
    private Prayer prayer;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry a "prayer" extra; every later view update reads this
        // field.
        prayer = (Prayer) getIntent().getExtras().get("prayer");

        setContentPane(R.layout.faithservice_prayerdetails_main);
        String strTitle = getIntent().getStringExtra("Title");
        if (strTitle == null) {
            setActivityTitle(R.string.prayers_heading);
        } else {
            setActivityTitle(strTitle);
        }
    }

    public void setDetails() {

        TextView itemTitle = (TextView) findViewById(R.id.faithservice_prayer_title);
        itemTitle.setText(prayer.getTitle());

        TextView tvDescription = (TextView) findViewById(R.id.faithservice_prayer_desc);
        // Html.fromHtml(...).toString() drops the markup, so the description shows plain text
        // without links or styling.
        tvDescription.setText(Html.fromHtml(prayer.getPrayerText()).toString());

        /*************************************************************************************************************************
         * For accessibility: enable the focus for controls which are non
         * clickable for making them accessible.
         ************************************************************************************************************************/
        if (ApplicationController.isAccessibilityEnabled()) {
            Utils.enableFocus(context, itemTitle);
            Utils.enableFocus(context, tvDescription);
            setFocusFlowRightToBB(tvDescription, R.id.faithservice_prayer_desc);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // setDetails runs on every focus gain, so the views are filled again each time the window
        // regains focus.
        if (hasFocus)
            setDetails();

    }

    @Override
    protected void onBackButtonPressed(View v) {
        finish();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
    }
}
