/*
 * Shows two tabs in the inherited tab layout, readings first and podcasts second, and titles the
 * screen with the intent's "Title" extra, or with the daily readings heading when that extra is
 * absent.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseTabActivity;
import com.talredex.Straxis.FaithService.View.DailyPodcastsTab;
import com.talredex.Straxis.FaithService.View.DailyReadingsTab;
import com.talredex.Straxis.R;

public class DailyReadings  extends BaseTabActivity
{
	private DailyReadingsTab readingsView;
	private DailyPodcastsTab podcastsView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//Set up 2 tabs, 1 for readings, 1 for podcasts and set default selection to 1st i.e. readings
		super.onCreate(savedInstanceState);
		
		readingsView=new DailyReadingsTab(this);
		podcastsView=new DailyPodcastsTab(this);
		
		addTabToLayout(getResources().getString(R.string.readings),readingsView,0,true);
		addTabToLayout(getResources().getString(R.string.podcasts),podcastsView,-1,false);
		
		String strTitle = "";
		// getStringExtra gives null when the caller passed no "Title", which is the case the
		// fallback below covers.
		strTitle = getIntent().getStringExtra("Title");
		
		if(strTitle == null) {
			setTitleText(getResources().getString(R.string.dailyreadings_heading));
		} else{
			setTitleText(strTitle);	
		}

		// Nothing else on this screen shows or hides the inherited progress bar, so it is hidden
		// once both tabs exist.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
