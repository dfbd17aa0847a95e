/*
 * Shows the calendar categories passed in by the launching screen and opens a calendar view
 * filtered to the chosen one. onCreate reads the category list and the module settings from intent
 * extras. onResume builds the list through setList. onListItemClick picks the target screen from
 * the "incomingActivity" extra and forwards the module ID, title, param and category ID. Nothing
 * is downloaded, so the feed retrieval hooks are empty.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarCategories extends BaseRetrieveListActivity {

	private ArrayList<Category> categories;
	private int moduleID;
	private String title;
	private String param;
	private String incomingActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setText(R.string.categories);
		categories = this.getIntent().getParcelableArrayListExtra("categories");
		// Falls back to module 3 when the launching intent has no "ModuleID" extra.
		moduleID = this.getIntent().getIntExtra("ModuleID", 3);
		title = this.getIntent().getStringExtra("Title");
		param = this.getIntent().getStringExtra("Param");
		incomingActivity = getIntent().getStringExtra("incomingActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt each time the screen comes back to the front, for example after
		// the calendar view started with startActivityForResult is closed.
		setList();
	}

	@Override
	protected void retreiveFeed() {

	}

	@Override
	protected void setList() {

		listView.setAdapter(new CalendarCategoryAdapter(this,
				R.layout.common_normal_row, categories));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	public class CalendarCategoryAdapter extends ArrayAdapter<Category> {

		private int resourceID;

		public CalendarCategoryAdapter(Context context, int textViewResourceID,
				List<Category> objects) {
			super(context, textViewResourceID, objects);
			this.resourceID = textViewResourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(
								android.content.Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			// Only the last row gets extra bottom padding, and only when the bottom bar is not the
			// wheel layout; at density 2.0 that is 80 pixels.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					int bottomPadding = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					// Recycled rows may still carry the last row's padding, so every other row is
					// reset to zero.
					row.setPadding(0, 0, 0, 0);
				}
			}
			TextView tvEntry = (TextView) row
					.findViewById(R.id.common_normalrow_Entry);
			tvEntry.setText(getItem(position).getName());
			return context.getCustomRow(context, row);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent;

		// A null or unknown value opens CalendarList, "Today" opens CalendarTodayView and "Month"
		// opens CalendarMonthView.
		if (incomingActivity == null) {
			intent = new Intent(this, CalendarList.class);
		} else if (incomingActivity.equals("List")) {
			intent = new Intent(this, CalendarList.class);
		} else if (incomingActivity.equals("Today")) {
			intent = new Intent(this, CalendarTodayView.class);
		} else if (incomingActivity.equals("Month")) {
			intent = new Intent(this, CalendarMonthView.class);
		} else {
			intent = new Intent(this, CalendarList.class);
		}
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", title);
		intent.putExtra("Param", param);
		// The position indexes the same list the adapter shows, so the clicked row and the
		// category ID match.
		intent.putExtra("categoryId", categories.get(position).getId());
		startActivityForResult(intent, 0);
		addTrackEvent("Events", "Event Category Selected", categories
				.get(position).getName(), 0);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
	}

	@Override
	public void onFeedRetrevied(int code) {

	}
}
