/*
 * Lists prayers from a feed and opens PrayerDetails for the one tapped. onResume calls
 * retreiveFeed, which downloads the "prayers" feed through DownloadOrRetreiveTask when nothing is
 * cached, or otherwise replays the cached Prayers through onGsonReceived with status 200.
 * onGsonReceived stores the result and either shows a dialog or calls setList, which binds a
 * CustomListAdpater over the prayer list.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FaithService.Model.Prayer;
import com.talredex.Straxis.FaithService.Model.Prayers;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class FaithPrayer extends BaseRetrieveListActivity implements OnGsonRetreivedListener {
	
	/**
	 * Cached feed result; null or empty until a download returns entries.
	 */
	private Prayers prayers;
	private DownloadOrRetreiveTask task;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null)
			setActivityTitle(R.string.prayers_heading);
		else
			setActivityTitle(strTitle);
	}
	
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
	
		
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		Intent prayerIntent = new Intent(this, PrayerDetails.class);
		// position indexes the same list the adapter was built from, so it maps straight to a
		// Prayer.
		prayerIntent.putExtra("prayer", (Parcelable) prayers.getPrayers().get(position));
		prayerIntent.putExtra("Title", getActivityTitle());
		startActivityForResult(prayerIntent, 0);
		addTrackEvent("FaithService", "Selected Prayer", prayers.getPrayers().get(position).getTitle(), 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
			
		// Cached prayers skip the network and go down the same success path, which rebuilds the
		// adapter.
		if(prayers == null || prayers.getPrayers().isEmpty() ) {
			task = new DownloadOrRetreiveTask(FaithPrayer.this, "prayers", null, "prayers", Utils.buildFeedUrl(this, R.string.faithprayer), prayers, Prayers.class, false, this);
			task.execute();
		}
		else {
			onGsonReceived(prayers, 200);
		}
	}


	@Override
	protected void setList() {
		listView.setAdapter(new CustomListAdpater(this, R.layout.common_normal_row, prayers.getPrayers()));
		listView.setVisibility(View.VISIBLE);
		Utils.enableFocusToList(this, listView);
		listView.requestFocus();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onGsonReceived(Object dataModel, int statusCode) {
		
		// Missing or empty data shows dialog 0 and any other status than 200 shows dialog 1; a
		// failed status leaves the earlier cache untouched.
		if (statusCode == 200) {
			prayers = (Prayers) dataModel;
			if(prayers == null || prayers.getPrayers().isEmpty())
				showDialog(0);
			else
				setList();
		} else {
			showDialog(1);
		}
	}

	/**
	 * Results for this screen arrive through onGsonReceived, so this callback does nothing.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
	}
	
	class CustomListAdpater extends ArrayAdapter<Prayer>{
		
		int resourceID;

		public CustomListAdpater(Context context, int textViewResourceId, List<Prayer> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);

			}
			
			// Unless the wheel bottom bar is in use, the last row gets 40 density-scaled pixels of
			// bottom padding, e.g. 80 px at density 2; other rows are set back to 0 because a
			// recycled view may still carry that padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel)
			{
				if(position == (getCount()-1))
				{
					int bottomBarHeight = (int)(40 * ApplicationController.density);
					row.setPadding(0, 0, 0, bottomBarHeight);
				}
				else
					row.setPadding(0, 0, 0, 0);
			}
			TextView name = (TextView) row.findViewById(R.id.common_normalrow_Entry);
			name.setText(getItem(position).getTitle());
			
			return context.getCustomRow(context, row);	
		}
	}
}
