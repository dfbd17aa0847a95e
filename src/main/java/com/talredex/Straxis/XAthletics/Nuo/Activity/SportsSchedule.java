/*
 * Lists a sport's games under a top navigation bar. Each onResume calls retreiveFeed, which either
 * reuses games already held by scheduleParser or starts a download for the sport and any saved
 * campus. onFeedRetrevied takes a status code and does one of three things: it fills the list
 * through setList, clears the saved campus when no games arrive, or shows an error dialog.
 * CustomAdapter turns each Game into a row, and getDateString reorders the event-time text for the
 * date column. Tapping another tab replaces this activity with the one
 * AthleticsTopNavActivitiyPicker returns.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XAthletics.Model.Game;
import com.talredex.Straxis.XAthletics.Parser.ScheduleParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsSchedule extends TopNavStyler {

	private String strSportID;
	private String strGameName;
	/**
	 * Kept for the activity's lifetime; once it holds games, later resumes reuse them instead of
	 * downloading again.
	 */
	protected ScheduleParser scheduleParser = new ScheduleParser();
	protected boolean isAccessibilityEnabled = false;

	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the flag is already set while the base class sets itself
		// up.
		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		super.onCreate(savedInstanceState);
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
		setActivityTitle(strGameName);
		listView.setDividerHeight(0);
	}

	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}
	
	protected void onForwardButtonPressed(View v) {
	}

	protected void onBackButtonPressed(View v) {
		finish();
	}

	protected void onListItemClick(ListView l, View v, int pos, long id) {
	}

	protected void onTopNavClicked(View v, SubModuleData.SubModule subModule) {
		Log.d("Test", "" + subModule.getSubModuleID());
		// Tapping the tab already shown does nothing. Any other tab starts the picked activity and
		// finishes this one, so tabs replace each other instead of stacking.
		if (!subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {
			Intent intent = AthleticsTopNavActivitiyPicker.pickActivity(SportsSchedule.this, subModule,
					subModuleItems, strGameName, strSportID);
			startActivity(intent);
			finish();
		}
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// A missing preference reads as "none", which leaves CampusId out of the request.
		SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		// Cached games skip the download: the list is rebuilt from the parser as if an HTTP 200
		// had arrived.
		if (scheduleParser != null && scheduleParser.getSchedule().getGameCount() != 0) {
			onFeedRetrevied(HttpStatus.SC_OK);
		} else {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("s", strSportID));
			if (!selectedCampusID.equals("none")) {
				nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
			}
			String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsScheduleFeed, nvps);
			// The name given to the task is per sport, so sport ID 5 gives Athletics_Schedule_5.
			downloadTask = new DownloadOrRetreiveTask(this, "Athletics_Schedule_" + strSportID, null, strFeedURL,
					scheduleParser, false, this);
			downloadTask.execute();
		}
	}

	protected void setList() {
		listView.setSelector(R.drawable.list_view_normal_selector);
		listView.setAdapter(new CustomAdapter(this, scheduleParser.getSchedule().getGames(),
				R.layout.xathletics_scheduleevent_row));
		listView.requestLayout();
		listView.invalidate();
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	public void onFeedRetrevied(int statusCode) {
		if (statusCode == HttpStatus.SC_OK) {
			// A 200 response with zero games hides the spinner and shows a toast. It also resets
			// the saved campus to "none", so the next retrieval sends no CampusId.
			if (scheduleParser.getSchedule().getGameCount() > 0) {
				setList();
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.schedule_none, Toast.LENGTH_LONG).show();
				//reset the campus in preferences
				SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("athleticsCampusID", "none");
				edit.commit();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1); 
		}
	}

	/**
	 * Rows are recycled, so padding, background and texts are set on every call to clear values
	 * from an earlier position. The one exception is padding under the wheel bottom bar, which is
	 * never touched here.
	 */
	class CustomAdapter extends ArrayAdapter<Game> {
		Activity context;
		int resource;
		ArrayList<Game> games;

		CustomAdapter(Activity context, ArrayList<Game> games, int resource) {
			super(context, resource, games);
			this.context = context;
			this.resource = resource;
			this.games = games;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
			}
			//this is a hack, we are adding extra padding to the last element only if the bottom menu is not wheel
			if(bottomBarType != R.layout.ui_bottombar_wheel) {
				// Only the last row gets bottom padding of 40 times the density, so 60 px at
				// density 1.5, keeping it above the bottom bar; every other row is reset to zero.
				if(position==getCount()-1)
				{
					//setting the last row size in order to show the last row above bottom bar
					int bottomPadding = (int) (40 *ApplicationController.density); 
					row.setPadding(0,0,0,bottomPadding);
				}
				else
					row.setPadding(0,0,0,0);
			}
			// Striping is skipped with accessibility on. Odd positions are light gray and even
			// ones white, so position 0 is white.
			if (!isAccessibilityEnabled) {
				RelativeLayout ll = (RelativeLayout) row
						.findViewById(R.id.xathletics_schedulerow_mainlayout);

				if (position % 2 != 0) {
					ll.setBackgroundColor(Color.LTGRAY);
				} else
					ll.setBackgroundColor(Color.WHITE);
			}
			TextView EventTitle = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_EventTitle);
			EventTitle.setText(games.get(position).getOpponent());
			TextView eventdate = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_eventdate);
			String timeevent = games.get(position).getEventTime();
			eventdate.setText(getDateString(timeevent)); // date display

			TextView eventtime = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_eventtime);
			String formattedTime = Utils.getFormattedTime(games.get(position).getDate(), games.get(position).getTime());			
			// The time column works in this order: "DontShow" blanks it, and a time part of
			// "00:00:00" shows TBD. Otherwise it shows the game's date and time formatted by Utils
			// in upper case. A non-empty timeOverride below replaces whichever of these was set.
			if (timeevent.equalsIgnoreCase("DontShow")) {
				eventtime.setText(" ");
			} else {
				String timeString = getTimeString(timeevent).trim();
				if (timeString.equalsIgnoreCase("00:00:00")) {
					eventtime.setText("TBD");
				} else {
					getAmPmTimeString(timeString, false);
					eventtime.setText(formattedTime.toUpperCase()); // time
																		// display
				}
			}
			String timeoverride = games.get(position).getTimeOverride();
			if ((timeoverride != null) && (!timeoverride.equalsIgnoreCase(""))) {
				eventtime.setText(timeoverride);
			}

			TextView EventLocation = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_EventLocation);
			EventLocation.setText(games.get(position).getLocation());
			TextView HomeScore = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_HomeScore);
			HomeScore.setText(games.get(position).getHomeScore()); // display
																	// home
																	// score
			TextView OpponentScore = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_OpponentScore);
			OpponentScore.setText(games.get(position).getOpponentScore()); // display
																			// opponent
																			// score
			TextView EventResult = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_EventResult);
			String result = games.get(position).getResult(); // result display
			EventResult.setText(result);
			TextView dash = (TextView) row
					.findViewById(R.id.xathletics_schedulerow_dash);
			// The dash view shows "-" only when the result string is non-empty, and a blank
			// otherwise.
			if (result.equalsIgnoreCase("")) {
				dash.setText(" ");
			} else {
				dash.setText("-");
			}

			return ((BaseActivity) context).getCustomRow(context, row);
		}
	}

	/**
	 * The first loop copies the third space-separated token and a space is then added. The second
	 * loop appends the second token plus the space after it, so "A B C D" becomes "C B ". Missing
	 * tokens come out empty: "A B" gives " B", and both "A" and an empty string give " ".
	 */
	public String getDateString(String str) {
		int spaceCount = 0;
		StringBuffer unwanted = new StringBuffer();
		StringBuffer wanted = new StringBuffer();
		Log.e(this.getClass().getSimpleName(), " Date in Getview str " + str);
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch == ' ') {
				if (++spaceCount == 2) {
					for (int j = i + 1; j < str.length(); j++) {
						ch = str.charAt(j);
						if (ch == ' ') {
							// Moving i to the closing space makes the outer loop resume after the
							// copied token; spaceCount stays at 2 or more from then on, so later
							// spaces copy nothing.
							i = j;
							break;
						}
						wanted.append(ch);
					}

				}
			} else {
				unwanted.append(ch);
			}
		}

		wanted.append(' ');

		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch == ' ') {
				for (int j = i + 1; j < str.length(); j++) {
					ch = str.charAt(j);
					// The space is appended before the check, which is why the second token keeps
					// its trailing space.
					wanted.append(ch);
					if (ch == ' ') {
						break;
					}
				}
				break;
			}
			unwanted.append(ch);
		}
		return wanted.toString();
	}

	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		// onTopNavClicked compares each tapped tab's code identifier with this value.
		return "athletics_schedule";
	}
}
