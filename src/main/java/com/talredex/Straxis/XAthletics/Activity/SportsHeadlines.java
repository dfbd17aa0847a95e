/*
 * Shows a list of athletics news headlines for the game name and campus passed in the launching
 * intent. On each resume, retreiveFeed either reuses news the parser already holds and goes
 * straight to onFeedRetrevied(200), or builds a feed URL and starts a DownloadOrRetreiveTask,
 * giving it the shared parser and this activity as listener. onFeedRetrevied then shows a toast
 * for an empty result, shows dialog 1 for any other status, or binds CustomAdapter over the
 * parser's list. Tapping a row saves the list scroll state and opens NewsDetails; setList restores
 * that state the next time it runs.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class SportsHeadlines extends BaseFrameActivity implements
		OnFeedRetreivedListener, AdapterView.OnItemClickListener {
	/**
	 * Sent as the "c" query parameter, so 25 becomes "c=25".
	 */
	private static final int MAX_COUNT_OF_HEADLINES = 25;
	private ListView listview;
	private DownloadOrRetreiveTask downloadTask;
	private NewsFeedParser newsFeedParser;
	/**
	 * Used as the activity title and passed on to NewsDetails as "TitleBarName".
	 */
	String strGameName = null;
	/**
	 * Saved in onItemClick and restored in setList, so coming back from a detail screen keeps the
	 * scroll position.
	 */
	private Parcelable listState;
	static boolean finish_flag = false;
	private ImageLoader imageLoader;
	/**
	 * Comes from the intent extra, else the "u360prefs" preference, else "none".
	 */
	private String selectedCampusID;

	public SportsHeadlines() {
		// The parser is built once per instance, so its news list outlives repeated onResume
		// calls.
		newsFeedParser = new NewsFeedParser();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_athleticnews_main);
		imageLoader = new ImageLoader(this);
		Bundle extras = getIntent().getExtras();
		// The intent must carry an extras bundle, because it is used without a null check.
		strGameName = extras.getString("GameName");
		selectedCampusID = extras.getString("athleticsCampusID", getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none"));
		setActivityTitle(strGameName);
		listview = (ListView) findViewById(R.id.xathletics_newsmain_list);
		listview.setDividerHeight(1);

		Utils.enableFocusToList(this, listview);
		listview.setNextFocusRightId(R.id.xathletics_newsmain_list);
		setFocusFlowToBB(listview, R.id.xathletics_newsmain_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the return from NewsDetails. At that point the
		// parser usually still holds news, so no new download starts.
		retreiveFeed();
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// A null or empty news list is what triggers a network or cache fetch.
		if (newsFeedParser.getNews() != null
				&& newsFeedParser.getNews().size() != 0) {

			onFeedRetrevied(200);

		} else {

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("c", ((Integer) MAX_COUNT_OF_HEADLINES).toString()));
			// CampusId is left out both when the id is null and when it holds the "none" fallback.
			if( selectedCampusID != null && !selectedCampusID.equals("none")) {
				nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
			}
			String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, nvps);

			// The campus id is part of the cache key so each campus keeps its own copy; with no
			// campus id the key becomes "Athletics_News_none".
			downloadTask = new DownloadOrRetreiveTask(this,
					"Athletics_News_" + selectedCampusID, null, strFeedURL, newsFeedParser, false, this);
			downloadTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stays null when the feed came from the in-memory path and no task was ever created.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Unlike retreiveFeed, this skips the check on existing news and always starts a new task with
	 * the same URL parameters and cache key.
	 */
	protected void onNoDataDialogOKClicked() {
		progressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("c", ((Integer) MAX_COUNT_OF_HEADLINES).toString()));
		if( selectedCampusID != null && !selectedCampusID.equals("none")) {
			nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
		}
		String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, nvps);
		downloadTask = new DownloadOrRetreiveTask(this, "Athletics_News_" + selectedCampusID, null,
				strFeedURL, newsFeedParser, false, this);
		downloadTask.execute();
	}

	private void setList() {
		listview.setAdapter(new CustomAdapter(this, newsFeedParser.getNews(),
				R.layout.xathletics_common_news_row));
		listview.setOnItemClickListener(this);

		progressBar.setVisibility(View.GONE);
		if (listState != null)
			listview.onRestoreInstanceState(listState);
	}

	public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200) {
			// A 200 status with zero items shows a toast instead of an empty list.
			if (newsFeedParser.getNews().size() == 0) {
				// no news
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_news_none,
						Toast.LENGTH_LONG).show();
			} else {
				setList();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			// Any status other than 200 opens dialog 1 and no list is bound.
			showDialog(1);

		}
	}

	/**
	 * Items is the same list object the parser returns, so positions here match onItemClick's
	 * lookups.
	 */
	class CustomAdapter extends ArrayAdapter<News> {
		ArrayList<News> items;
		Activity context;
		int resource;
		String list;

		CustomAdapter(Activity context, ArrayList<News> items, int resource) {
			super(context, resource, items);
			this.context = context;
			this.items = items;
			this.resource = resource;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			// Rows are recycled, so padding and image visibility below must be set on every call,
			// not only for new rows.
			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
			}

			// Adjust size for the last row to ignore the bottom bar
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					// Leaves 40dp of space under the last row; for example, density 2.0 gives 80
					// px.
					int adjustSize = (int)(40 * ApplicationController.density);
					row.setPadding(0, 0, 0, adjustSize);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			if (((News) getItem(position)).isShowImage()) {
				if (((News) getItem(position)).getImageURL() != null) {
					ImageView imgNews = (ImageView) row
							.findViewById(R.id.xathletics_commonnews_imgNews);

					imgNews.setTag(((News) getItem(position)).getImageURL());
					imageLoader.displayImage( ((News) getItem(position)).getImageURL(),
							getContext(), imgNews ,new ImageLoader.ImageConfig() {
								@Override
								public boolean isFixAspect() {
									return false;
								}

								@Override
								public int getWidth() {

									// 60dp in pixels for the current display, e.g. 120 px at
									// density 2.0.
									return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
											60f, getResources().getDisplayMetrics());

								}

								@Override
								public int getHeight() {
									return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
											60f, getResources().getDisplayMetrics());

								}
							});
					// Set visible again because a recycled row may have had its image hidden by
					// the check below.
					imgNews.setVisibility(View.VISIBLE);
				}

			}
			TextView txtLabel = (TextView) row
					.findViewById(R.id.xathletics_commonnews_label);
			TextView txtDate = (TextView) row
					.findViewById(R.id.xathletics_commonnews_date);
			txtLabel.setText(((News) items.get(position)).getTitle());
			txtDate.setText(((News) items.get(position)).getDescription());

			// Hides the image for rows that opt out of images or have no image URL.
			if (!((News) getItem(position)).isShowImage() || ((News) getItem(position)).getImageURL() == null) {
				row.findViewById(R.id.xathletics_commonnews_imgNews).setVisibility(View.GONE);
			}

			// The base activity may wrap or replace the row; whatever it returns is what the list
			// shows.
			row = ((BaseActivity)context).getCustomRow(context, row);

			return (row);

		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Captured before leaving, so setList can restore the scroll position after onResume
		// reruns.
		listState = listview.onSaveInstanceState();
		Intent intent = new Intent(this, NewsDetails.class);
		// pos indexes the parser's list directly, which is the same list backing the adapter.
		intent.putExtra("Link", ((News) newsFeedParser.getNews().get(pos))
				.getLink());
		intent.putExtra("Des", ((News) newsFeedParser.getNews().get(pos))
				.getDescription());
		intent.putExtra("PubDate", ((News) newsFeedParser.getNews().get(pos))
				.getPubDate());
		intent.putExtra("Title", ((News) newsFeedParser.getNews().get(pos))
				.getTitle());
		intent.putExtra("imageThumbnailUrl", ((News) newsFeedParser.getNews().get(pos))
				.getImageURL());
		intent.putExtra("TitleBarName", strGameName);

		startActivityForResult(intent, 0);
		// Logs an analytics event with the article title after the detail screen is started.
		addTrackEvent("Athletics", "News Article Selected", ((News) newsFeedParser
				.getNews().get(pos)).getTitle(), 0);

	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// nothing
	}
}
