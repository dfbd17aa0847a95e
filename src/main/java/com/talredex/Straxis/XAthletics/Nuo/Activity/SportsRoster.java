/*
 * Lists the roster of one sport with a photo per player and opens a player detail screen on tap.
 * onResume calls retreiveFeed, which reuses participants already parsed or downloads the roster
 * feed filtered by sport and optional campus; onFeedRetrevied then calls setList to install
 * CustomAdapter. The parser's participant list backs both the adapter and the click handler, so
 * list positions index it directly.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XAthletics.Model.Roster;
import com.talredex.Straxis.XAthletics.Parser.RosterFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsRoster extends TopNavStyler {

    // feed parser
    private RosterFeedParser rosterParser = new RosterFeedParser();
    private String strGameName;
    private String strSportID;
    /**
     * Requested photo size of 100 by 140 dp, converted to pixels on each call, e.g. 150 by 210
     * pixels at density 1.5, with aspect fixing off.
     */
    private ImageLoader.ImageConfig smallSize = new ImageLoader.ImageConfig() {
		public boolean isFixAspect() {
			return false;
		}
		public int getWidth() {
			return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		}
		public int getHeight() {
			return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
		titleTextView.setText(strGameName );
		
		this.setTitle(strGameName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; a roster already parsed is reused without downloading.
		retreiveFeed();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		/** Do nothing **/
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		/* show the roster details for the selected player */
		Intent intent = new Intent(this,  SportsRosterDetails.class);
		intent.putExtra("GameName", strGameName);
    	// The participant must be Parcelable for this cast; the detail screen receives it together
    	// with the game name.
    	intent.putExtra("participant", (Parcelable)rosterParser.getData().getParticipants().get(position));
		startActivityForResult(intent, 0);
		// Tracks the selection using the participant's toString as label.
		addTrackEvent("Athletics", strGameName + " - Selected Player", rosterParser.getData().getParticipants().get(position).toString(), 0);  
	}
	
	@Override
	protected void onTopNavClicked(View v, SubModuleData.SubModule subModule) {
		/* only respond when the clicked submodule is not the current one */
		if (!subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier()))
		{
    		// Switches to the chosen tab's screen and finishes this one; clicks on the current tab
    		// are ignored.
    		Intent intent = AthleticsTopNavActivitiyPicker.pickActivity(this, subModule, subModuleItems, strGameName,strSportID);
    		startActivity(intent);
    		finish();
		}
	}

	protected void retreiveFeed(){
		
		progressBar.setVisibility(View.VISIBLE);
	
		SharedPreferences prefs = getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
    	String selectedCampusID = prefs.getString("athleticsCampusID", "none");
    	
		// Reuse the roster already parsed, if any
		if (rosterParser != null && rosterParser.getData().getParticipants().size() != 0) {
			// Rebuilds the list from the participants already parsed, without a network call.
			onFeedRetrevied(200);
			}else{
				// Build the feed URL that we will pass to the DownloadOrRetreiveTask
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// s carries the sport ID; CampusId is added only when the stored campus is not
				// "none".
				nvps.add(new BasicNameValuePair("s", strSportID));
				if(!selectedCampusID.equals("none")) {
					nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
				}
				String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsRosterFeed, nvps);
				
				// Uses the fixed name "Athletics_Roster" and the same parser, whose data the next
				// retreiveFeed checks.
				downloadTask  = new DownloadOrRetreiveTask(this,"Athletics_Roster", null, strFeedURL, rosterParser, false, this);
				downloadTask.execute(); // generate and retrieve the athletics feed
			}
	}
	
	
	@Override
	protected void setList(){
		
		listView.setAdapter(new CustomAdapter(this,rosterParser.getData().getParticipants(),R.layout.xathletics_nuo_sportsroster_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		setListPositon();
		
		
	}


	/**
	 * Callback for feed results: 200 with participants fills the list, 200 with none shows a
	 * toast, and any other code shows dialog 1.
	 */
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200){
			if(rosterParser.getData().getParticipants().size() > 0){
				setList();
			}
			else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_roster_none, Toast.LENGTH_LONG).show();
			}
		}else{
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
	
	

	class CustomAdapter extends ArrayAdapter<Roster.Participant> {
		int resourceID;
		private ImageLoader imageLoader;
		CustomAdapter(Context context,List<Roster.Participant> items,int resourceID) {
			super(context, resourceID,items);
			this.resourceID = resourceID;

			// Each adapter creates its own ImageLoader, so every setList call makes a new one.
			imageLoader = new ImageLoader(context);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			
     		View row = convertView;
			
			// Rows are inflated only when not recycled; the label and photo are set on every call.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(resourceID, null);
			}
	
			TextView label =  (TextView) row.findViewById(R.id.xathletics_rosterrow_label);
			label.setText(getItem(position).getName());
			ImageView pic =   (ImageView) row.findViewById(R.id.xathletics_rosterrow_picIcon);
			// The tag is reset on each bind, so a recycled row carries its current player's URL.
			pic.setTag(getItem(position).getImageURL());

			imageLoader.displayImage(getItem(position).getImageURL(), getContext(), pic, smallSize);

			return context.getCustomRow(context, row);
		}
	}

	protected String getCurrentCodeSegmentIdentifier() {
		// Matched against submodule code identifiers so clicks on this screen's own tab are
		// ignored.
		return "athletics_roster";
	}
	
	

	
}
