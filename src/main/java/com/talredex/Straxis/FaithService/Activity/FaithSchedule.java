/*
 * Lists the places from a downloaded schedule feed and opens a details screen for the chosen
 * place. Every resume calls retreiveFeed, which starts a DownloadOrRetreiveTask only while no
 * places are held, with this activity as the task's listener. Otherwise it replays the held
 * schedule through onGsonReceived. onGsonReceived keeps the model and shows dialog 0 when there
 * are no places, dialog 1 for any result code other than 200, or calls setList. With exactly one
 * place, setList skips the list, opens the details screen straight away and finishes this one.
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
import com.talredex.Straxis.FaithService.Model.Schedule;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class FaithSchedule extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

	private Schedule schedule;

	private DownloadOrRetreiveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller can supply a title, as the landing screen does with its "Title" extra;
		// without one the default heading resource is used.
		String strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null) {
			this.setActivityTitle(R.string.massschedule_heading);
		} else {
			this.setActivityTitle(strTitle);
		}
	}

	@Override
	protected void onBackButtonPressed(final View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(final View v) {

	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		final Intent scheduleDetails = new Intent(this, FaithScheduleDetails.class);
		// The position indexes schedule.getPlaces() directly, which only works because the adapter
		// is built on that same list.
		scheduleDetails.putExtra("place", (Parcelable) schedule.getPlaces().get(position));
		startActivityForResult(scheduleDetails, 0);
		addTrackEvent("FaithService", "Selected Schedule City", schedule.getPlaces().get(position).getCity(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// A schedule that is already loaded and has places is reused, so returning from the
		// details screen does not download the feed again.
		if (schedule == null || schedule.getPlaces().isEmpty()) {
			task = new DownloadOrRetreiveTask(this, "schedule", null, "schedule", Utils.buildFeedUrl(this, R.string.faithschedule),
					schedule, Schedule.class, false, this);
			task.execute();
		} else {
			// Passing 200 sends the held schedule down the same success path as a fresh download.
			onGsonReceived(schedule, 200);
		}
	}

	@Override
	protected void setList() {
		// With one place the list would be pointless. Finishing here means Back from the details
		// screen returns to whatever opened this screen.
		if (schedule.getPlaces().size() == 1) {
			final Intent details = new Intent(FaithSchedule.this, FaithScheduleDetails.class);
			details.putExtra("place", (Parcelable) schedule.getPlaces().get(0));
			startActivity(details);
			addTrackEvent("FaithService", "Selected Schedule City", schedule.getPlaces().get(0).getCity(), 0);
			finish();
		} else {
			listView.setAdapter(new CustomListAdpater(this, R.layout.common_normal_row, schedule.getPlaces()));
			listView.setVisibility(View.VISIBLE);
			Utils.enableFocusToList(FaithSchedule.this, listView);
			listView.requestFocus();
			// The progress bar is hidden only in this branch; the single-place branch leaves the
			// screen instead.
			progressBar.setVisibility(View.GONE);
		}
	}

	class CustomListAdpater extends ArrayAdapter<Schedule.Places> {

		int resourceID;

		public CustomListAdpater(final Context context, final int resourceID, final List<Schedule.Places> items) {
			super(context, resourceID, items);
			this.resourceID = resourceID;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View row = view;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}

			// Rows are recycled, so every row whose position is not last has its padding reset to
			// 0. Otherwise a reused former last row would keep its extra space. At density 1.5 the
			// last row gets 40 × 1.5 = 60 px of bottom padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				// Extra bottom padding on the last row
				if (position == (getCount() - 1)) {
					int bottomPadding = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			final TextView label = (TextView) row.findViewById(R.id.common_normalrow_Entry);
			label.setText(this.getItem(position).getPlaceName());

			return context.getCustomRow(context, row);
		}
	}

	@Override
	public void onFeedRetrevied(int resultCode) {

	}

	@Override
	public void onGsonReceived(Object model, int resultCode) {
		// Any code other than 200 shows dialog 1 without touching the held schedule.
		if (resultCode == 200) {
			schedule = (Schedule) model;
			if (schedule == null || schedule.getPlaces().isEmpty()) {
				showDialog(0);
			} else {
				setList();
			}
		} else {
			showDialog(1);
		}
	}

}
