/*
 * Fetches the saints feed as soon as the screen is created and hands straight over to
 * SaintDetails. When the download yields at least one saint, onGsonReceived starts SaintDetails
 * with the whole set and isMRU true, suppresses the transition animation and finishes, so this
 * screen does not stay behind it. Empty data shows dialog 0 and a failed status shows dialog 1
 * instead.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Saints;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class FaithSaintLanding extends BaseFrameActivity implements OnGsonRetreivedListener {
	
	private Saints saints;
	private DownloadOrRetreiveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActivityTitle(R.string.saintofday_heading);
		progressBar.setVisibility(View.VISIBLE);
		// Called only from onCreate, so the feed is requested once per launch.
		retreiveFeed();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		
		
	}
	
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
			
		if(saints == null || saints.getSaints().isEmpty() ) {
			task = new DownloadOrRetreiveTask(FaithSaintLanding.this, "saints", null, "saints", Utils.buildFeedUrl(this, R.string.faithsaint), saints, Saints.class, false, this);
			task.execute();
		}
		else {
			onGsonReceived(saints, 200);
		}
	}
	
	@Override
	public void onGsonReceived(Object dataModel, int statusCode) {
		
		if (statusCode == 200) {
			saints = (Saints) dataModel;
			if(saints == null || saints.getSaints().isEmpty())
				showDialog(0);
			else {
				if(!saints.getSaints().isEmpty()) {
					Intent saintIntent = new Intent(this, SaintDetails.class);
					// The no-animation flag together with overridePendingTransition(0,0) makes the
					// switch to SaintDetails appear instant.
					saintIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					saintIntent.putExtra("saints", saints);
					saintIntent.putExtra("isMRU", true);
					startActivity(saintIntent);
					overridePendingTransition(0,0); 
					// Finishing removes this screen from the back stack, so back from SaintDetails
					// does not return here.
					finish();
				}
			}
		} else {
			showDialog(1);
		}
	}
}
