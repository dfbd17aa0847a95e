/*
 * Lists saints with the weekday, day and month of each entry's publication date, and opens
 * SaintDetails for a tapped saint. A Saints set can arrive as the "saints" extra; onResume shows
 * it at once and otherwise calls retreiveFeed, which downloads the feed or replays cached data
 * through onGsonReceived. When the "isMRU" extra is true, the back button reopens SaintDetails
 * with the whole set before finishing instead of just closing.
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
import com.talredex.Straxis.FaithService.Model.Saint;
import com.talredex.Straxis.FaithService.Model.Saints;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class FaithSaint extends BaseRetrieveListActivity implements OnGsonRetreivedListener {
	
	/**
	 * Set passed in by the caller or filled by the download; null or empty means it must be
	 * fetched.
	 */
	private Saints saints;
	private DownloadOrRetreiveTask task;
	/**
	 * From the "isMRU" extra, false when absent; only the back button reads it.
	 */
	private boolean isMRU;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String strTitle = getIntent().getStringExtra("Title");
		saints = getIntent().getParcelableExtra("saints");
		isMRU = getIntent().getBooleanExtra("isMRU", false);
		if (strTitle == null)
			setActivityTitle(R.string.saintofday_heading);
		else
			setActivityTitle(strTitle);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		if(!isMRU)
			finish();
		else {
			// With an empty set no details screen is opened and the activity simply finishes.
			if(!saints.getSaints().isEmpty()) {
				Intent saintIntent = new Intent(this, SaintDetails.class);
				saintIntent.putExtra("saints", saints);
				saintIntent.putExtra("isMRU", isMRU);
				startActivity(saintIntent);
			}
			finish();
			
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		
		
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		Intent saintIntent = new Intent(this, SaintDetails.class);
		// A tapped row sends a single "saint" extra, while the back path sends the whole set under
		// "saints".
		saintIntent.putExtra("saint", (Parcelable) saints.getSaints().get(position));
		startActivityForResult(saintIntent, 0);
		addTrackEvent("FaithService", "Selected Saint", saints.getSaints().get(position).getTitle(), 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Saints handed over in the intent or kept from an earlier load are shown without any
		// download.
		if(saints != null && saints.getSaints().size()>0) {
			setList();
		}
		else
			retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
			
		if(saints == null || saints.getSaints().isEmpty() ) {
			task = new DownloadOrRetreiveTask(FaithSaint.this, "saints", null, "saints", Utils.buildFeedUrl(this, R.string.faithsaint), saints, Saints.class, false, this);
			task.execute();
		}
		else {
			// Cached saints reuse the success path, which rebuilds the adapter.
			onGsonReceived(saints, 200);
		}
	}


	@Override
	protected void setList() {
		listView.setAdapter(new CustomListAdpater(this, R.layout.faithservice_saint_row, saints.getSaints()));
		listView.setVisibility(View.VISIBLE);
		Utils.enableFocusToList(this, listView);
		listView.requestFocus();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onGsonReceived(Object dataModel, int statusCode) {
		
		// Missing or empty data shows dialog 0 and any other status than 200 shows dialog 1.
		if (statusCode == 200) {
			saints = (Saints) dataModel;
			if(saints == null || saints.getSaints().isEmpty())
				showDialog(0);
			else
				setList();
		} else {
			showDialog(1);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
	}
	
	class CustomListAdpater extends ArrayAdapter<Saint>{
		
		int resourceID;

		/**
		 * Output patterns use the default locale: EEEE gives the full weekday name, MMM the short
		 * month name, and d the day of month without padding, so the 7th shows as 7; simpleDate is
		 * the layout every pubDate must match to be parsed.
		 */
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
		SimpleDateFormat dateFormat = new SimpleDateFormat("d");
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		public CustomListAdpater(Context context, int textViewResourceId, List<Saint> objects) {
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
			
			// Same last-row padding rule as the prayer list: 40 density-scaled pixels under the
			// last row unless the wheel bottom bar is used, and 0 for recycled rows elsewhere.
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
			
			TextView description = (TextView) row.findViewById(R.id.faithservice_saint_desc);
			TextView title = (TextView) row.findViewById(R.id.faithservice_saint_title);
			
			TextView monthText = (TextView) row.findViewById(R.id.faithservice_saint_month);
			TextView dayText = (TextView) row.findViewById(R.id.faithservice_saint_day);
			
			// Each field is parsed on its own. On a ParseException that view is left empty.
			title.setText("");
			dayText.setText("");
			monthText.setText("");
			try {
				// The weekday goes into the view named title, while the saint's own title goes
				// into description further down.
				title.setText(dayFormat.format(simpleDate.parse(getItem(position).getPubDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				dayText.setText(dateFormat.format(simpleDate.parse(getItem(position).getPubDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				// The short month name is upper-cased with the default locale before display.
				monthText.setText(monthFormat.format(simpleDate.parse(getItem(position).getPubDate())).toUpperCase());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			description.setText(getItem(position).getTitle());
			
			return context.getCustomRow(context, row);	
		}
	}
}
