package com.talredex.Straxis.XAthletics.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XAthletics.Model.Campus;

import java.util.ArrayList;
import java.util.List;

/**
 * The AthleticsCampusChooser class displays the list of campuses;
 * the chosen campus is saved and the caller is notified.
 */
public class AthleticsCampusChooser extends BaseRetrieveListActivity {

	private ArrayList<Campus> campuses;

	private static final int REQUEST_ATHLETICS_CHOOSER = 1001; 

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		campuses = getIntent().getParcelableArrayListExtra("campuses");

		titleTextView.setText("Campuses");
		setTitle("Campuses");
	}

	/**
	 * Displays the list of campuses passed in by the caller
	 */
	@Override
	protected void onResume() {

		super.onResume();

		// Rebuilds the adapter on every resume from the campuses passed in the intent; nothing is
		// downloaded here.
		setList();

	}

	/**
	 * No feed is downloaded by this screen, so there is nothing to handle.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {


	}
	/**
	 * Back button handler which enables the user to go back 
	 */
	@Override
	protected void onBackButtonPressed(View v) {
		// Reports a cancelled result so the caller does not reload.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	protected void retreiveFeed() {



	}
	/**
	 * Used to display the campus Name to the user in the list
	 */
	@Override
	protected void setList() {

		listView.setAdapter(new CustomAdapter(this, R.layout.xathletics_athletics_row, campuses));
		listView.setVisibility(View.VISIBLE);


		progressBar.setVisibility(View.GONE);

		setListPositon();

	}


	/**
	 * Used when a campus is selected: saves its ID in the preferences
	 * and returns to the calling activity
	 * 
	 */
	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// The selection is handed back through preferences under "athleticsCampusID" and not in a
		// result intent.
		edit.putString("athleticsCampusID", campuses.get(position).getCampusID());
		edit.commit();


		// The result code is 1001, with no data intent.
		setResult(REQUEST_ATHLETICS_CHOOSER);
		finish();

		// finish() does not end this method, so the event is still recorded after it.
		addTrackEvent("Athletics", "Selected Campus", campuses.get(position).getCampusName(), 0);
	}





	/**
	 * Customized Adapter to display the Campus name 
	 * in the respective rows as per UI.
	 *
	 */
	class CustomAdapter extends ArrayAdapter<Campus> {

		int resourceID;

		public CustomAdapter(Context context, int textViewResourceId, List<Campus> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;

		}

		public View getView(int position, View convertView, ViewGroup parent) {


			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
			}

			// Padding is set on every call because recycled rows keep their previous padding. The
			// last row gets 40 dp extra.
			if (position == getCount() - 1) {

				int bottomPadding = (int)(40 * ApplicationController.density);
				convertView.setPadding(0, 0, 0, bottomPadding);
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}

			TextView label = (TextView) convertView.findViewById(R.id.xathletics_row_label);

			label.setText(((Campus) getItem(position)).getCampusName());

			return context.getCustomRow(context, convertView);
		}
	}

}
