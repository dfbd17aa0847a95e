/*
 * Shows an organization's contacts as an alphabetically sectioned list. It either loads the whole
 * directory when the screen resumes or waits for a typed search of at least three characters. Both
 * retrieveFeed variants install a fresh DirectoryFeedParser in feedParser and start a
 * DownloadOrRetreiveTask; their callbacks drop any response whose parser has since been replaced,
 * then hand over to setList. setList sorts the contacts, records header positions in
 * insertionPoints through findSectionCount, and gives both to CustomListAdapter, which interleaves
 * letter headers with contact rows. isSearchMode and the cancel button's state are shared by the
 * search handlers, the text watcher and the download callbacks.
 */
package com.talredex.Straxis.Directory.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.Straxis.Directory.Parser.DirectoryFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Class for showing list of contacts in an organization */
public class Directory extends BaseFrameActivity implements OnFeedRetreivedListener{

	private final static String TAG = "Directory";

	/**
	 * Maps a list position to the letter of the section header shown there. setList clears and
	 * refills it on every load, and the adapter reads the same map.
	 */
	private LinkedHashMap<Integer, Character> insertionPoints = new LinkedHashMap<Integer, Character>();
	private DirectoryFeedParser feedParser = new DirectoryFeedParser();
	/**
	 * Set in onCreate from the showWholeDirectory string resource. When it is false and
	 * accessibility is off, the list stays hidden until a search is run.
	 */
	private boolean isShowWholeDirectory;
	private boolean isSearchMode;		// To check if it is search mode
	private EditText searchText;
	private TextView backgroundTextView;
	private ImageView cancelButton;
	private ImageView imgSearch;
	private ListView list;
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Scroll state saved when a contact is opened and reapplied by setList after the next load.
	 */
	protected Parcelable listState;

	private CustomListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.directory_directory_main);
		list = (ListView) findViewById(R.id.directory_main_listview);
		cancelButton = (ImageView) findViewById(R.id.directory_main_imgDelete);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search mode is cleared before the field is emptied, so the text watcher does not
				// reload as well. A new parser is installed before reloading because retrieveFeed
				// downloads only when the current parser holds no data.
				isSearchMode = false;
				searchText.setText("");
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				if (!isShowWholeDirectory && !ApplicationController.isAccessibilityEnabled())
					list.setVisibility(View.INVISIBLE);
				else {
					feedParser = new DirectoryFeedParser();
					retrieveFeed();
				}
			}
		});
		// With accessibility on, focus moves between the top bar's left arrow and the list in both
		// directions.
		if (ApplicationController.isAccessibilityEnabled()) {
			list.setNextFocusLeftId(R.id.common_topbar_leftarrow);
			setFocusFlowToBB(list, R.id.directory_main_listview);
			leftarrow.setNextFocusRightId(R.id.directory_main_listview);
			findViewById(R.id.directory_main_autolayout).setVisibility(View.GONE);
		}
		Utils.enableFocusToList(this, list);
		list.setTextFilterEnabled(true);
		searchText = (EditText) findViewById(R.id.directory_main_searchText);
		searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Under accessibility, a tap on the field runs the search at once, without the
				// three-character minimum that the other search paths enforce.
				if (ApplicationController.isAccessible) {
					retrieveFeed(searchText.getText().toString());
				}
			}
		});
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setCursorVisible(true);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only when a search actually starts. Short input shows a toast and
				// returns false, so the action is reported as unhandled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (searchText.getText().toString().length() >= 3) {
						retrieveFeed(searchText.getText().toString());
						return true;
					} else {
						Toast.makeText(Directory.this, "Please enter 3 or more characters to search", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				return false;
			}
		});
		searchText.addTextChangedListener(new SearchTextWatcher());
		progressBar.setVisibility(View.GONE);
		backgroundTextView = (TextView) findViewById(R.id.directory_main_searchDirectory);
		imgSearch = (ImageView) findViewById(R.id.directory_main_searchicon);
		imgSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addTrackEvent(TAG, "Directory Searched", "Search", 0);
				if (searchText.getText().toString().length() >= 3) {
					retrieveFeed(searchText.getText().toString());
				} else {
					Toast.makeText(Directory.this, "Please enter 3 or more characters to search", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		// The caller may pass a "Title" extra; otherwise the default directory header is used. The
		// same text also serves as the title's content description.
		String title = getIntent().getStringExtra("Title");
		if(title == null)
			title = getResources().getString(R.string.directoryheader);
		setActivityTitle(title);
		titleTextView.setContentDescription(title);
		if (getResources().getString(R.string.showWholeDirectory).equalsIgnoreCase("true"))
			isShowWholeDirectory = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		cancelButton.setEnabled(true);
		// Without the whole-directory option, the screen opens ready for typing. Otherwise the
		// list is loaded, which does nothing when the parser already holds contacts, for example
		// on return from ContactDetails.
		if (!isShowWholeDirectory && !ApplicationController.isAccessibilityEnabled()) {
			// Show the soft keyboard so the user can search right away
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			searchText.requestFocus();
		} else
			retrieveFeed();
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the full-directory download after the no-data dialog is dismissed with OK.
		this.retrieveFeed();
	}

	/**
	 * Downloads the whole directory, but only when the current parser has no data, so calls made
	 * after a successful load keep the existing list. The final local copy of the parser lets the
	 * callback ignore a response once a search or reload has replaced feedParser.
	 */
	protected void retrieveFeed() {
		if (feedParser.getData() == null || feedParser.getData().isEmpty()) {
			list.setVisibility(View.INVISIBLE);
			backgroundTextView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			feedParser = new DirectoryFeedParser();
			final DirectoryFeedParser parser = feedParser;
			isSearchMode = false;
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			downloadTask = new DownloadOrRetreiveTask(this, TAG, null, getFeedRequestURL(), feedParser,
					false, new OnFeedRetreivedListener() {
						@Override
						public void onFeedRetrevied(int statuscode) {
							if (parser == feedParser)
								Directory.this.onFeedRetrevied(statuscode);
						}
			});
			// Uses gzip and leaves the cache mode at its default, whereas searches turn caching
			// off.
			downloadTask.setGzipMode(true);
			downloadTask.execute();
		}
	}

	/**
	 * Runs a server-side search with the text sent as the q parameter, and always starts a new
	 * download whatever data is already held. The cancel button stays disabled until a non-empty
	 * or empty 200 response re-enables it.
	 */
	protected void retrieveFeed(String searchString) {
		isSearchMode = true;
		cancelButton.setEnabled(false);
		feedParser = new DirectoryFeedParser();
		final DirectoryFeedParser parser = feedParser;
		backgroundTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		list.setVisibility(View.INVISIBLE);
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		downloadTask = new DownloadOrRetreiveTask(this, TAG, null, getFeedRequestURL(searchString), feedParser,
				true, new OnFeedRetreivedListener() {
					@Override
					public void onFeedRetrevied(int statuscode) {
						// A newer search or reload has replaced feedParser, so this response is
						// stale and is ignored.
						if (parser != feedParser)
							return;
						if (statuscode == HttpURLConnection.HTTP_OK) {
							// An empty result keeps the list hidden and brings back the search
							// hint with a toast. Any non-200 status shows dialog 1 instead.
							if (feedParser.getData().isEmpty()) {
								cancelButton.setEnabled(true);
								progressBar.setVisibility(View.INVISIBLE);
								Toast.makeText(Directory.this, "No Results Found", Toast.LENGTH_LONG).show();
								backgroundTextView.setVisibility(View.VISIBLE);
							} else
								setList();
						} else
							showDialog(1);
					}
		});
		downloadTask.setGzipMode(true);
		// Caching is off, so every search goes to the server.
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	protected void setList() {
		cancelButton.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		List<Contact> Contacts = feedParser.getData();
		// The parser's own list is sorted in place while its lock is held, and the adapter then
		// reads this same list.
		synchronized (Contacts) {
			Collections.sort(Contacts);
		}
		insertionPoints.clear();
		int sectionCount = findSectionCount(Contacts, insertionPoints);
		Log.d(TAG, "SectionCount " + sectionCount + " "  + Contacts.size() + " " + getCallingPackage());
		adapter = new CustomListAdapter(Contacts, insertionPoints);

		if (list != null) {
			list.setAdapter(adapter);
			// Restoring after the adapter is set returns the user to the scroll position they left
			// when opening a contact.
			if (listState != null)
				list.onRestoreInstanceState(listState);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					Intent intent = new Intent(Directory.this, ContactDetails.class);
					// getItem skips past headers to the contact. Headers are disabled, so they
					// never reach this listener.
					intent.putExtra("contact", (Contact)adapter.getItem(position));
					startActivityForResult(intent, 0);
					// Saved after the details screen is launched; setList reapplies it on the next
					// load.
					listState = list.onSaveInstanceState();
					addTrackEvent(TAG, "Contact Selected", ((Contact)adapter.getItem(position)).getFullName(), 0);
				}
			});
			list.setVisibility(View.VISIBLE);
			list.requestFocus();
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	private String getFeedRequestURL() {
		return Utils.buildFeedUrl(this, R.string.directoryFeed);
	}

	private String getFeedRequestURL(String searchString) {
		BasicNameValuePair nameValuePair = new BasicNameValuePair("q", searchString);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(nameValuePair);
		String url = Utils.buildFeedUrl(this, R.string.directoryFeed, nameValuePairs);
		return url;
	}

	@Override
	public void onFeedRetrevied(int statuscode) {
		// Handles the full-directory download: an empty 200 response shows dialog 0, and any other
		// status shows dialog 1.
		if (statuscode == HttpURLConnection.HTTP_OK) {
			if (feedParser.getData().isEmpty()) {
				// Handle no data
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				if (isSearchMode)
					cancelButton.setEnabled(true);
				setList();
			}
		} else
			showDialog(1);
	}

	/** Find the number of sections and the insertion points of these sections */
	private int findSectionCount (List<Contact> contacts, LinkedHashMap<Integer, Character> insertionPoints) {
		// Walks the sorted contacts once and records a header wherever a name's uppercase first
		// character is greater than the last header's letter. Each key is the contact's index plus
		// the number of headers already placed, which is the header's own list position. Example:
		// Adam, Alice and Bob give A at 0, Adam at 1, Alice at 2, B at 3 and Bob at 4, and the
		// method returns 2.
		int sectionCount = 0;
		// '@' sits just below 'A', so the first lettered name opens a section. Names that are
		// empty, or that start with a digit, a space or any other character at or below '@', never
		// get a header.
		char previousKey = '@';
		int itemCount = 0;
		synchronized (this) {
			for (Contact contact : contacts) {
				if ((contact.getFullName().length()) > 0 && (contact.getFullName().toUpperCase().charAt(0) > previousKey)){
					insertionPoints.put(itemCount + sectionCount, contact.getFullName().toUpperCase().charAt(0));
					sectionCount++;
					previousKey = contact.getFullName().toUpperCase().charAt(0);
				}
				itemCount++;
			}
			return sectionCount;
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// The forward button has no action on this screen.
		return;
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Closes the directory and reports RESULT_OK to the screen that started it.
		setResult(Activity.RESULT_OK);
		finish();
	}

	/** ListAdapter Class to display the Listview */
	private class CustomListAdapter extends BaseAdapter {

		/**
		 * These are the same list and map that setList holds, so the next setList's
		 * insertionPoints.clear() also changes what an older adapter reports.
		 */
		private List<Contact> contacts;
		private LinkedHashMap<Integer, Character> insertionPoints;

		public static final int TYPE_SECTION = 0;
		public static final int TYPE_TEXT = 1;

		/** Instantiates a new custom list adapter */
		public CustomListAdapter(List<Contact> contacts, LinkedHashMap<Integer, Character> insertionPoints) {
			this.contacts = contacts;
			this.insertionPoints = insertionPoints;
		}

		@Override
		public int getCount() {
			// One row per header plus one row per contact.
			return insertionPoints.size() + contacts.size();
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep header rows and contact rows from being recycled into each
			// other's layout.
			return 2;
		}

		public boolean hasStableIds() {
			return false;
		}

		@Override
		public Object getItem(int position) {
			// Header positions return the letter as a String. Other positions subtract the headers
			// before them to get the contact index, which means each call scans from 0. Example:
			// with headers at 0 and 3, position 4 has two headers before it and returns
			// contacts.get(2). Positions past the last contact return null.
			Object item;
			if (null != insertionPoints && insertionPoints.containsKey(position))
				item = insertionPoints.get(position).toString();
			else {
				int insertedItems = 0;
				for (int i=0;i<position;i++) {
					if (null != insertionPoints && insertionPoints.containsKey(i))
						insertedItems++;
				}

				if (position - insertedItems < contacts.size())
					item = contacts.get(position - insertedItems);	
				else 
					item = null;
			}
			return item;
		}

		@Override
		public int getItemViewType(int position) {
			int viewType;

			if (null != insertionPoints && insertionPoints.containsKey(position))			
				viewType = TYPE_SECTION;
			else
				viewType = TYPE_TEXT;

			return viewType;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled so they cannot be clicked or selected. areAllItemsEnabled
			// returns false so that the list asks about each position.
			boolean isEnabled;

			if (null != insertionPoints && insertionPoints.containsKey(position))
				isEnabled = false;
			else 
				isEnabled = true;

			return isEnabled;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			switch (this.getItemViewType(position)) {
			case TYPE_SECTION:
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.directory_common_listheader, null);
				}
				// When the bottom bar is not the wheel layout, the last row gets 40 units of
				// bottom padding scaled by screen density. Every other row is reset to zero,
				// because a recycled view may still carry that padding.
				if (bottomBarType != R.layout.ui_bottombar_wheel) {
					if (position == getCount() - 1) {
						int bottomPadding = (int) (40*ApplicationController.density);
						convertView.setPadding(0, 0, 0, bottomPadding);
					} else 
						convertView.setPadding(0, 0, 0, 0);
				}
				TextView tv = ((TextView) convertView.findViewById(R.id.directory_listheader_header));
				if (tv != null)
					tv.setText((String)getItem(position));
				break;
			case TYPE_TEXT:
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.directory_common_listrow, null);
				}
				if (bottomBarType != R.layout.ui_bottombar_wheel) {
					if (position == getCount() - 1) {
						int bottomPadding = (int) (40*ApplicationController.density);
						convertView.setPadding(0, 0, 0, bottomPadding);
					} else 
						convertView.setPadding(0, 0, 0, 0);
				}
				TextView tvRow = ((TextView) convertView.findViewById(R.id.directory_listrow_entry));
				// getItem returns null past the contact list; the row is then blanked rather than
				// left showing recycled text.
				if ((null != getItem(position))) {
					if (tvRow != null)
						tvRow.setText(((Contact)getItem(position)).getFullName());
				} else {
					if (tvRow != null)
						tvRow.setText("");	
				}
				break;
			}
			return context.getCustomRow(context, convertView);
		}
	}

	/**
	 * Acts only on the final text. Clearing the field during a search hides the cancel button and
	 * either reloads the whole directory with a new parser or hides the list. Any other change,
	 * including clearing the field outside search mode, shows the cancel button.
	 */
	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0 && isSearchMode) {
				cancelButton.setVisibility(View.GONE);
				if (isShowWholeDirectory) {
					feedParser = new DirectoryFeedParser();
					retrieveFeed();
				} else
					list.setVisibility(View.INVISIBLE);
			} else
				cancelButton.setVisibility(View.VISIBLE);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
