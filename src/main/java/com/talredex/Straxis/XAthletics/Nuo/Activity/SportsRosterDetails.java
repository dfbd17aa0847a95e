/*
 * Shows the details of one roster participant. The game name and a Roster.Participant come from
 * the launching intent. The player photo is loaded into a fixed box, the name and description are
 * filled in, and the points table gets one inflated row per Roster.Point. When accessibility is
 * on, the text views and the table become focusable and focus flow is chained from the table. Back
 * finishes the activity and forward does nothing.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Model.Roster;

import java.util.List;

public class SportsRosterDetails extends BaseFrameActivity {
	private String strGameName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_nuo_sportsrosterdetails_main);
		strGameName = getIntent().getStringExtra("GameName");
		setActivityTitle(strGameName);
		// Expects the intent to carry this extra; every later line uses participant without a
		// check.
		Roster.Participant participant = (Roster.Participant)getIntent().getParcelableExtra("participant");
		ImageLoader imageLoader = new ImageLoader(this);
		ImageView imgPlayerPic = (ImageView)findViewById(R.id.xathletics_rosterdetailsmain_imgPlayerPic);
		imgPlayerPic.setTag(participant.getImageURL());
		imageLoader.displayImage(participant.getImageURL(), this, imgPlayerPic,playerImageSize);		
		TextView tvPlayerName = (TextView)findViewById(R.id.xathletics_rosterdetailsmain_tvPlayerName);
		tvPlayerName.setText(participant.getName());
		TextView tvPlayerDetails = (TextView)findViewById(R.id.xathletics_rosterdetailsmain_tvPlayerDetails);
		tvPlayerDetails.setText(participant.getDescription());
		LinearLayout pointsTable = (LinearLayout)findViewById(R.id.xathletics_rosterdetailsmain_pointsTable);
		// Rows are added straight into the layout rather than through an adapter, so the table
		// holds every point at once; an empty points list leaves it empty.
		for(int i =0; i<participant.getPoints().size(); i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This margin is in raw pixels, not dp, so the gap between rows shrinks on denser
			// screens.
			params.bottomMargin=10;
			
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout params that apply are the ones passed to
			// addView below.
			View v = layoutInflater.inflate(R.layout.xathletics_nuo_sportsrosterdetails_row, null);
			TextView tvFieldType = (TextView) v.findViewById(R.id.xathletics_rosterdetailsrow_field_type);
			tvFieldType.setText(participant.getPoints().get(i).getKey());
			TextView tvFieldValue = (TextView) v.findViewById(R.id.xathletics_rosterdetailsrow_field_value);
			tvFieldValue.setText(participant.getPoints().get(i).getValue());
			pointsTable.addView(v,params);
		}
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocus(context, tvPlayerName);
			Utils.enableFocus(context, tvPlayerDetails);
			Utils.enableFocus(context, pointsTable);
			setFocusFlowToBB(pointsTable, R.id.xathletics_rosterdetailsmain_pointsTable);
		}
	}
	
	protected void onForwardButtonPressed(View v) {
	}
	
	protected void onBackButtonPressed(View v) {
		finish();
	}
	
	/**
	 * Adapter over a Roster.Point list. isEnabled is false for every position, so rows never react
	 * to taps. Each row is passed through context.getCustomRow before it is returned.
	 */
	private class CustomAdapter extends ArrayAdapter<Roster.Point> {
		private int resourceID;
		public CustomAdapter(Context context, int textViewResourceId,List<Roster.Point> objects)
		{
			super(context, textViewResourceId, objects);
			resourceID=textViewResourceId;
		}
			
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// A recycled convertView keeps its views and only its two texts are overwritten;
			// otherwise a new row is inflated from the id given to the constructor.
			if (rowView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = layoutInflater.inflate(resourceID, null);
			}
			TextView tvFieldType = (TextView) rowView.findViewById(R.id.xathletics_rosterdetailsrow_field_type);
			tvFieldType.setText(getItem(position).getKey());
			TextView tvFieldValue = (TextView) rowView.findViewById(R.id.xathletics_rosterdetailsrow_field_value);
			tvFieldValue.setText(getItem(position).getValue());
			return (context.getCustomRow(context, rowView));
		}
	}
	
	/**
	 * Photo box handed to ImageLoader with no fixed aspect: 100 dp wide and 140 dp tall, converted
	 * on each call with the current display metrics, so at density 2.0 it is 200 by 280 px.
	 */
	private ImageLoader.ImageConfig playerImageSize = new ImageLoader.ImageConfig() {
		public boolean isFixAspect() {
			return false;
		}

		public int getWidth() {
			int dips = 100;
			Resources r = getResources();
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dips, r.getDisplayMetrics());
		}

		public int getHeight() {
			int dips = 140;
			Resources r = getResources();
			// The cast truncates the float, so 140 dp at density 1.33 gives 186.2 and becomes 186
			// px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dips, r.getDisplayMetrics());
		}
	};
}
