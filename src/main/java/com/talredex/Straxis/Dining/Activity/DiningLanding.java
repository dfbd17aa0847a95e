/*
 * Shows a dining menu feed as a day spinner over a sectioned list, beside a login panel that
 * fetches a meal-plan balance. onCreate wires the views and shows any balance passed in the
 * intent. onResume downloads the feed through DownloadOrRetreiveTask, whose callback
 * onFeedRetrevied leads to setData. When the auto-login flag is set, it decrypts the stored
 * credentials and runs LoginTask, whose result returns through loginListener to fill the balance
 * views. Login success, failure and logout each update the shared preferences holding the
 * credentials and that flag.
 */
package com.talredex.Straxis.Dining.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Dining.LoginListener;
import com.talredex.Straxis.Dining.Model.Balance;
import com.talredex.Straxis.Dining.Model.Dining;
import com.talredex.Straxis.Dining.Model.Dining.Folder;
import com.talredex.Straxis.Dining.Model.Dining.RecipeItem;
import com.talredex.Straxis.Dining.Parser.DiningBalanceParser;
import com.talredex.Straxis.Dining.Parser.DiningParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Utils.Utils.Encryptor;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements OnFeedRetreivedListener so that the download task can report its status back through
 * onFeedRetrevied.
 */
public class DiningLanding extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	private ListView listView;
	private DiningAdapter adapter;
	private DiningParser diningParser;
	/**
	 * Set only after a successful feed download; read by setData and by the spinner's selection
	 * listener.
	 */
	private Dining dining;

	private DownloadOrRetreiveTask downloadTask;
	private DiningBalanceParser balanceParser;

	private Spinner daysSpinner;

	private RelativeLayout loginMain;
	private RelativeLayout logintopLayout;
	private ProgressBar loginLoadingProgress;
	private RelativeLayout balanceLayout;
	private TextView loginLoading;

	private TextView eagleBalance;
	private TextView sudexhoBalance;
	private TextView mealsBalance;

	private ImageView loginButton;
	private ImageView getButton;
	private ImageView logoutButton;

	/**
	 * Starts from the stored preference. It is set true on a successful login, and false on logout
	 * or when a balance arrives in the intent. onResume reads it to decide whether to log in
	 * again.
	 */
	private boolean isAutoLogin;

	/**
	 * Runs on the UI thread from LoginTask.onPostExecute; a 200 status means balanceParser, the
	 * handler given to the task, now holds the parsed balance.
	 */
	private LoginListener loginListener = new LoginListener() {

		public void onLoginReterived(ContentHandler parser, int statuscode) {
			if (statuscode == 200) { // Status code 200 for authentication
				Toast.makeText(context, "Login Success", Toast.LENGTH_SHORT)
						.show();
				isAutoLogin = true;
				setBalanceData((Balance) balanceParser.getModelData());
				balanceLayout.setVisibility(View.VISIBLE);
				loginMain.setVisibility(View.GONE);
			}
			// Otherwise show toast, clear local username password unless
			// the request itself failed, and hide login panel
			else {
				Toast.makeText(context, "Login Failed", Toast.LENGTH_SHORT)
						.show();
				// LoginTask reports 400 when the request threw and 502 when the server answered
				// with another status. Only the 502 case clears the saved credentials, so a
				// network error keeps them for the next attempt.
				if (statuscode != HttpStatus.SC_BAD_REQUEST)
					clearCredentials();
				loginMain.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * 
	 * Clears local username and password
	 * 
	 */
	private void clearCredentials() {

		// Writes empty strings instead of removing the keys, so loadCredentials then returns ""
		// and doAutoLogin skips the request; commit writes synchronously.
		SharedPreferences saveSharedPreferences = context
				.getApplicationContext().getSharedPreferences("u360prefs",
						MODE_PRIVATE);
		SharedPreferences.Editor saveData = saveSharedPreferences.edit();
		saveData.putString("usr", ""); // clear user name
		saveData.putString("pwd", ""); // clear password
		saveData.putBoolean("autoLogin", false);
		saveData.commit();
	}

	private String title, feedUrl;

	/**
	 * Receives click event on title bar's back button
	 */
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	/**
	 * Receives click event on title bar's forward button
	 */
	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before any of the findViewById calls below.
		setContentPane(R.layout.dining_landing_main);
		// Gets title name from intent
		title = getIntent().getStringExtra("Title");
		// Falls back to the resource title when the launching intent gave none.
		if (title == null) {
			title = getString(R.string.dining_title);
		}
		// Set Title
		setActivityTitle(title);
		// Get auto login preference
		isAutoLogin = context
				.getApplicationContext()
				.getSharedPreferences("u360prefs", MODE_PRIVATE)
				.getBoolean("autoLogin", false);
		// retrieve user balance, if saved in intent
		Balance balance = getIntent().getParcelableExtra("balancedata");

		// List view
		listView = (ListView) findViewById(R.id.dining_items_list);
		// login layout
		logintopLayout = (RelativeLayout) findViewById(R.id.dining_login_toplayout);
		daysSpinner = (Spinner) findViewById(R.id.dining_daylist);
		// login loading textview
		loginLoading = (TextView) findViewById(R.id.dining_login_loading);
		// login loading progress
		loginLoadingProgress = (ProgressBar) findViewById(R.id.dining_login_loadingprogress);
		// login view
		// login button
		loginButton = (ImageView) findViewById(R.id.dining_login_btn);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent loginIntent = new Intent(DiningLanding.this,
						DiningLogin.class);
				startActivity(loginIntent);
				// Closes this screen once the login screen starts, so this activity is not left on
				// the back stack beneath it.
				finish();
			}
		});
		loginMain = (RelativeLayout) findViewById(R.id.dining_login_layout);
		// Keep soft input hidden
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Balance layout
		balanceLayout = (RelativeLayout) findViewById(R.id.dining_balance_layout);
		// Assigned here although it is declared further down; the three balance text views are
		// looked up inside this table.
		balanceView = (TableLayout) findViewById(R.id.dining_balance_table);
		sudexhoBalance = (TextView) balanceView
				.findViewById(R.id.dining_sudexo_value);
		eagleBalance = (TextView) balanceView
				.findViewById(R.id.dining_eaglebucks_value);
		mealsBalance = (TextView) balanceView
				.findViewById(R.id.dining_meals_value);
		getButton = (ImageView) findViewById(R.id.dining_get);
		logoutButton = (ImageView) findViewById(R.id.dining_logout);
		// Logout clears the stored credentials and the flag. It then restores the login panel with
		// its button visible and the loading indicators hidden.
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clearCredentials();
				isAutoLogin = false;
				balanceLayout.setVisibility(View.INVISIBLE);
				loginMain.setVisibility(View.VISIBLE);
				loginButton.setVisibility(View.VISIBLE);
				loginLoadingProgress.setVisibility(View.INVISIBLE);
				loginLoading.setVisibility(View.INVISIBLE);
			}
		});
		// set balance data
		if (balance != null) {
			// A balance handed over in the intent is shown directly. isAutoLogin is cleared so
			// that onResume does not log in again.
			setBalanceData(balance);
			loginMain.setVisibility(View.INVISIBLE);
			balanceLayout.setVisibility(View.VISIBLE);
			isAutoLogin = false;
		}

		// The final visibility depends only on whether an intent balance exists; a later onResume
		// with auto-login hides it again until login finishes.
		balanceLayout
				.setVisibility(balance == null ? View.INVISIBLE : View.VISIBLE);

		// create balance parser
		balanceParser = new DiningBalanceParser();
	}

	/**
	 * 
	 * Sets balance data to textviews
	 * 
	 * @param data
	 */
	protected void setBalanceData(Balance data) {
		// A null balance leaves the text views and the button listener unchanged.
		if (data != null) {
			sudexhoBalance.setText(data.getSodexoBucks());
			eagleBalance.setText(data.getEagleBucks());
			mealsBalance.setText(data.getMeals());
			// The get button only gains a listener once a balance has been shown. It opens the
			// balance URL resource in URLWebView, but only when that resource is non-empty.
			getButton.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					// if balance url string is not empty
					if (getResources().getString(R.string.balanceurl).length() > 0) {
						// open web view
						Intent balanceIntent = new Intent(DiningLanding.this,
								URLWebView.class);
						balanceIntent
								.putExtra(
										"Link",
										getResources().getString(
												R.string.balanceurl));
						balanceIntent.putExtra("Title", "Balance");
						startActivity(balanceIntent);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// only if auto login is set
		if (isAutoLogin) {
			// During auto-login the panel is shown but its button is hidden while the request
			// runs.
			loginMain.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			// retrieve balance
			reteriveBalance();
		} else {
			loginLoadingProgress.setVisibility(View.INVISIBLE);
			loginLoading.setVisibility(View.INVISIBLE);
		}
		// retrieve dining feed
		reteriveFeed();
	}

	private TableLayout balanceView;

	/**
	 * 
	 * Reterive balance
	 * 
	 */
	private void reteriveBalance() {
		balanceLayout.setVisibility(View.INVISIBLE); // hide balance
		doAutoLogin(); // attempt auto login
	}

	/**
	 * 
	 * Reterives dinning feeds from server on back thread if required
	 * 
	 */
	protected void reteriveFeed() {
		// Downloads only when there is no parser yet, or the last parse produced no places, and
		// the feed resource is set. Returning to the screen after a successful load therefore does
		// not fetch again.
		if ((diningParser == null || ((Dining) diningParser.getModelData()).getPlaces()
				.isEmpty())
				&& getString(R.string.diningfeed) != null
				&& getString(R.string.diningfeed).length() > 0) {
			progressBar.setVisibility(View.VISIBLE);
			diningParser = new DiningParser();
			feedUrl = Utils.buildFeedUrl(context, R.string.diningfeed);
			// The new parser is handed to the task to fill, and the final argument registers this
			// activity for the completion callback.
			downloadTask = new DownloadOrRetreiveTask(this, "Dining", null,
					feedUrl, diningParser, false, this);
			downloadTask.execute();
		}
	}

	/**
	 * 
	 * Callback when dining feed is reterived
	 */
	public void onFeedRetrevied(int statusCode) {
		// Dialog 0 is shown for a missing or empty feed, and dialog 1 for any non-200 status.
		if (statusCode == HttpStatus.SC_OK) {
			dining = diningParser.getDiningData();
			if ((dining == null) || (dining.getPlaces().isEmpty())) {
				showDialog(0);
			} else {
				setData();
			}
		} else {
			showDialog(1);
		}
	}

	/**
	 * 
	 * Performs login whenever auto login flag is set, if
	 * credentials present
	 * 
	 */
	private void doAutoLogin() {
		String[] credentials = loadCredentials();
		Log.d("DiningLogin", "credentials " + credentials[0]);
		// loadCredentials yields "" for missing values, so both the username and the password must
		// be present to attempt a login.
		if (!credentials[0].equals("") && !credentials[1].equals("")) {
			// Also requires a non-empty login URL resource; otherwise nothing runs and the panel
			// keeps its current state.
			if (getResources().getString(R.string.dining_login).length() > 0) {
				// The parameter order is URL, username, password, which is how doInBackground
				// reads params.
				new LoginTask(balanceParser, loginListener)
						.execute(new String[] {
								getResources().getString(R.string.dining_login),
								credentials[0], credentials[1] });
			}
		}
	}

	/**
	 * 
	 * Reterives username and password
	 * 
	 * @return array with username and password
	 */
	private String[] loadCredentials() {
		// read preference
		SharedPreferences saveSharedPreferences = context
				.getApplicationContext().getSharedPreferences("u360prefs",
						MODE_PRIVATE);
		// user name is encrypted
		String username = saveSharedPreferences.getString("usr", "");
		// password is encrypted
		String password = saveSharedPreferences.getString("pwd", "");
		// The XOR key comes from a string resource and is set on Encryptor before either value is
		// decrypted.
		Encryptor.setXorKey(getResources().getString(R.string.dining_error));
		// Empty values are not decrypted, so missing credentials stay "" for the check in
		// doAutoLogin.
		if (username.length() > 0)
			username = Encryptor.decryptString(username);
		if (password.length() > 0)
			password = Encryptor.decryptString(password);
		// create array with username and password
		return new String[] { username, password };
	}

	/**
	 * Uses only the first place. Its folders become the spinner's days, and each day's subfolders
	 * become the list's content.
	 */
	private void setData() {
		if (!dining.getPlaces().isEmpty()) {
			// create days dropdown based on available folders
			ArrayAdapter<Folder> spinnerAdapter = new ArrayAdapter<Folder>(context,
					R.layout.common_dropdown_item, dining.getPlaces().get(0)
							.getFolders()) {
				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					// Custom view for dropdown row

					if (convertView == null) {
						// A new row is inflated only when there is no view to recycle; recycled
						// rows just get their text updated below.
						LayoutInflater vi = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = vi.inflate(
								android.R.layout.simple_dropdown_item_1line,
								null);
						// Each dropdown row is 64dp tall, scaled to pixels by the density factor;
						// for example, a density of 2.0 gives 128 px.
						convertView.setLayoutParams(new AbsListView.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								(int) (64.0F * ApplicationController.density)));
					}

					TextView dayItem = ((TextView) convertView
							.findViewById(android.R.id.text1));
					Folder item = getItem(position);
					dayItem.setText(item.toString());
					return convertView;
				}
			};
			daysSpinner.setAdapter(spinnerAdapter);
			daysSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				// Builds a fresh adapter over the selected day's subfolders on every selection
				// change.
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// reset list
					adapter = null;
					// fill details based on selection
					adapter = new DiningAdapter(context, dining.getPlaces()
							.get(0).getFolders().get(position).getSubfolders());
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// The list is also filled here directly, so the first day shows without waiting for
			// the spinner's selection callback.
			daysSpinner.setSelection(0);
			// create adapter for list view
			adapter = new DiningAdapter(
					this,
					dining.getPlaces()
							.get(0)
							.getFolders()
							.get(daysSpinner.getSelectedItemPosition())
							.getSubfolders());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
		}
		// The progress bar is hidden even when there were no places to show.
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Adapter class implementation of the Dinning
	 * 
	 */
	class DiningAdapter extends BaseAdapter {

		/**
		 * These are the top-level sections of one day, meaning the subfolders of the selected day
		 * folder.
		 */
		private ArrayList<Folder> items;
		private static final int TYPE_HEADER = 2;
		public static final int TYPE_BOLDROW = 1;
		private static final int TYPE_ROW = 0;
		public int count;
		private Activity context;
		private int folderCount = 0;
		private int subFolderCount = -1;
		/**
		 * Maps each flat list position to {folder index, subfolder index, item index}, where -1
		 * marks a level that the row does not reach.
		 */
		private LinkedHashMap<Integer, Integer[]> sections = new LinkedHashMap<Integer, Integer[]>();
		private int itemPos = -1;
		private int itemsCount;

		/**
		 * The casts require an Activity context and an ArrayList of folders.
		 */
		public DiningAdapter(Context context, List<Folder> objects) {
			this.context = (Activity) context;
			this.items = (ArrayList<Folder>) objects;
			itemsCount = createItemTable(this.items);
		}

		// Create table of items with respective identifiers
		private int createItemTable(ArrayList<Folder> items) {
			int itemCountTemp = 0;
			for (Folder folder : items) {
				subFolderCount = -1;
				itemPos = -1;
				sections.put(itemCountTemp, new Integer[] { folderCount,
						subFolderCount, itemPos });

				if (folder.isHasSubFolder()) {
					for (Folder subFolder : folder.getSubfolders()) {
						subFolderCount++;
						itemPos = -1;
						itemCountTemp++;
						sections.put(itemCountTemp, new Integer[] {
								folderCount, subFolderCount, itemPos });
						if (subFolder.isHasItems()) {
							for (RecipeItem item : subFolder.getItems()) {
								itemPos++;
								itemCountTemp++;
								sections.put(itemCountTemp, new Integer[] {
										folderCount, subFolderCount, itemPos });
							}
						}
					}
				}
				// Both counters advance after each folder, so the next folder's header lands on
				// the next free position and the final count equals the number of rows.
				folderCount++;
				itemCountTemp++;
			}
			return itemCountTemp;
		}

		@Override
		public int getCount() {
			return itemsCount;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * An item index marks an item row, a subfolder index alone marks a bold subfolder row, and
		 * a folder index alone marks a header row.
		 */
		public int getItemViewType(int position) {
			Integer[] indices = sections.get(position);
			if (indices[2] == -1) {
				if (indices[1] == -1) {
					if (indices[0] == -1) {
						return -1;
					} else {
						return TYPE_HEADER;
					}
				} else {
					return TYPE_BOLDROW;
				}
			} else {
				return TYPE_ROW;
			}
		}

		/**
		 * Walks the same index triple down the folder tree to return the item, subfolder or folder
		 * at that position.
		 */
		@Override
		public Object getItem(int position) {
			Object object = null;
			Integer[] indices = sections.get(position);
			if (indices[2] != -1) {
				object = items.get(indices[0]).getSubfolders().get(indices[1])
						.getItems().get(indices[2]);
			} else {
				if (indices[1] != -1) {
					object = items.get(indices[0]).getSubfolders()
							.get(indices[1]);
				} else {
					if (indices[0] != -1) {
						object = items.get(indices[0]);
					}
				}
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each of the three row types inflates its own layout. Because getViewTypeCount is 3, the
		 * list only hands back a recycled view of the same type.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Integer[] indices = sections.get(position);
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int rowType = getItemViewType(position);

			switch (rowType) {
			case TYPE_ROW:
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.dining_common_listrow, null);
				}
				// Sets the item text
				TextView tvRow = (TextView) convertView
						.findViewById(R.id.dining_listrow_entry);
				tvRow.setSingleLine(true);
				if (tvRow != null) {
					RecipeItem items = this.items.get(indices[0])
							.getSubfolders().get(indices[1]).getItems()
							.get(indices[2]);
					tvRow.setText(items.getName().trim());
				}
				break;
			case TYPE_BOLDROW:
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.dining_common_listrow, null);
				}
				// set item title
				TextView row = (TextView) convertView
						.findViewById(R.id.dining_listrow_entry);
				row.setSingleLine(true);
				if (row != null) {
					// Subfolder rows reuse the item layout but are styled as 18-size black bold
					// text.
					row.setTextSize(18);
					row.setTextColor(context.getResources().getColor(
							R.color.black));
					row.setTypeface(null, Typeface.BOLD);
					Folder folder = this.items.get(indices[0]).getSubfolders()
							.get(indices[1]);
					row.setText(folder.getFolderName().trim());
				}
				break;
			case TYPE_HEADER:
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.directory_common_listheader, null);
				}
				// set row headers text
				TextView tv = (TextView) convertView
						.findViewById(R.id.directory_listheader_header);
				if (tv != null) {
					tv.setText(this.items.get(indices[0]).getFolderName()
							.trim());

					((RelativeLayout.LayoutParams) tv.getLayoutParams()).leftMargin = 5;
					tv.setGravity(Gravity.LEFT);
				}
				break;
			case -1:
			default:
				break;
			}

			// Unless the wheel bottom bar is in use, the last row gets 40dp of bottom padding (60
			// px at density 1.5). Other rows are reset to 0 because a recycled view may still
			// carry that padding.
			if ((rowType == TYPE_BOLDROW || rowType == TYPE_ROW)
					&& bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					int paddingBottom = (int) (40.0F * ApplicationController.density);
					convertView.setPadding(0, 0, 0, paddingBottom);
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}
			// call context activity create customrow
			return ((BaseActivity) context).getCustomRow(context, convertView);
		}

	}

	/**
	 * Spinner adapter implementation for the dining
	 * 
	 */
	class DiningSpinnerAdapter implements SpinnerAdapter {

		private ArrayList<Folder> folders;
		private Context context;

		/**
		 * Constructor of the Adapter
		 * 
		 * @param context
		 * @param folders
		 */
		public DiningSpinnerAdapter(Context context, ArrayList<Folder> folders) {
			// Sorts the passed list in place by ascending folderSort, so the caller's list order
			// changes too.
			this.context = context;
			this.folders = folders;
			// sort the folders based on sort order
			Collections.sort(this.folders, new Comparator<Folder>() {

				public int compare(Folder lhs, Folder rhs) {
					// Uses explicit comparisons that return 0, 1 or -1, with equal sort values
					// keeping their relative order under the stable sort.
					return lhs.getFolderSort() == rhs.getFolderSort() ? 0 : lhs
							.getFolderSort() > rhs.getFolderSort() ? 1 : -1;
				}
			});
		}

		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return null;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		public int getCount() {
			return folders.size();
		}

		public Object getItem(int position) {
			return folders.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Reuses a recycled view as a TextView and sets its text to the folder name at that
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView = null;
			if (convertView == null) {
				textView = new TextView(context);
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(folders.get(position).getFolderName());
			return textView;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public boolean isEmpty() {
			return false;
		}

	}

	/**
	 * 
	 * Back ground task to login
	 * 
	 */
	public class LoginTask extends AsyncTask<String, Void, ContentHandler> {
		private ContentHandler parser;
		private LoginListener listener;
		private String url;
		private String username;
		private String password;
		/**
		 * Written in the background and read back in onPostExecute, which passes it to the
		 * listener.
		 */
		private int statusCode;

		public LoginTask(ContentHandler parser, LoginListener listener) {
			this.parser = parser;
			this.listener = listener;
		}

		/**
		 * Sends a GET with credentials that apply to any host and port. On a 200 response it
		 * parses the body into the supplied handler and returns that handler. Any other status
		 * yields 502 and any exception yields 400, and both of those paths return null.
		 */
		@Override
		protected ContentHandler doInBackground(String... params) {
			url = params[0];
			username = params[1];
			password = params[2];
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				httpclient.getCredentialsProvider().setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
						new UsernamePasswordCredentials(username, password));
				HttpGet httpget = new HttpGet(url);
				System.out.println("executing request: "
						+ httpget.getRequestLine());

				HttpResponse response = httpclient.execute(httpget);
				if (response.getStatusLine().getStatusCode() == 200) {
					Log.d("LoginListener",
							"Status Code"
									+ response.getStatusLine().toString());

					InputStream is = response.getEntity().getContent();

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// never resolve external entities from the response
					xr.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId,
								String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					xr.setContentHandler(parser);
					// The whole body is read into one string first and then re-encoded as UTF-8
					// bytes for the parser.
					xr.parse(new InputSource(new ByteArrayInputStream(read(is)
							.toString().getBytes("UTF-8"))));
					statusCode = HttpStatus.SC_OK;
					return parser;
				}
				statusCode = HttpStatus.SC_BAD_GATEWAY;
			} catch (Exception e) {
				statusCode = HttpStatus.SC_BAD_REQUEST;
			} finally {
				// When HttpClient instance is no longer needed,
				// shut down the connection manager to ensure
				// immediate deallocation of all system resources
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ContentHandler result) {
			// Runs on the UI thread, passing the handler (null on failure) together with the
			// recorded status.
			listener.onLoginReterived(result, statusCode);
		}

		/**
		 * read XML as one continuous string
		 */
		private String read(InputStream in) throws IOException {
			// Joins lines with no separators, so "<a>\n<b/>\n</a>" becomes "<a><b/></a>"; the
			// stream is closed afterwards.
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(in),
					1000);
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
			in.close();
			return sb.toString();
		}
	}

}
