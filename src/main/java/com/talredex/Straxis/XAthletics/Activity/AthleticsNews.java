/*
 * Shows the news list for one sport, loaded by a DownloadOrRetreiveTask that fills a
 * NewsFeedParser and then calls onFeedRetrevied with a status code. onCreate reads the game name,
 * the sport ID and the schedule flag from the intent extras and wires the News/Schedule switch.
 * onResume either starts a download or, when the parser already holds news, reports status 200
 * itself so the list is rebuilt from memory. A non-200 status shows dialog 1, and its OK handler
 * repeats the same request. Tapping a row saves the list's scroll state and opens NewsDetails, and
 * setList restores that state when the list is rebuilt.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Model.News;
import com.talredex.Straxis.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * This class is used for Showing All News in XAthletics Directory
 * 
 *
 */
public class AthleticsNews extends BaseFrameActivity implements
		OnFeedRetreivedListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the most recently started download so that onDestroy can cancel it.
	 */
	private DownloadOrRetreiveTask downloadTask;
	private ListView listview;
	/**
	 * Overwritten in onCreate from the extras, so this default never takes effect.
	 */
	private boolean isAthleticsScheduleEnabled = true;
	String strGameName = null;
	int gamepostion = 0;
	boolean SportsList = false;
	/**
	 * Filled by the download task and read by the adapter and the click handler; because it lives
	 * as long as the activity, onResume can reuse its items instead of downloading again.
	 */
	private NewsFeedParser newsFeedParser = new NewsFeedParser();
	private ImageLoader imageLoader;
	private String strSportID;
	private Bundle extra;
	/**
	 * Set only when a row is tapped, so a scroll position is restored only after returning from a
	 * news article.
	 */
	private Parcelable listState;
	private boolean isAcessibilityEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.xathletics_scheduleevent_main);

		imageLoader = new ImageLoader(this);

		// Enable the Accessibility
		isAcessibilityEnabled = ApplicationController.isAccessibilityEnabled();

		// The activity needs extras; getExtras() returns null when the intent carries none, and
		// the next line would then throw.
		extra = getIntent().getExtras();
		// Bundle.getBoolean returns false for a missing key, which hides the switch.
		isAthleticsScheduleEnabled = extra.getBoolean("AthleticsScheduleEnabled");
		// Get the Game Name and SportID from Bundle
		strGameName = extra.getString("GameName");
		strSportID = extra.getString("SportID");

		// To get the Topbar styles
		Utils.setTopBarStyle(this, R.id.xathletics_schedulemain_leftHalftone,
				R.id.xathletics_schedulemain_leftShine);
		Utils.setTopBarStyle(this, R.id.xathletics_schedulemain_rightHalftone,
				R.id.xathletics_schedulemain_rightShine);

		setActivityTitle(strGameName);

		listview = (ListView) findViewById(R.id.xathletics_schedulemain_list);

		listview.setDividerHeight(1);

		Utils.enableFocusToList(this, listview);
		setFocusFlowToBB(listview, R.id.xathletics_schedulemain_list);

		// News/Schedule switch layout
		LinearLayout fulllayout = (LinearLayout) findViewById(R.id.xathletics_schedulemain_full_layout);
		fulllayout.setBackgroundColor(Color.BLACK);

		// The News/Schedule switch appears only when the schedule screen is enabled.
		if (!isAthleticsScheduleEnabled){
			fulllayout.setVisibility(View.GONE);
		}else{
			fulllayout.setVisibility(View.VISIBLE);
		}
		
		
		RelativeLayout newsLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_left_layout);
		RelativeLayout scheduleLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_right_layout);
		
		// The tab layout and its shine view share one listener, so a tap on either one opens the
		// schedule.
		scheduleLayout.setOnClickListener(ScheduleLayoutListener);
		findViewById(R.id.xathletics_schedulemain_rightShine)
				.setOnClickListener(ScheduleLayoutListener);

		// Without accessibility, this screen's tab gets straxis_blue and the other tab gets
		// hilite_blue, the reverse of ScheduleEvent.
		if (!isAcessibilityEnabled) {
			newsLayout.setBackgroundResource(R.color.straxis_blue);
			scheduleLayout.setBackgroundResource(R.color.hilite_blue);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		progressBar.setVisibility(View.VISIBLE);

		// The retry asks for the same sport and campus as onResume, and caches under the same key.
		SharedPreferences prefs = getSharedPreferences("u360prefs",
				Context.MODE_PRIVATE);
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		// A campus ID of "none" means no campus was chosen, so CampusId is added only for a real
		// ID.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("s", strSportID));
		if (!selectedCampusID.equals("none")) {
			nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
		}

		String strFeedURL = Utils.buildFeedUrl(this,
				R.string.athleticsNewsFeed, nvps);
		
		// The cache key joins campus and sport, so with no campus and sport "12" it is
		// "Athletics_News_none_12".
		downloadTask = new DownloadOrRetreiveTask(this,
				("Athletics_News_" + selectedCampusID + "_" + strSportID),
				null, strFeedURL, newsFeedParser, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shown before both paths; onFeedRetrevied hides it in every branch.
		progressBar.setVisibility(View.VISIBLE);

		SharedPreferences prefs = getSharedPreferences("u360prefs",
				Context.MODE_PRIVATE);
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");

		String strFeedURL;
		// Both branches send the sport as "s"; only a chosen campus adds CampusId.
		if (!selectedCampusID.equals("none")) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("s", strSportID));
			nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));

			strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed,
					nvps);
		} else {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("s", strSportID));

			strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed,
					nvps);
		}

		// The null check comes first so that size() is never called on null; when items already
		// exist, a synthetic 200 rebuilds the list without a network request.
		if (newsFeedParser.getNews() == null
				|| newsFeedParser.getNews().size() == 0) {
			downloadTask = new DownloadOrRetreiveTask(this,
					("Athletics_News_" + selectedCampusID + "_" + strSportID), null,
					strFeedURL, newsFeedParser, false, this);
			downloadTask.execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stays null if no download was ever started.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Method to set list to ListView and which add the custom view
	 */
	private void setList() {
		// A new adapter is built on every call, wrapping the parser's list directly, so list
		// positions match the parser's indexes.
		listview.setAdapter(new CustomAdapter(this, newsFeedParser.getNews(),
				R.layout.xathletics_common_news_row, "Game"));
		listview.setOnItemClickListener(this);

		// Without this restore, the rebuilt list would start at the top after returning from an
		// article.
		if (listState != null) {

			listview.onRestoreInstanceState(listState);

		}

	}

	/**
	 * Called when the news feed has been retrieved.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// 200 with items shows the list; 200 with no items shows a toast and clears the campus
		// choice; any other status opens dialog 1 for a retry.
		if (statusCode == 200) {
			if (newsFeedParser.getNews().size() > 0) {
				setList();
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_news_none,
						Toast.LENGTH_LONG).show();

				SharedPreferences prefs = getSharedPreferences("u360prefs",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				// Resetting to "none" makes the next request on either screen omit CampusId.
				edit.putString("athleticsCampusID", "none");
				// commit() writes the preference synchronously before the method returns.
				edit.commit();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}

	}

	/**
	 * This method is called when user clicks on the News List
	 * 
	 * @param: parent This refers to listview
	 * @param: view
	 * @param: position position of the clicked News
	 * @param: id id of the clicked News
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Saved before leaving so that setList can put the list back at the same place.
		listState = listview.onSaveInstanceState();

		Intent intent = new Intent(this, NewsDetails.class);
		// The position indexes the same list the adapter shows, so the tapped row and the item
		// sent to NewsDetails match.
		intent.putExtra("Link", ((News) newsFeedParser.getNews().get(position))
				.getLink());
		intent.putExtra("Des", ((News) newsFeedParser.getNews().get(position))
				.getDescription());
		intent.putExtra("PubDate",
				((News) newsFeedParser.getNews().get(position)).getPubDate());
		intent.putExtra("Title", ((News) newsFeedParser.getNews().get(position))
				.getTitle());
		intent.putExtra("imageThumbnailUrl",
				((News) newsFeedParser.getNews().get(position)).getImageURL());
		intent.putExtra("TitleBarName", strGameName);
		startActivityForResult(intent, 0);

		// Records the tap under the sport's name, using the article title as the label.
		this.addTrackEvent("Athletics", strGameName + " - News Article Selected",
				((News) newsFeedParser.getNews().get(position)).getTitle(), 0);
	}

	/**
	 * Keeps the same ArrayList that it hands to the superclass, so getItem(position) and
	 * items.get(position) return the same News.
	 */
	class CustomAdapter extends ArrayAdapter<News> {
		Activity context;
		int resource;
		ArrayList<News> items;
		String list;

		CustomAdapter(Activity context, ArrayList<News> newsItems,
				int textViewResourceId, String list) {
			super(context, textViewResourceId, newsItems);
			items = newsItems;
			this.context = context;
			resource = textViewResourceId;
			this.list = list;
		}

		/**
		 * Builds a news row with its title, description and optional
		 * thumbnail.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// Inflates a new row only when no recycled one is offered.
			if (convertView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
			}

			// Unless the wheel bottom bar is in use, the last row gets 40 dp of bottom padding (80
			// px at density 2.0). Every other row is reset to 0 because a recycled row may still
			// carry that padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					int bottomPadding = (int) (40 * ApplicationController.density);

					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			// A thumbnail is shown only when the item allows images and has a URL; otherwise the
			// view is hidden, which also clears images left on recycled rows.
			if (((News) getItem(position)).isShowImage()
					&& ((News) getItem(position)).getImageURL() != null) {

				final ImageView imgNews = (ImageView) row
						.findViewById(R.id.xathletics_commonnews_imgNews);

				imgNews.setTag(((News) getItem(position)).getImageURL());

				imageLoader.displayImage(((News) getItem(position)).getImageURL(),
						getContext(), imgNews, new ImageLoader.ImageConfig() {

							@Override
							public boolean isFixAspect() {
								return false;
							}

							@Override
							public int getWidth() {
								// Requests a 60 dp square, which is 120 px at density 2.0.
								return (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 60,
										getResources().getDisplayMetrics());
							}

							@Override
							public int getHeight() {
								return (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 60,
										getResources().getDisplayMetrics());
							}

						}, true, -1);

				imgNews.setVisibility(View.VISIBLE);
			} else {
				row.findViewById(R.id.xathletics_commonnews_imgNews)
						.setVisibility(View.GONE);
			}

			TextView txtLabel = (TextView) row
					.findViewById(R.id.xathletics_commonnews_label);
			TextView txtDate = (TextView) row
					.findViewById(R.id.xathletics_commonnews_date);

			// The title goes in the label, and the description goes in the view whose ID says
			// date.
			txtLabel.setText(items.get(position).getTitle());

			txtDate.setText(items.get(position).getDescription());

			// The finished row passes through the base activity's getCustomRow before it is
			// returned.
			return ((BaseActivity) context).getCustomRow(context, row);
		}

	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Back simply closes the screen.
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	// Listener for Schedule Layout
	private View.OnClickListener ScheduleLayoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the same extras on and finishes this screen, so the two tabs replace each
			// other instead of stacking.
			Intent intent = new Intent(AthleticsNews.this, ScheduleEvent.class);
			intent.putExtras(extra);
			startActivityForResult(intent, 0);
			finish();
		}
	};
}
