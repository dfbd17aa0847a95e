/*
 * Shows the sport categories from the athletics category feed, filtered by campus when one is
 * chosen, and opens a detail screen picked from each category's news, schedule, roster and
 * image-grid flags. onResume calls retreiveFeed, which reuses the parsed categories or starts a
 * download whose callback onFeedRetrevied fills the list through setList. The campus ID comes from
 * the intent, else from the "u360prefs" preferences. The forward button opens
 * AthleticsCampusChooser; when it returns, the parser is dropped and the feed reloads for the new
 * campus, with isFromChooser keeping onResume from starting a second load.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Model.Category;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsSchedule;
import com.talredex.Straxis.XAthletics.Parser.CategoryFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Athletics class displays the list View of Different categories of Sports 
 * here user can choose different Categories like Basketball for their games and scores.
 */
public class Athletics extends BaseRetrieveListActivity {

	public static final String TAG = "Athletics";

	/**
	 * Row labels in display order; when the headlines row is shown it sits at index 0, so category
	 * i is at row i+1, which onListItemClick undoes.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	private ArrayList<SubModuleData.SubModule> subModuleItems;

	private CategoryFeedParser categoryFeedParser;

	private boolean isScheduleDisabled = false;

	private boolean isNewsDisabled = false;

	private boolean isAthleticsLandingEnabled = false;

	private String selectedCampusID;

	static boolean finish_flag = false;

	private boolean showSchedule = false;

	private boolean showHeadlines = false;

	private boolean isFromChooser = false;

	/**
	 * Request code for the campus chooser; the chooser also returns this same value as its result
	 * code once a campus is saved, and onActivityResult checks both.
	 */
	private static final int REQUEST_ATHLETICS_CHOOSER = 1001;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("Title");
		showSchedule = getResources().getBoolean(R.bool.showSchedule);

		if (title == null) {
			title = getResources().getString(R.string.athleticsheading);
		}

		setText(title);

		subModuleItems = getIntent().getParcelableArrayListExtra("topNavModules");

		// When landing mode is on, setList hides both the headlines row and the Campuses button.
		isAthleticsLandingEnabled = getIntent().getExtras().getBoolean("athleticslanding");

		// Campus precedence is intent extra, then saved preference, then "none", which
		// retreiveFeed treats as no campus.
		selectedCampusID = getIntent().getExtras().getString("athleticsCampusID", getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none"));
		
		isFromChooser = false;

	}

	/**
	 * Used to display the List of Cagtegories of Games on the UI
	 */
	@Override
	protected void setList() {

		isScheduleDisabled = categoryFeedParser.isScheduleDisabled();

		isNewsDisabled = categoryFeedParser.isNewsDisabled();

		showSchedule = getResources().getBoolean(R.bool.showSchedule);

		list.clear();

		// The headlines row needs landing mode off, news not disabled feed-wide and more than one
		// category; e.g. three categories with news on give four rows.
		showHeadlines = (!isAthleticsLandingEnabled && !(isNewsDisabled) && (categoryFeedParser.getCategories().size() > 1));
		

		if (showHeadlines) {
			list.add("Sports Headlines");
		}

		for (int i = 0; i < categoryFeedParser.getCategories().size(); i++) {
			list.add(categoryFeedParser.getCategories().get(i).getName());
		}

		listView.setAdapter(new CustomAdapter(this, R.layout.xathletics_athletics_row, list));
		listView.setVisibility(View.VISIBLE);

		// The Campuses forward button appears only when the feed lists at least two campuses and
		// landing mode is off.
		if (categoryFeedParser.getCampuses() != null) {
			if (categoryFeedParser.getCampuses().size() > 1 && !isAthleticsLandingEnabled) {

				forwardTextView.setText("Campuses");
				forwardTextView.setVisibility(View.VISIBLE);
				forwardButton.setVisibility(View.VISIBLE);
			}
		}

		setListPositon();

	}

	/**
	 * Used to retreive the Data from Server
	 */
	@Override
	protected void onResume() {

		
		super.onResume();

        // After the chooser returns, onActivityResult runs first and has already started the
        // reload, so this skips a duplicate.
        if (!isFromChooser) retreiveFeed();
		
		

	}

	/**
	 * Used to retreive the feeds from the Server for displaying the Categories of Category List
	 */
	@Override
	protected void retreiveFeed() {

		progressBar.setVisibility(View.VISIBLE);

		String url;

		// With no campus the URL carries no CampusId parameter.
		if ((selectedCampusID != null) && (!selectedCampusID.equals("none"))) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("CampusId", selectedCampusID));
			url = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed, nameValuePairs);


		}
		else url = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed);


		// Already parsed categories are reused without a download and sent through the same
		// success path as a 200 response; onActivityResult nulls the parser to force a new
		// download.
		if ((categoryFeedParser != null) && (categoryFeedParser.getCategories().size() != 0)) {


			onFeedRetrevied(200);



		} else {

			categoryFeedParser = new CategoryFeedParser();

			// The cache key includes the campus ID, so each campus is cached separately; no campus
			// gives the key "Athletics_none".
			downloadTask = new DownloadOrRetreiveTask(this, "Athletics_" + selectedCampusID, null, url, categoryFeedParser, false, this);

			downloadTask.execute();



		}
	}

	
	/**
	 * Used when any item on the list is selected and depending on the category selected 
	 * we will go to different class to display the respective views for that catergory
	 * 
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		String ListItem = list.get(position).toString().trim();
		Log.e("ATHLETICS", ListItem);
		Log.e("ATHLETICS", Integer.toString(position));
		Intent intent = new Intent();

		
		intent.putExtra("GameName", list.get(position).toString().trim());
		
		int listClickedPosition = position;
        
		// Matched case-insensitively against the sportsheading string resource, so the literal
		// "Sports Headlines" row from setList opens SportsHeadlines only if that resource has the
		// same text.
		if (list.get(position).toString().trim().equalsIgnoreCase(getResources().getString(R.string.sportsheading))) {
			intent.setClass(this, SportsHeadlines.class);

		} else {
			// Shifts past the headlines row; e.g. tapping row 2 selects category 1.
			if (showHeadlines) {
				listClickedPosition = position - 1;
				intent.putExtra("SportID", categoryFeedParser.getCategories().get(position - 1).getSportID());
			} else {
				intent.putExtra("SportID", categoryFeedParser.getCategories().get(position).getSportID());
			}

			// subModuleItems may be null, so check before filtering.
			if (subModuleItems != null) filterSubModuleItems(subModuleItems, categoryFeedParser.getCategories().get(listClickedPosition));

			// filterSubModuleItems changed the items of this same list in place, so the modules
			// passed on match the chosen category.
			intent.putParcelableArrayListExtra("topNavModules", subModuleItems);

			// Check whether the schedule is disabled
			if (!(categoryFeedParser.isScheduleDisabled()) || showSchedule) {
				// The schedule counts as enabled when the category enables it or the showSchedule
				// resource forces it.
				intent.putExtra("AthleticsScheduleEnabled", categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled() || showSchedule);
			}
			// Check whether the news is disabled
		    if (!(categoryFeedParser.isNewsDisabled()) ) {
			intent.putExtra("AthleticsNewsEnabled", categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled());
		    }
			// Without sub modules only ScheduleEvent or AthleticsNews are used; with them, news
			// wins, then schedule, roster and image grid, and a category with all four off still
			// falls through to SportsNews.
			if (subModuleItems == null) {
				if (!(categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled())) {
					intent.setClass(this, ScheduleEvent.class);
				} else {					
					intent.setClass(this, AthleticsNews.class);
				}
			} else if (!(categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled())
					&& (categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled() || showSchedule)) {
				intent.setClass(this, SportsSchedule.class);
			} else if (!(categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled())
					&& !(categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled())
					&& (categoryFeedParser.getCategories().get(listClickedPosition).isRosterEnabled())) {
				intent.setClass(this, SportsRoster.class);
			}

			else if (!(categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled())
					&& !(categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled())
					&& !(categoryFeedParser.getCategories().get(listClickedPosition).isRosterEnabled())
					&& (categoryFeedParser.getCategories().get(listClickedPosition).isImageGridEnabled())) {
				intent.setClass(this, SportsImageGrid.class);
			} else {
				intent.setClass(this, SportsNews.class);
			}

		}

		// Request code 0 is ignored by onActivityResult, so returning from a detail screen reloads
		// nothing.
		startActivityForResult (intent, 0);


		addTrackEvent("Athletics", "Selected " + list.get(position).toString().trim(), list.get(position).toString().trim(), 0);
	}

	/**
	 * Sets each known sub module's enabled flag from the category; modules with other identifiers
	 * keep their flag, and the schedule module honours the showSchedule override like the intent
	 * extra does.
	 */
	private void filterSubModuleItems(ArrayList<SubModuleData.SubModule> subModuleItems, Category category) {

		for (SubModuleData.SubModule subModule : subModuleItems) {
			if (subModule.getCodeIdentifier().equals("athletics_news")) {
				subModule.setEnabled(category.isNewsEnabled());
			} else if (subModule.getCodeIdentifier().equals("athletics_photos")) {
				subModule.setEnabled(category.isImageGridEnabled());
			} else if (subModule.getCodeIdentifier().equals("athletics_roster")) {
				subModule.setEnabled(category.isRosterEnabled());                                                 
			} else if (subModule.getCodeIdentifier().equals("athletics_schedule")) {
				subModule.setEnabled(category.isScheduleEnabled() || showSchedule);
			}
		}

	}

	/**
	 * Once the Data is retreived from the Server this method is called.
	 * 
	 * @param statusCode
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// Clearing the flag lets later onResume calls reach retreiveFeed again, which then reuses
		// the parsed categories.
		isFromChooser = false;
		if (statusCode == 200) {

			// An empty feed keeps the previous list unchanged and only shows a toast.
			if ((categoryFeedParser.getCategories().size() == 0)) {
				progressBar.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "No Items Found", Toast.LENGTH_SHORT).show();
			} else {	
				setList();
				progressBar.setVisibility(View.GONE);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			// Any non-200 status hides the spinner and shows dialog 1.
			showDialog(1);
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, AthleticsCampusChooser.class);
		intent.putParcelableArrayListExtra("campuses", categoryFeedParser.getCampuses());
		startActivityForResult(intent, REQUEST_ATHLETICS_CHOOSER);


	}

	/**
	 * Used when returning from the campus chooser
	 * This is used to refresh the data again
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check which request we're responding to
		if (requestCode == REQUEST_ATHLETICS_CHOOSER) {
			// the chooser answers with the request code once a campus is stored
			if (resultCode == REQUEST_ATHLETICS_CHOOSER) {
				// The chooser sends back no data, so the new campus is read from the preference it
				// just wrote.
				selectedCampusID = getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none");

				// The old campus's rows are hidden until the reload calls setList.
				listView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				
				// Nulling the parser makes retreiveFeed download instead of reusing the previous
				// campus's categories.
				categoryFeedParser = null;
				
				// Set before retreiveFeed so the onResume that follows this callback does not load
				// again.
				isFromChooser = true;
				retreiveFeed();


			}

		}
	}




	/**
	 * Custom Array Adapter inorder to display the List of Categories of Sports 
	 * in the respective row as per the UI.
	 *
	 */
	class CustomAdapter extends ArrayAdapter<String> {

		int resourceID;

		public CustomAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;

		}

		public View getView(int position, View convertView, ViewGroup parent) {


			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
			}

			// The last row gets 40 dp of bottom padding, e.g. 80 px at density 2.0, except with
			// the wheel bottom bar; other rows are reset to zero because convertView may be a
			// recycled last row.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {

					int bottomPadding = (int)(40 * ApplicationController.density);
					convertView.setPadding(0, 0, 0, bottomPadding);
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}

			TextView label = (TextView) convertView.findViewById(R.id.xathletics_row_label);

			// Labels are trimmed here as in onListItemClick, so the shown text and the text
			// compared there agree.
			label.setText(((String) getItem(position)).toString().trim());



			return context.getCustomRow(context, convertView);
		}
	}

}
