/*
 * Shows a directory of admissions counselors and lets the user search it by a typed zip code or by
 * the device's current location. On resume with an empty list, the activity loads the counselor
 * feed through a CounselorFeedParser, downloading only when the parser holds no counselors. It
 * then posts to a Handler that fills either a ListView or a GridView, chosen by a boolean
 * resource. Searches run a RetreiveCounselorTask whose results return through
 * onCounselorsRetreived, where the isSearchMode flag decides whether they become the directory or
 * open a results or details screen. Both lists are also stored in the shared CounselorListHolder
 * instance.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Admissions.Counselor.CounselorListAdapter;
import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.OnCounselorRetreivedListener;
import com.talredex.Straxis.Admissions.Counselor.Parser.CounselorFeedParser;
import com.talredex.Straxis.Admissions.Counselor.RetreiveCounselorTask;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.LocationAcquirer.LocationAcquirer;
import com.talredex.Straxis.LocationAcquirer.LocationDialogListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class FindCounselor extends BaseFrameActivity implements LocationDialogListener,
		OnCounselorRetreivedListener, OnFeedRetreivedListener {

	protected static final String TAG = "FindCounselor";

	private static final int MESSAGE_GOOD_DATA = 1;
	private static final int MESSAGE_NO_DATA = 2;
	private static final int MESSAGE_GOOD_SEARCH = 3;
	private static final int MESSAGE_EMPTY_SEARCH = 4;
	/**
	 * This value is also 3, like MESSAGE_GOOD_SEARCH, but the two never meet: one is a showDialog
	 * id and the other is a handler message code.
	 */
	private static final int DIALOG_NO_NET = 3;
	/**
	 * Request code used when the no-location dialog opens the system location settings.
	 */
	private static final int LOCATION_SETTINGS = 999;
	protected static final int DIALOG_NO_LOCATION = 2;
	private static final int REQUEST_REFINE_SEARCH = 100;

	private DownloadOrRetreiveTask downloadtask;
	private String strTitle;
	private EditText searchtext;
	private ImageView searchicon;
	private ArrayList<Counselor> counselors;
	private GridView gridview;
	private ListView list;
	/**
	 * Both search paths set this to true, and nothing in this class sets it back to false. So once
	 * a search has started, every later onCounselorsRetreived result is treated as a search
	 * result.
	 */
	private boolean isSearchMode;
	private LocationAcquirer locationAcquirer;
	private String direction_lat, direction_lng;
	private RetreiveCounselorTask retreiveTask;
	private CounselorAdapter counselorAdapter;
	private boolean showListView;
	private ImageLoader imageLoader;
	protected CounselorFeedParser counselorParser;
	private RelativeLayout customSearchBar;
	private Button customSearchButton;
	private View searchBarLayout;

	/**
	 * Scroll state that setList restores into the ListView whenever it is non-null.
	 */
	protected Parcelable listState;

	private DownloadOrRetreiveTask downloadTask;

	private ArrayList<Counselor> searchResult;

	/**
	 * Asks LocationAcquirer for a position; the answer arrives through onSuccess, onError or
	 * onLocationNotAllowed.
	 */
	protected View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View v) {
			locationAcquirer.getLocation(true);
		}
	};

	/**
	 * Serves both the grid and the list. Both show the counselors field in the same order, so the
	 * clicked position indexes straight into that list.
	 */
	private AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(FindCounselor.this, CounselorDetails.class);

			String guid = counselors.get(position).getIServGUID();
			intent.putExtra("counselorGuid", guid);
			intent.putExtra("fromGrid", true);

			startActivityForResult(intent, 0);

			// The analytics event is sent after the details screen has been launched, labelled
			// with the counselor's full name.
			addTrackEvent("Admissions", "Selected Counselor", counselors.get(position).getFullName(), 0);

		}
	};

	/**
	 * Created in a field initializer with the no-argument constructor, so it is bound to the
	 * activity's main looper. Results posted here update views on the UI thread, after the posting
	 * callback has returned.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GOOD_DATA:
				// The resource read in onCreate decides once whether the directory is shown as a
				// list or as a grid of photos.
				if (showListView) {
					setList();
					list.setOnItemClickListener(gridListener);
				} else {
					gridview.setVisibility(View.VISIBLE);
					Log.d(TAG, "counselors size " + counselors.size());
					gridview.setAdapter(new CounselorListAdapter(FindCounselor.this, counselors,
							imageLoader));
					gridview.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								bb.refreshView();
							}
						}
					});
					gridview.setOnItemClickListener(gridListener);
				}

				// The standard search bar shows only when the feed enables search and
				// accessibility is off. The custom-search check below runs afterwards and
				// overrides it, hiding the standard bar and showing the custom bar with the feed's
				// label.
				if (counselorParser.isSearchEnabled()) {
					if (!ApplicationController.isAccessibilityEnabled())
						searchBarLayout.setVisibility(View.VISIBLE);						
					else
						searchBarLayout.setVisibility(View.GONE);
				} else
					searchBarLayout.setVisibility(View.GONE);
				
				if(counselorParser.isCustomSearchEnabled()) {
					searchBarLayout.setVisibility(View.GONE);
					customSearchBar.setVisibility(View.VISIBLE);
					customSearchButton.setText(counselorParser.getCustomSearchLabel());
				}

				break;

			case MESSAGE_NO_DATA:
				// no data
				Toast.makeText(FindCounselor.this, "No counselors found", Toast.LENGTH_LONG).show();
				break;
			case MESSAGE_GOOD_SEARCH:

				// More than one hit opens CounselorSearchList with the box text as searchQuery;
				// exactly one hit opens that counselor's details directly. This message is sent
				// only for a non-empty list, so index 0 exists.
				if (searchResult.size() > 1) {
					Intent intent = new Intent(FindCounselor.this, CounselorSearchList.class);
					intent.putExtra("searchQuery", searchtext.getText().toString());
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(FindCounselor.this, CounselorDetails.class);

					String guid = searchResult.get(0).getIServGUID();
					intent.putExtra("counselorGuid", guid);

					startActivityForResult(intent, 0);
				}

				break;
			case MESSAGE_EMPTY_SEARCH:
				Toast.makeText(FindCounselor.this, "No counselors found", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Photo size for list rows: 50 by 65 by default, 75 by 98 on high resolution and 38 by 49 on
	 * low resolution, roughly 1.5 and 0.75 times the default. High resolution is checked first, so
	 * it wins if both flags are set.
	 */
	private ImageLoader.ImageConfig counselorSize = new ImageLoader.ImageConfig() {

		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getHeight() {
			int height = 65;
			if (ApplicationController.isHighResolution) {
				height = 98;
			} else if (ApplicationController.isLowResolution) {
				height = 49;
			}
			return height;
		}

		@Override
		public int getWidth() {
			int width = 50;
			if (ApplicationController.isHighResolution) {
				width = 75;
			} else if (ApplicationController.isLowResolution) {
				width = 38;
			}
			return width;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.admissions_counselor_findcounselor_main);
		// A "Title" extra replaces the default heading when present.
		strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null) {
			setActivityTitle(R.string.findcounselorheading);
		} else {
			setActivityTitle(strTitle);
		}

		showListView = getResources().getBoolean(R.bool.showCounselorList);
		imageLoader = new ImageLoader(this);

		counselorParser = new CounselorFeedParser();

		// Starts empty so that the isEmpty check in onResume triggers the first feed load.
		counselors = new ArrayList<Counselor>();
		gridview = (GridView) findViewById(R.id.admissions_findcounselor_main_grid);
		list = (ListView) findViewById(R.id.admissions_findcounselor_main_list);

		// Under accessibility the list draws its selector on top and gets focus handling, so the
		// focused row stays visible.
		if (ApplicationController.isAccessibilityEnabled()) {
			list.setSelector(R.drawable.selector_background);
			list.setDrawSelectorOnTop(true);
			Utils.enableFocusToList(context, list);

			this.setFocusFlowToBB(gridview, R.id.admissions_findcounselor_main_grid);
			this.setFocusFlowToBB(list, R.id.admissions_findcounselor_main_list);
		}

		searchtext = (EditText) findViewById(R.id.admissions_findcounselor_main_searchtext);
		searchicon = (ImageView) findViewById(R.id.admissions_findcounselor_main_searchicon);
		customSearchButton = (Button) findViewById(R.id.admissions_findcounselor_main_searchList);
		customSearchBar = (RelativeLayout) findViewById(R.id.admissions_findcounselor_main_customSearchBar);
		
		// Opens CounselorCustomSearch, passing the custom search data that the parser collected
		// from the feed.
		findViewById(R.id.admissions_findcounselor_main_searchList).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FindCounselor.this, CounselorCustomSearch.class);
				i.putExtra("searchdatas", counselorParser.getCustomSearchData());
				startActivityForResult(i, 0);
			}
		});
		
		// Opens RefineSearch, telling it which screen called it, under REQUEST_REFINE_SEARCH.
		findViewById(R.id.admissions_findcounselor_main_advancedButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FindCounselor.this, RefineSearch.class);
				i.putExtra("calledfrom", "FindCounselor");
				startActivityForResult(i,REQUEST_REFINE_SEARCH);
			}
		});
		
		isSearchMode = false;

		locationAcquirer = new LocationAcquirer(this, this);

		findViewById(R.id.admissions_findcounselor_main_searchGps).setOnClickListener(searchListener);

		// The keyboard's search action and the search icon both lead to performSearch. Other
		// editor actions return false so their default handling still runs.
		searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				} else {
					return false;
				}
			}
		});

		searchicon.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				performSearch();
			}
		});

		// Numeric keyboard, because performSearch sends the text as a zip code.
		searchtext.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchtext.setCursorVisible(true);
		searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBarLayout = findViewById(R.id.admissions_findcounselor_main_searchbar);
		// INVISIBLE keeps the bar's space until the handler decides its visibility once data
		// arrives; under accessibility it is removed entirely. The soft keyboard also starts
		// hidden.
		searchBarLayout.setVisibility(View.INVISIBLE);
		if (ApplicationController.isAccessibilityEnabled())
			searchBarLayout.setVisibility(View.GONE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	/**
	 * Builds the dialogs requested through showDialog, keyed by id; unknown ids return null. The
	 * no-network Ok button closes the whole activity. The no-location dialog offers the location
	 * settings screen, under LOCATION_SETTINGS, or Close.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_NO_NET:
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
			dialog = builder.create();
			break;

		case DIALOG_NO_LOCATION:
			builder.setIcon(R.drawable.icon).setTitle("Location Unavailable")
					.setMessage(getResources().getString(R.string.gps_message))
					.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									LOCATION_SETTINGS);
						}
					}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							dialog.dismiss();
						}
					});

			dialog = builder.create();
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Cancels the most recent search task, if one was started, and empties the image loader's
	 * cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (retreiveTask != null) {
			retreiveTask.cancel(true);
		}
		imageLoader.clearCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads only while the list is empty, so returning from the details or search screens keeps
	 * the current directory. If the feed produced no counselors, each resume tries again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (counselors != null && counselors.isEmpty())
			retreiveFeed();

	}

	/**
	 * The parser lives as long as the activity. If it already holds counselors, the download is
	 * skipped and onFeedRetrevied is called directly with 200. Otherwise DownloadOrRetreiveTask
	 * fetches the feed URL into the parser and reports back through onFeedRetrevied.
	 */
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if (counselorParser != null && counselorParser.getCounselors().isEmpty()) {
			downloadtask = new DownloadOrRetreiveTask(FindCounselor.this, "counselors", null,
					Utils.buildFeedUrl(this, R.string.counselorFeed), counselorParser,
					false, this);
			downloadtask.execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	/**
	 * Hides the keyboard and starts a zip search with the box text exactly as typed; empty text is
	 * not checked. Each call replaces retreiveTask with a new task.
	 */
	private void performSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		String searchString = searchtext.getText().toString();

		isSearchMode = true;
		progressBar.setVisibility(View.VISIBLE);
		retreiveTask = new RetreiveCounselorTask(this, this);
		retreiveTask.setZip(searchString);
		retreiveTask.execute();
	}

	/**
	 * Creates a fresh adapter over the current counselors field, shows the list and reapplies any
	 * saved scroll position.
	 */
	private void setList() {
		counselorAdapter = new CounselorAdapter();
		list.setAdapter(counselorAdapter);
		Utils.enableFocusToList(this, list);
		list.setVisibility(View.VISIBLE);
		if (listState != null) {
			list.onRestoreInstanceState(listState);
		}
	}

	/**
	 * A status code of -1 shows the no-network dialog unless the activity is finishing. Otherwise
	 * the results are stored in the field and the holder before the message is sent, so the
	 * handler reads the new list.
	 */
	@Override
	public void onCounselorsRetreived(ArrayList<Counselor> counselors, int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != -1) {
			if (!isSearchMode) {
				CounselorListHolder.getInstance().setCounselors(counselors);

				this.counselors = counselors;
				if (counselors.size() > 0) {
					handler.sendEmptyMessage(MESSAGE_GOOD_DATA);
				} else {
					handler.sendEmptyMessage(MESSAGE_NO_DATA);
				}
			} else {
				CounselorListHolder.getInstance().setSearchResults(counselors);
				searchResult = counselors;
				if (searchResult.size() > 0) {
					handler.sendEmptyMessage(MESSAGE_GOOD_SEARCH);
				} else {
					handler.sendEmptyMessage(MESSAGE_EMPTY_SEARCH);
				}
			}
		} else {
			if (!isFinishing()) {
				showDialog(DIALOG_NO_NET);
			}
		}
	}

	@Override
	public void onCancel() {

	}

	/**
	 * Shows the no-location dialog, which includes a shortcut to the location settings screen.
	 */
	@Override
	public void onError() {
		if (!isFinishing()) {
			showDialog(DIALOG_NO_LOCATION);
		}
	}

	/**
	 * A one-off dialog with only a Close button. It is shown directly rather than through
	 * showDialog, so a new one is built on every call.
	 */
	@Override
	public void onLocationNotAllowed() {
		Dialog alert = new AlertDialog.Builder(FindCounselor.this).setIcon(R.drawable.icon)
				.setTitle("Location Unavailable")
				.setMessage(getResources().getString(R.string.gps_message))
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();

		alert.show();
	}

	/**
	 * Moves to the UI thread before touching progressBar. String concatenation turns the
	 * coordinates into text, so a latitude of 40.5 becomes "40.5". Any exception is only printed,
	 * which leaves the progress bar showing.
	 */
	@Override
	public void onSuccess(final Location location) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					direction_lng = "" + location.getLongitude();
					direction_lat = "" + location.getLatitude();

					isSearchMode = true;
					progressBar.setVisibility(View.VISIBLE);
					retreiveTask = new RetreiveCounselorTask(FindCounselor.this, FindCounselor.this);
					retreiveTask.setLatitude(direction_lat);
					retreiveTask.setLongitude(direction_lng);
					retreiveTask.execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	/**
	 * Reached from the download task or directly from retreiveFeed. A status of 200 publishes the
	 * parser's counselors and posts GOOD_DATA or NO_DATA. The progress bar is hidden right after
	 * posting, before the handler has run.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200) {
			
			if (counselorParser.isCustomSearchEnabled()) {
				searchBarLayout.setVisibility(View.GONE);
				customSearchBar.setVisibility(View.VISIBLE);
				customSearchButton.setText(counselorParser.getCustomSearchLabel());
			}
			
				CounselorListHolder.getInstance().setCounselors(counselorParser.getCounselors());
				counselors = counselorParser.getCounselors();
			
				if (counselors.size() > 0) {
					handler.sendEmptyMessage(MESSAGE_GOOD_DATA);
				} else {
					handler.sendEmptyMessage(MESSAGE_NO_DATA);
				}
				progressBar.setVisibility(View.GONE);

		} else {
			if (!isFinishing()) {
				showDialog(DIALOG_NO_NET);
			}
		}
	}

	/**
	 * Reads the counselors field on every call, so it always follows whichever list the field
	 * currently points to. Every row reports an id of 0.
	 */
	private class CounselorAdapter extends BaseAdapter {
		// constructor
		public CounselorAdapter() {

		}

		public Object getItem(int position) {
			return counselors.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public int getCount() {
			return counselors.size();
		}

		/**
		 * Reuses the recycled row when one is given and inflates the search-list row layout
		 * otherwise. The photo's URL is set as the view's tag before displayImage is called. The
		 * row is finally passed through getCustomRow before being returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			LayoutInflater inflater;

			if (row == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.admissions_counselor_counselorsearchlist_row, null);
			}

			Counselor counselor = counselors.get(position);

			TextView tvCounselorName = (TextView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorName);
			tvCounselorName.setText(counselor.getFullName());

			TextView tvCounselorTitle = (TextView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorTitle);
			tvCounselorTitle.setText(counselor.getTitle());

			TextView tvCounselorRegion = (TextView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorRegion);
			tvCounselorRegion.setText(counselor.getSubTitle());

			ImageView imgCounselor = (ImageView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorPhoto);

			final String url = counselor.getImgProfile();
			imgCounselor.setTag(url);
			imageLoader.displayImage(url, FindCounselor.this, imgCounselor, counselorSize);

			return context.getCustomRow(context, row);
		}

	}

}
