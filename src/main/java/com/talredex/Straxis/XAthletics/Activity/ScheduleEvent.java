/*
 * Shows a sport's game schedule, or with a guid extra the entry feed for that guid, which is
 * fetched with cache mode off. onResume reuses games already held by the ScheduleParser or starts
 * a DownloadOrRetreiveTask; the task fills the parser and calls onFeedRetrevied. onFeedRetrevied
 * then shows the list, a toast when there are no games, or dialog 1, whose OK handler rebuilds and
 * repeats the request. CustomAdapter formats each Game row with getDateString and the base class's
 * time helpers. The News tab swaps to AthleticsNews with the same extras, and back goes through
 * BackButtonListener with the guid.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.app.Activity;
import android.app.NotificationManager;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Model.Game;
import com.talredex.Straxis.XAthletics.Parser.ScheduleParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class containing the methods for Showing list of Schedule according to their Sports .
 * @implements OnFeedRetreivedListener
 * 
 *
 */
public class ScheduleEvent extends BaseFrameActivity implements OnFeedRetreivedListener {


	/**
	 * NotificationManager.cancel removes only a notification that was posted with this same ID.
	 */
	private static final int C2DM_ID = 9999;
	static boolean finish_flag = false;
	public static final String TAG = "AthleticsSchedule";
	
	//Intializing Variable
	Activity context;
	private Bundle extra;
	RelativeLayout newsLayout = null;
	RelativeLayout scheduleLayout = null;
	LinearLayout fullLayout=null;
	RelativeLayout progress_layout = null;
	String GameName = null;
	String SportId = null;
	int gamepostion = 0;
	/**
	 * Counts as set only when it is longer than three characters.
	 */
	private String strGUID;
	private boolean isGUIDSet;
	private ListView listview;
	/**
	 * Set to null in onDestroy, which is why onResume checks it for null.
	 */
	private ScheduleParser scheduleParser = new ScheduleParser();
	private boolean isAccessibilityEnabled = false;
	private DownloadOrRetreiveTask downloadTask;
	private boolean isAthleticsNewsEnabled = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentPane(R.layout.xathletics_scheduleevent_main); 
        
        context = this;
        
        
      //Get Accessibility boolean value from application controller
        isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();

		// Get the GameName and SportId
		extra = getIntent().getExtras();
		// A missing key reads as false and hides the News/Schedule switch.
		isAthleticsNewsEnabled =extra.getBoolean("AthleticsNewsEnabled");
		GameName = extra.getString("GameName");
		// Falls back to "SportID", the key AthleticsNews reads, so extras passed on from the news
		// tab still supply the sport.
		SportId = extra.getString("SportId");
		if(SportId==null)
			SportId=extra.getString("SportID");
		strGUID = extra.getString("guid");
		// A guid of three characters or fewer, such as "abc", counts as no guid.
		if (strGUID != null && strGUID.length() > 3) {
			isGUIDSet = true;
			scheduleParser = new ScheduleParser();
			// In guid mode, the title comes from "TitleBarName" instead of "GameName".
			GameName = extra.getString("TitleBarName");
		} else {
			isGUIDSet = false;
			
		}
        
        // Settingup TopbarStyle for activity
        Utils.setTopBarStyle(this, R.id.xathletics_schedulemain_leftHalftone, R.id.xathletics_schedulemain_leftShine);
        Utils.setTopBarStyle(this, R.id.xathletics_schedulemain_rightHalftone, R.id.xathletics_schedulemain_rightShine);
        
        // Setting the text to Toolbar
        setActivityTitle(GameName);
        
        fullLayout=(LinearLayout) findViewById(R.id.xathletics_schedulemain_full_layout);
        fullLayout.setBackgroundColor(Color.BLACK);
        
        //Show the News/Schedule switch only when News is enabled
        if(!isAthleticsNewsEnabled){
        	fullLayout.setVisibility(View.GONE);
        }else{        	
        	fullLayout.setVisibility(View.VISIBLE);
        }
        
        newsLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_left_layout);
        newsLayout.setOnClickListener(NewsLayoutListener);
        findViewById(R.id.xathletics_schedulemain_leftShine).setOnClickListener(NewsLayoutListener);
        
        scheduleLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_right_layout);
        
        listview = (ListView) findViewById(R.id.xathletics_schedulemain_list);
        
		// Without accessibility, this screen's tab gets straxis_blue and the News tab gets
		// hilite_blue.
		if(!isAccessibilityEnabled){
			newsLayout.setBackgroundResource(R.color.hilite_blue);
			scheduleLayout.setBackgroundResource(R.color.straxis_blue);
		}

		// Under accessibility, rows are separated by a black divider 2 px high.
		if (isAccessibilityEnabled) {
			listview.setDivider(getResources().getDrawable(R.color.black));
			listview.setDividerHeight(2);
		}

		Utils.enableFocusToList(context, listview);
		setFocusFlowToBB(listview, R.id.xathletics_schedulemain_list);
		
		// Clear Notification of C2DM
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted under C2DM_ID when this screen opens.
		notificationManager.cancel(C2DM_ID);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(downloadTask!=null) {
			downloadTask.cancel(true);
		}
		
		scheduleParser = null;
	}
		
	
	/**
	 * Shows the already parsed schedule, or downloads the schedule feed
	 * while the progress bar is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		progressBar.setVisibility(View.VISIBLE);
		
		// Get Selected Campus ID
		SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		
		// Parsed games are reused through a synthetic 200; getSchedule() must be non-null for this
		// check to work.
		if(scheduleParser != null && scheduleParser.getSchedule().getGameCount() != 0) {
			onFeedRetrevied(200);
		} else {
			String strFeedURL;
			
			// Without a guid, the schedule feed is queried by sport ("s"); with one, the entry
			// feed is queried by "guid". Either way, CampusId is added only for a chosen campus.
			if (!isGUIDSet) {
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("s", SportId));
				
				if (!selectedCampusID.equals("none")) {
					nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
				}
				
				strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsScheduleFeed, nvps);
				
			} else {
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("guid", strGUID));
				
				if (!selectedCampusID.equals("none")) {
					nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
				}
				
				strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsEntryFeed, nvps);
				
			}
			
			// The cache key uses the sport even in guid mode, for example
			// "Athletics_Schedule_none_12".
			downloadTask = new DownloadOrRetreiveTask(this, ("Athletics_Schedule_" + selectedCampusID + "_" + SportId), null, strFeedURL, scheduleParser, false, this);
			
			// Only the guid request turns cache mode off.
			if (isGUIDSet) {
				downloadTask.setCacheMode(false);
			}
			
			downloadTask.execute();
		}
	}

	
	/**
	 * This method is used for Showing the list of Schedule in ListView
	 */
	private void setList() {
		
		// Wraps the parser's game list directly, so the rows follow the parser's order.
		listview.setAdapter(new CustomAdapter(context, scheduleParser.getSchedule().getGames(), R.layout.xathletics_scheduleevent_row));
		
	}
	
	/**
	 * This method is used for getting the date in specific format 
	 * Using StringBuffer 
	 * @return String containing the specific format of
	 *          the Date showing on List
	 */
	@Override
	public String getDateString(String str) {
		
		// Builds its result from the third space-separated word, a space, then the second word
		// plus the space after it; "w1 w2 w3 w4" gives "w3 w2 ". With one space, "a b" gives " b",
		// and with no space the result is " ". A null string throws.
		int counter = 0;
		
		StringBuffer unwanted = new StringBuffer();
		StringBuffer wanted = new StringBuffer();
		
		Log.e(this.getClass().getSimpleName(), " Date in Getview str " + str);
		
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			
			if (ch == ' ') {
				counter++;
				
				// At the second space, copies the next word and moves i onto the space that ends
				// it, so the loop's i++ skips that space without counting it.
				if (counter == 2) {
					for (int j = i+1; j < str.length(); j++) {
						ch = str.charAt(j);
						
						if (ch == ' ') {
							i = j;
							break;
						} else {
							wanted.append(ch);
						}
					}
				}
			} else {
				unwanted.append(ch);
			}
		}
		
		wanted.append(' ');
		
		// Stops at the first space and copies the second word, including the space that follows it
		// if there is one.
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			
			if (ch == ' ') {
				for (int j = i+1; j < str.length(); j++) {
					ch = str.charAt(j);
						
					if (ch == ' ') {
						wanted.append(ch);
						break;
					} else {
						wanted.append(ch);
					}
				}
				
				break;
			} else {
				unwanted.append(ch);
			}
		}
		
		return wanted.toString();

	}
	
	/**
	 * Sub Class to override the getView method of ArrayAdapter in order to display the Game Date, Opponent, and Event Time in the
	 * List item
	 */

	class CustomAdapter extends ArrayAdapter<Game> {
		Activity context;
		int resource;
		ArrayList<Game> games;
		
		CustomAdapter(Activity context, ArrayList<Game> gameList, int textViewResourceId) {
			
			super(context, textViewResourceId, gameList);
			
			this.context = context;
			this.resource = textViewResourceId;
			this.games = gameList;
			
		}
		
		/**
		 * Fills a row with the event title, date, time, location, scores
		 * and result of the game.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			
			if(convertView == null) {
				
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
				
			}
			
			
			// Unless the wheel bottom bar is in use, the last row gets 60 dp of bottom padding (90
			// px at density 1.5). Other rows are reset to 0 because rows are recycled.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount()-1) {
					int bottomPadding = (int)(60 * ApplicationController.density);
					
					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			// Without accessibility, odd positions are light gray and even positions white, so
			// position 3 is gray.
			if (!isAccessibilityEnabled) {
				RelativeLayout ll = (RelativeLayout) row.findViewById(R.id.xathletics_schedulerow_mainlayout);
				
				if (position % 2 != 0) {
					ll.setBackgroundColor(android.graphics.Color.LTGRAY);
				} else {
					ll.setBackgroundColor(android.graphics.Color.WHITE);
				}
			}
			
			TextView EventTitle = (TextView) row.findViewById(R.id.xathletics_schedulerow_EventTitle);
			TextView eventdate = (TextView) row.findViewById(R.id.xathletics_schedulerow_eventdate);
			TextView eventtime = (TextView) row.findViewById(R.id.xathletics_schedulerow_eventtime);
			TextView EventLocation = (TextView) row.findViewById(R.id.xathletics_schedulerow_EventLocation);
			TextView HomeScore = (TextView) row.findViewById(R.id.xathletics_schedulerow_HomeScore);
			TextView OpponentScore = (TextView) row.findViewById(R.id.xathletics_schedulerow_OpponentScore);
			TextView EventResult = (TextView) row.findViewById(R.id.xathletics_schedulerow_EventResult);
			TextView dash = (TextView) row.findViewById(R.id.xathletics_schedulerow_dash);
			
			Game game = games.get(position);
			
			if(game != null) {
				
				// The event time is turned into an AM/PM string first; "DontShow" then becomes a
				// single space, "00:00:00" becomes "TBD", and a non-empty override replaces
				// either.
				String timeevent = game.getEventTime(); 
				String time = getAmPmTimeString(getTimeString(timeevent).trim(), false);
				
				if (timeevent.equalsIgnoreCase("DontShow")) {
					time = " ";
				}
				if (timeevent.equalsIgnoreCase("00:00:00")) {
					time = "TBD";
				}
				
				String timeoverride=game.getTimeOverride();
				
				if (timeoverride != null && !timeoverride.equalsIgnoreCase("")) {
					time = timeoverride;
				}
				
				String result = game.getResult();
				
				
				EventTitle.setText(game.getOpponent());
				// The date column is built from the event time string through getDateString.
				eventdate.setText(getDateString(timeevent));
				
				
				// The formatted date and time are shown unless the computed time is "TBD" or a
				// single space, in which case that text is shown instead.
				String formattedTime = Utils.getFormattedTime(
						games.get(position).getDate(),
						games.get(position).getTime());
				// Only show a time when it is not hidden or TBD
				if(!time.equals("TBD") && !time.equals(" "))
					eventtime.setText(formattedTime);
				else
					eventtime.setText(time);
				EventLocation.setText(game.getLocation());
				
				HomeScore.setText(game.getHomeScore());
				OpponentScore.setText(game.getOpponentScore());
				EventResult.setText(result);
				// The dash between the scores appears only when there is a result.
				if (result.equalsIgnoreCase("")) {
					dash.setText(" ");
				} else {
					dash.setText("-");
				}
				
			} else {
				
				// A null game leaves the row's text fields empty.
				EventTitle.setText("");
				eventdate.setText("");
				eventtime.setText("");
				EventLocation.setText("");
				HomeScore.setText("");
				OpponentScore.setText("");
				EventResult.setText("");
			}
			
			return ((BaseActivity) context).getCustomRow(context, row);
		}
		
	}
	
	/**
	 * Called when the schedule feed has been retrieved.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// Unlike the news screen, an empty schedule leaves the saved campus choice unchanged.
		if (statusCode == 200) {
			if (scheduleParser.getSchedule().getGameCount() > 0) {
				setList();
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.schedule_none, Toast.LENGTH_LONG).show();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	/**
	 * Called when the OK button of the no-data dialog is clicked
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		// Shown again here because every branch of onFeedRetrevied hides it.
		progressBar.setVisibility(View.VISIBLE);
		
		// The retry asks for the same feed, with the same cache key, as onResume.
		SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (isGUIDSet) {
			nvps.add(new BasicNameValuePair("guid", strGUID));
		} else {
			nvps.add(new BasicNameValuePair("s", SportId));
		}
		if (!selectedCampusID.equals("none")) {
			nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
		}
		
		// The guid decides both the feed resource and the parameter, matching onResume.
		String strFeedURL = Utils.buildFeedUrl(this, isGUIDSet ? R.string.athleticsEntryFeed : R.string.athleticsScheduleFeed, nvps);
		
		// Same cache key and the same cache-mode rule as onResume, so a retry behaves like the
		// first request.
		downloadTask = new DownloadOrRetreiveTask(this, ("Athletics_Schedule_" + selectedCampusID + "_" + SportId), null, strFeedURL, scheduleParser, false, this);
		if (isGUIDSet) {
			downloadTask.setCacheMode(false);
		}
		downloadTask.execute();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Back is handled by BackButtonListener, which receives the guid, possibly null.
		new BackButtonListener().finish((ApplicationController) getApplication(), this, strGUID);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		
	}

	// Listener for News Layout
	private View.OnClickListener NewsLayoutListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passes the same extras on and finishes this screen, so the News and Schedule tabs
			// replace each other instead of stacking.
			Intent intent = new Intent(ScheduleEvent.this, AthleticsNews.class);
			intent.putExtras(extra);
			startActivityForResult(intent, 0);
			finish();
		}
	};
	
}
