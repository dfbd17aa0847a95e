package com.talredex.Straxis.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.Config.Model.Config;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Config.Model.Segment;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GCM.GCMTask;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.Parser.ShareParser;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Settings.Push.PushSettingsDialog;
import com.talredex.Straxis.Straxis;
import com.talredex.Straxis.Utils.Logging;
import com.talredex.Straxis.Utils.Utils;

import org.apache.http.HttpStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * UIActivity is an abstract subclass of {@link BaseActivity} implementing lifecycle
 * methods and performing tasks reused by all the UIs. In addition to this, it
 * also provides custom functionality encompassing the use of supporting UI components 
 * such as {@link BottomBar}.
 * 
 */
public abstract class UIActivity extends BaseActivity implements OnFeedRetreivedListener {
	
	/*
	 * UIActivity specific data member variables.
	 */
	private static final String TAG									=			"BaseActivity";
	/**
	 * In LIST_MODE the layout must contain a ListView with id R.id.ui_list, otherwise
	 * onContentChanged throws.
	 */
	public final static int LIST_MODE								=			0;
	public final static int REGULAR_MODE							=			1;
	private int mode 												=	 		REGULAR_MODE;
	protected Context context; 									
	protected static final int DIALOG_NO_DATA						=			0;
	protected static final int DIALOG_FETCH_DATA					=			1;	
	protected ApplicationController controller;
	protected ShareParser shareFeedParser;	
	protected ConfigFeedParser configFeedParser;
	protected boolean isCoverFlowSort 								=			false;		
	private static final int MAX_TRIES								=			2;									
	private DownloadOrRetreiveTask downloadTask;
	protected ArrayList<Module> sortModules;			
	protected TextView time 										= 			null;
	private Handler timeHandler 									= 			new Handler();
	protected boolean isXHighResolution								=			false;
	protected boolean isHighResolution								=			false;
	protected boolean isLowResolution								=			false;
	protected boolean isWide										=			false;
	protected float density											=			1;
	private boolean isViewSet 										= 			false;	
	private ProgressDialog progressDialog;
	private HashMap<Integer, Integer> menuIcons						=			new HashMap<Integer, Integer>();	
	private int counter 											= 			0;	
	private int defaultPos											=			0;	
	private ShareDialog shareAppDialog;
	private View contextMenuView;
	private ShareData shareData;
	private boolean isPushOn;		
	private boolean isPushSetToForget;	
	private AlertDialog pushAlertDialog;
	private Dialog pushDialog;
	private boolean isFetchDataDialogShown 							= 			false;
	private boolean isGCMReceiverRegistered							=			false;
	private PushSettingsDialog pushSettingsDialog;	
	private String userType											=			"";	
	/**
	 * Set while the share download is in flight, so onFeedRetrevied can route its result.
	 */
	private boolean isShareTask										=			false;
	private boolean isAccessibilityUI 								= 			false;
	protected ListAdapter mAdapter;
	protected ListView mList;
	private Handler mHandler										=			new Handler();
	/**
	 * False until the first onContentChanged in LIST_MODE.
	 */
	private boolean mFinishedStart									=			false;

	/**
	 * Entries stay in the listed order, where wx_98 and wx_99 sit between wx_93 and wx_94.
	 * Positions do not follow the numbers in the names.
	 */
	protected int[] weatherImageIds = {R.drawable.wx_65, R.drawable.wx_66, R.drawable.wx_67, R.drawable.wx_68,
			R.drawable.wx_69, R.drawable.wx_70, R.drawable.wx_71, R.drawable.wx_72, R.drawable.wx_73, R.drawable.wx_74,
			R.drawable.wx_75, R.drawable.wx_76, R.drawable.wx_77, R.drawable.wx_78, R.drawable.wx_79, R.drawable.wx_80,
			R.drawable.wx_81, R.drawable.wx_82, R.drawable.wx_83, R.drawable.wx_84, R.drawable.wx_85, R.drawable.wx_86,
			R.drawable.wx_87, R.drawable.wx_88, R.drawable.wx_89, R.drawable.wx_90, R.drawable.wx_91, R.drawable.wx_92,
			R.drawable.wx_93, R.drawable.wx_98, R.drawable.wx_99, R.drawable.wx_94, R.drawable.wx_95, R.drawable.wx_96,
			R.drawable.wx_97, R.drawable.wx_100, R.drawable.wx_101, R.drawable.wx_102, R.drawable.wx_103,
			R.drawable.wx_104, R.drawable.wx_105, R.drawable.wx_106, R.drawable.wx_107, R.drawable.wx_108,
			R.drawable.wx_109, R.drawable.wx_110, R.drawable.wx_111, R.drawable.wx_112, R.drawable.wx_113,
			R.drawable.wx_114, R.drawable.wx_115, R.drawable.wx_116};
	
	/**
	 * Constructor
	 */
	public UIActivity() {
		mode = REGULAR_MODE;
		isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
	}

	/**
	 * Constructor
	 */	
	public UIActivity(int mode) {
		this.mode = mode;
		isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
	}

	/**
	 * Listener that stores the user type selected in the push
	 * settings dialog and triggers the push registration again.
	 */	
	private PushSettingsDialog.PushSettingsListener pushSettingsListener = new PushSettingsDialog.PushSettingsListener() {

		@Override
		public void onItemClicked(DialogInterface dialog, int which) {

			// The index from the push settings dialog selects a segment. With null or empty config
			// data, userType keeps its previous value and that value is stored.
			if(configFeedParser.getParsedData() != null && !configFeedParser.getParsedData().getSegments().isEmpty()) {
				userType = ((Segment) configFeedParser.getParsedData().getSegments().get(which)).getId(); 
			}

			SharedPreferences sharedPrefs = getSharedPreferences("u360prefs", 0);
			SharedPreferences.Editor editor= sharedPrefs.edit();
			editor.putString("usertype",userType);
			editor.commit();

			if(configFeedParser.getParsedData()!=null){
				// Clearing this flag makes gcmSetup submit a GCMTask again with the new user type,
				// even when the device already has a registration id.
				ApplicationController.isPushCheckDone = false;
				gcmSetup(configFeedParser.getParsedData().getPushId(), userType);
			}
		}
	};

	/**
	 * Runnable to give focus to the list view.
	 */
	private Runnable mRequestFocus = new Runnable() {
		@Override
		public void run() {
			if (mList != null) {
				mList.focusableViewAvailable(mList);
			}
		}
	};

	/**
	 * Forwards list item clicks to {@link #onListItemClick(ListView, View, int, long)}.
	 */
	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};
	
	/**
	 * Runnable to handle time tick update.
	 */
	private Runnable updateTimeTask = new Runnable() {
		public void run() {
			updateTime();
			// The task re-posts itself every second until stopTime or renewTime removes it.
			timeHandler.postDelayed(this, 1000);
		}
	};	

	/**
	 * Called when the current {@link Activity} is being 
	 * paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			//unload the receiver if registered
			if(isGCMReceiverRegistered) {
				GCMRegistrar.onDestroy(this);
			}
		} catch (Exception e) {
			Log.d(TAG, "Receiver of this context not registered");
		}
	}

	/**
	 * Method to add the {@link android.graphics.drawable.Drawable} resource 
	 * ID in a map of {@link HashMap}.
	 * 
	 * @param moduleID Module ID
	 * @param drawable Resource ID of the drawable.
	 */
	public void putMenuIconDrawable(int moduleID, int drawable) {
		menuIcons.put(moduleID, drawable);
	}

	/**
	 * Method to return the resource ID associated with a module
	 * for icon representing that module.
	 * 
	 * @param moduleID Module ID
	 * @return Resource ID ({@link Integer}) of the drawable.
	 */
	public int getMenuIconDrawable(int moduleID) {
		try {
			// HashMap.get returns null for an unknown id, and unboxing that null into int throws a
			// NullPointerException. That exception lands here and the icon for id 16 is used
			// instead. If id 16 is also missing, the second unboxing throws outside this handler,
			// so insertMenuIcon must register id 16.
			return menuIcons.get(moduleID);
		} catch (Exception e) {
			Log.d(TAG, "Icon missing at "+ moduleID+ " setting links icon");
			return menuIcons.get(16);
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		controller = (ApplicationController) getApplicationContext();

		// Parsers already assigned are kept. The constructor flag is true unless
		// R.string.useContact is exactly "true".
		if(configFeedParser==null)
			configFeedParser = new ConfigFeedParser(!getString(R.string.useContact).equals("true"));

		if(shareFeedParser==null)
			shareFeedParser = new ShareParser();

		//Screen size properties
		isXHighResolution = ApplicationController.isXHighResolution;
		isHighResolution = ApplicationController.isHighResolution;
		isLowResolution = ApplicationController.isLowResolution;
		isWide = ApplicationController.isWide;
		density = ApplicationController.density;

		//setup dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		ShareAppData shareAppData = new ShareAppData(this);
		shareAppDialog = new ShareDialog(this, shareAppData);

		SharedPreferences sharedPref = getSharedPreferences("u360prefs", 0);
		userType = sharedPref.getString("usertype", "");		

		//Push dialog
		pushSettingsDialog = new PushSettingsDialog(this);
		pushSettingsDialog.setDialogListener(pushSettingsListener);

		//Check whether modules are sorted by flow sort
		isCoverFlowSort = isCoverflowSort();

		/*
		 * Displays the download dialog when not 
		 * loading the data either from server or from cache.
		 */
		progressDialog = new ProgressDialog(this);
		// Not cancelable, and the same instance is returned for DIALOG_FETCH_DATA, so one flag
		// tracks whether it is showing.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	/**
	 * Called when {@link Activity} is being resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume gets a fresh set of empty-config retries.
		counter = 0;
		//Check for accessibility changes
		if(isAccessibilityUI != ApplicationController.isAccessibilityEnabled()) {
			isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
			Intent i = Utils.switchMainScreen(controller, context, ApplicationController.isInPrimaryUI());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("animate", false);
			startActivity(i);
			finish();
		}
		retreiveData();
	}

	/**
	 * Called when the activity is finished by a call to the finish() 
	 * method. The following method cancels all the running task and
	 * dismiss any dialog being displayed to avoid window leaks.
	 */	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		if(downloadTask!=null) {
			downloadTask.cancel(true);		
		}
		if(pushDialog != null && pushDialog.isShowing())
			pushDialog.dismiss();	

		if(pushAlertDialog != null && pushAlertDialog.isShowing())
			pushAlertDialog.dismiss();

		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Set {@link View} to on which a context menu is invoked.
	 * 
	 * @param view {@link View} object.
	 */
	public void setContextMenuView(View view) {
		contextMenuView = view;
	}

	/**
	 * Called when the current {@link Activity} is requesting
	 * on a dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than the two declared dialogs return null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_NO_DATA:
			dialog = new AlertDialog.Builder(UIActivity.this)
			.setMessage("This application requires an active internet connection, Please press Ok to try again")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent i = new Intent(UIActivity.this, Straxis.class);
					startActivity(i);
					finish();
				}
			})
			.setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// "Later" ends the whole process rather than just this activity.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.create();
			break;
		case DIALOG_FETCH_DATA:
			isFetchDataDialogShown = true;
			dialog = progressDialog;
			break;		
		}
		return dialog;
	}	

	/*
	 * Method for inflating menu
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Called prior to menu being displayed
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem sendLogItem = menu.findItem(R.id.itemSendLog);
		sendLogItem.setVisible(false);
		sendLogItem.setEnabled(false);

		MenuItem pushIdItem = menu.findItem(R.id.itemPushId);
		pushIdItem.setVisible(false);
		pushIdItem.setEnabled(false);

		MenuItem pushSettingsItem = menu.findItem(R.id.itemPushSettings);
		// The push settings entry is shown only when the config defines at least one segment.
		if(!configFeedParser.getParsedData().getSegments().isEmpty()) {
			pushSettingsItem.setVisible(true);
			pushSettingsItem.setEnabled(true);
		} else {
			pushSettingsItem.setVisible(false);
			pushSettingsItem.setEnabled(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Method invoked for context menu creation.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sharemenu, menu);
		menu.setHeaderTitle(R.string.shareapp);
	}

	/**
	 * Method to respond when a menu item is selected
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;
		Log.e("Straxis", "Entering onMenuItemSelected - " + item.toString());		
		if (item.getItemId() == R.id.itemInformation) {		
			switchToInfo();
		} else if (item.getItemId() == R.id.itemShareTest) {
			shareAppDialog.showDialog();
		} else if (item.getItemId() == R.id.itemShareEmail) {
			Intent shareEmail = new Intent(android.content.Intent.ACTION_SEND);
			shareEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
			shareEmail.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.body));
			shareEmail.setType("message/rfc822");
			startActivity(Intent.createChooser(shareEmail, getResources().getString(R.string.shareapp)));
		} else if(item.getItemId() == R.id.itemShareSMS) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("sms_body", getResources().getString(R.string.bodyShort));
			startActivity(sendIntent);
		} else if(item.getItemId() == R.id.itemShareMore) {
			Intent shareMore = new Intent(android.content.Intent.ACTION_SEND);
			shareMore.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
			shareMore.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.body));
			shareMore.setType("text/plain");
			startActivity(Intent.createChooser(shareMore, getResources().getString(R.string.shareapp)));
		} else if(item.getItemId() == R.id.itemSendLog) {
			Logging log = new Logging(this);
			log.collectAndSendLog();
		} else if(item.getItemId() == R.id.itemPushId) {
			SharedPreferences sharedPref = getSharedPreferences("u360prefs", 0);
			String pushId = sharedPref.getString("RegPushID", "UnKnown");
			Toast.makeText(context,"PushRegId: " +pushId,Toast.LENGTH_SHORT).show();
		} else if(item.getItemId() == R.id.itemPushSettings) {
			pushSettingsDialog.setData(configFeedParser.getParsedData().getSegments());
			pushSettingsDialog.setSelected(userType);
			pushSettingsDialog.showDialog();			
		}else {
			handled = super.onMenuItemSelected(featureId, item);
		}
		return handled;
	}

	/**
	 * Called when an item in the list has been clicked. This is an easy way to 
	 * deal with simple list selections.
	 * 
	 * In other words, this is optional.
	 * @param l The ListView where the click occurred. 
	 * @param v The View being clicked. 
	 * @param position The position of the clicked view.
	 * @param id The id of the clicked view. 
	 */
	protected void onListItemClick(ListView l, View v, int position, long id){}

	/**
	 * Overriden to call {@link UIActivity#ensureList()} when list mode is true.
	 */
	@Override
	protected final void onRestoreInstanceState(Bundle state) {
		if(mode == LIST_MODE) {
			ensureList();
		}
		super.onRestoreInstanceState(state);
	}

	/**
	 * Overriden to inflate ListView based on list mode.
	 */
	@Override
	public final void onContentChanged() {
		super.onContentChanged();
		if(mode == LIST_MODE) {
			// A blank view serves as the empty view, so an empty adapter shows nothing.
			View emptyView = new View(this);
			mList = (ListView)findViewById(R.id.ui_list);
			Utils.enableFocusToList(this, mList);
			if(mList == null) {
				throw new RuntimeException("Your content must have a ListView whose id attribute is 'R.id.ui_list'");
			}
			if (emptyView != null) {
				mList.setEmptyView(emptyView);
			}
			mList.setOnItemClickListener(mOnClickListener);
			// The first call only marks the list as started. Later content changes attach the
			// stored adapter to the newly found ListView.
			if (mFinishedStart) {
				setListAdapter(mAdapter);
			}
			// Posted to the handler so the focus request runs after the current layout pass.
			mHandler.post(mRequestFocus);
			mFinishedStart = true;			
		}
	}

	/**
	 * Provide the cursor for the list view.
	 * @param adapter {@link ListAdapter} object.          
	 */
	public void setListAdapter(ListAdapter adapter) {
		synchronized (this) {
			ensureList();
			mAdapter = adapter;
			mList.setAdapter(adapter);
			Utils.enableFocusToList(this, mList);
		}
	}

	/**
	 * Set the currently selected list item to the specified
	 * position with the adapter's data. 
	 * @param index Selected item.
	 */
	public void setSelection(int index) {
		// mList is set only in LIST_MODE after content is set. In REGULAR_MODE this and the list
		// getters below throw a NullPointerException.
		mList.setSelection(index);
	}

	/**
	 * Get the position of the currently selected
	 * list item.
	 */
	public int getSelectedItemPosition() {
		return mList.getSelectedItemPosition();
	}

	/** 
	 * Get the row id of the currently selected list item.
	 */
	public long getSelectedItemId() {
		return mList.getSelectedItemId();
	}

	/**
	 * Get {@link ListView} associated with the {@link UIActivity#mList}
	 * object.
	 * 
	 * @return {@link ListView} object.
	 */
	public ListView getListView() {
		ensureList();
		return mList;
	}

	/*
	 * Does nothing; the list view is looked up in onContentChanged()
	 */
	private void ensureList() {
		if(mList != null)
			return;
	}

	/**
	 * Method invoked everytime internal UI toggle is selected.
	 */
	public void toggleUI() {
		ApplicationController.togglePrimaryUI();
		Intent i = Utils.switchMainScreen(controller, this, ApplicationController.isInPrimaryUI());
		startActivity(i);
		finish();
	}

	/*
	 * Creates intent for information activity
	 */
	public void switchToInfo() {
		Intent intent = ActivityPicker.pickActivity(this, 28, 9999, null, null, null);
		startActivity(intent);
	}

	/**
	 * Picks the appropriate intent required to launch
	 * the given module. 
	 * 
	 * @param selectedModule {@link Module} object.
	 * @return Returns an {@link Intent} object that needs to be 
	 * 			 fired on selecting the module.
	 */
	protected Intent selectActivity(Module selectedModule) {
		Intent intent;
		// The protected and private flags are updated only when the module declares a security
		// value, and always before pickActivity runs.
		if(selectedModule.getSecurity()!=null) {
			ActivityPicker.setProtected(selectedModule.getSecurity().equalsIgnoreCase("protected"));
			ActivityPicker.setPrivate(selectedModule.getSecurity().equalsIgnoreCase("private"));
		}

		intent = ActivityPicker.pickActivity(
				this,
				selectedModule.getId(),
				9999,
				selectedModule.getFeedURL(),
				selectedModule.getDisplayName(),
				null
				);

		// The config's security extra is added only for protected or private modules, and only
		// when config data is parsed.
		if(selectedModule.getSecurity()!=null &&
				(
				selectedModule.getSecurity().equalsIgnoreCase("protected") ||
				selectedModule.getSecurity().equalsIgnoreCase("private")
				) &&
				configFeedParser.getParsedData() != null) 
		{
			intent.putExtra("security", configFeedParser.getParsedData().getSecurity());
		}
		return intent;
	}

	/**
	 * Method invoked from the abstract methods created for {@link Module}
	 * click.
	 * 
	 * @param selectedModule Selected {@link Module}   object.
	 */
	protected void onItemClick(Module selectedModule) {
		Intent intent=selectActivity(selectedModule);
		if(intent!=null) {			
			startActivityForResult(intent, 0);
		} else {
			Log.d(TAG, "ERROR: Module not found");
		}	
	}	

	/**
	 * Updates clock in the Bottom Menu Bar. 
	 * Used to tick the time whenever called.
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateTime() {
		Date date = new Date(System.currentTimeMillis());
		// "h:mm a" gives a 12-hour time without a leading zero, for example "3:07 PM". The AM/PM
		// marker follows the default locale.
		SimpleDateFormat  formatterTime = new SimpleDateFormat ("h:mm a");
		if(time != null)
			time.setText(formatterTime.format(date));
	}

	/**
	 * To refresh the time in the Bottom Menu Bar. 
	 */
	protected void renewTime() {
		updateTime();
		// Removing the pending tick first keeps repeated calls from stacking several one-second
		// chains.
		timeHandler.removeCallbacks(updateTimeTask);
		if(time != null)
			timeHandler.postDelayed(updateTimeTask, 1000);          
	}

	/**
	 * To stop the clock in the Bottom Menu Bar. 
	 */
	protected void stopTime() {
		if(timeHandler != null)
			timeHandler.removeCallbacks(updateTimeTask);
	}

	/**
	 * Configures the UI using the data parsed from the
	 * configuration feed.
	 * 
	 * @param config Parsed instance of the configuration.  
	 * @return Returns a boolean on whether the configuration
	 * 			 has been set or not.
	 */
	public boolean setConfigData(Config config) {		
		boolean isSet = false;
		int size = configFeedParser.getParsedData().getModules().size();

		sortModules = new ArrayList<Module>();

		//Move enabled modules into another ArrayList to sort it
		for(Module module : configFeedParser.getParsedData().getModules()) {
			if(module.isEnabled()) {
				sortModules.add(module);
			}
		}

		//If module null data is present, then push the error
		if(sortModules.isEmpty()) {
			// This counter caps the retries when no module is enabled. It starts at 0 on each
			// resume and goes up by one per retry, so two extra downloads happen before the third
			// empty result shows DIALOG_NO_DATA.
			if(counter==MAX_TRIES) {
				showDialog(DIALOG_NO_DATA);
			} else {
				counter++;
				retreiveData();
			}
		} else {
			Log.d(TAG, "default pos is "+defaultPos);
			//Sort modules for UI
			Collections.sort(sortModules, new Comparator<Module>() {
				@Override
				public int compare(Module m1, Module m2) {
					int result = 0;
					if(isCoverFlowSort) {
						if(m1.getFlowSort()!=m2.getFlowSort()) {							
							// Compares with > rather than subtracting, so large or negative sort
							// values cannot overflow. Equal values return 0, and Collections.sort
							// is stable, so tied modules keep their order from the configuration
							// feed. For example, flow sorts 3, 1, 3, 2 give 1, 2, 3, 3, and the
							// two modules with 3 stay in their original relative order.
							result = (m1.getFlowSort() > m2.getFlowSort()) ? 1 : -1;
						}
					} else {
						if(m1.getListSort()!=m2.getListSort()) {
							result = (m1.getListSort() > m2.getListSort()) ? 1 : -1;
						}
					}
					return result;
				}
			});

			int pos = 0;
			for(Module modules : sortModules) {
				if(modules.isDefaultInFlow()) {
					// Every enabled module flagged as default in flow is checked, so the last one
					// wins. If none is flagged, defaultPos keeps whatever value it already had,
					// which is 0 on the first pass.
					defaultPos = pos;
				}
				pos++;
			}

			isSet = true;
		}

		return isSet;
	}

	/**
	 * Returns sorted list of modules configured for the UI.
	 * 
	 * @return Returns List of {@link Module} object.
	 */
	protected ArrayList<Module> getSortedModules() {
		return sortModules;
	}

	/**
	 * Returns map of all the icons configured for all the UIs.
	 * 
	 * @return Returns Map of {@link Integer} keys and values.
	 */
	protected HashMap<Integer, Integer> getIconsMap() {
		return menuIcons;
	}

	/**
	 * Method invoked to insert the different type of icons for 
	 * supporting modules.
	 */
	public abstract void insertMenuIcon();

	/*
	 * Method called from {@link UIActivity#onCreate(Bundle)} to check
	 * for the type of UI if it has to sort based on flowsort or list sort
	 * property.
	 */
	public abstract boolean isCoverflowSort();

	/**
	 * Sets up the views of the UI once the configuration is set.
	 */
	public abstract void setView();

	/**
	 * To return the position of the module that is required  
	 * to be set as default in flow view. 
	 * 
	 * @return Default position of the view
	 */
	protected int getDefaultPos() {
		int defaultPosition=defaultPos;
		int currentModuleId=controller.getCurrentModuleId();
		// A current module id above zero overrides the flow default, and the last matching module
		// wins. For example, sorted ids [5, 9, 12] with current id 9 give position 1. Ids of zero
		// or below, or ids not in the list, fall back to defaultPos.
		if(currentModuleId>0){
			int i=0;
			for(Module module:sortModules){
				if(module.getId()==currentModuleId){
					defaultPosition=i;
				}
				i++;
			}
		}
		return defaultPosition;
	}

	/**
	 * Creates an alert dialog for registering device
	 * for push notification.
	 * 
	 * @return {@link AlertDialog} object.
	 */
	protected AlertDialog createPushAlertDialog(){

		LayoutInflater factory = LayoutInflater.from(this);
		final View msgView = factory.inflate(R.layout.uiactivity_dialog_pushrequest_main, null);

		final CheckBox checkBox = (CheckBox)msgView.findViewById(R.id.uiactivity_dialog_push_checkBox);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_label);
		builder.setMessage("Would you like to enable push notification?");
		builder.setView(msgView);
		builder.setCancelable(true);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Both keys are written in one commit. A stored "forget" choice, or push turned
				// on, stops setData from showing this prompt again.
				writePrefsBoolean("u360prefs", new String[]{"isPushEnabled", "isPushSetToForget"} , new boolean[]{true, checkBox.isChecked()});
				isPushOn=true;
				isPushSetToForget = checkBox.isChecked();

				// When the config defines segments, registration is deferred. It runs from
				// pushSettingsListener once the user picks a segment, and the picker opens only if
				// no user type is stored yet.
				if(configFeedParser.getParsedData()!=null && !configFeedParser.getParsedData().getSegments().isEmpty()) {
					pushSettingsDialog.setData(configFeedParser.getParsedData().getSegments());
					if(userType.equals(""))
						pushSettingsDialog.showDialog();
				} else {
					doPushRegistration(userType);
				}
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Declining without ticking the box leaves both flags false, so the prompt appears
				// again the next time the view is set up.
				writePrefsBoolean("u360prefs",new String[] {"isPushEnabled", "isPushSetToForget"},new boolean[]{false, checkBox.isChecked()});
				isPushOn=false;
				isPushSetToForget = checkBox.isChecked();
			}
		});
		AlertDialog alert = builder.create();
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		return alert;
	}

	/**
	 * Utility function to write a key-value pair in shared preference.
	 * 
	 * @param prefsName Name of the pref file.
	 * @param keys List of keys to be inserted in the pref.
	 * @param values List of their associative values.
	 */
	protected void writePrefsBoolean(String prefsName, String[] keys, boolean[] values){
		SharedPreferences sharedPref = getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor= sharedPref.edit();
		// keys and values are paired by index. A shorter values array throws
		// ArrayIndexOutOfBoundsException, and extra values are ignored.
		for(int i = 0 ; i < keys.length; i ++)
			editor.putBoolean(keys[i],values[i]);		
		editor.commit();
	}

	/**
	 * Utility function to read a key-value pair from the shared
	 * preference.
	 * 
	 * @param prefsName Name of the pref file.
	 * @param string Key who's value has to be retrieved.
	 * @param defaultValues Default value if key is null.
	 * @return Value associated with the key.
	 */
	private boolean readPrefsBoolean(String prefsName, String string, boolean defaultValues){
		SharedPreferences sharedPref = getSharedPreferences(prefsName, 0);
		return sharedPref.getBoolean(string, defaultValues); 		
	}

	/**
	 * Method to download the configuration feed.
	 */
	private void retreiveData() {
		/*
		 *  Retrieve the configFeedParser data from cache to detect if any
		 *  type of enabled module is present on the configFeedParser.
		 */		
		configFeedParser.setModelData(Utils.readFromCache(ApplicationController.cacheDir, configFeedParser.getCacheFileName(), configFeedParser.getClass()));		
		//check for presence of enabled modules
		int modulesEnabled = 0;
		if(configFeedParser.getParsedData() != null) {
			for(Module module : configFeedParser.getParsedData().getModules()) {
				if(module.isEnabled()) {
					modulesEnabled++;
				}
			}	
		}

		// A cached config with at least one enabled module counts as success straight away, with
		// no network request.
		if(configFeedParser.getParsedData() != null && modulesEnabled!=0) {
			onFeedRetrevied(HttpStatus.SC_OK);
		} else {
			isFetchDataDialogShown = true;
			showDialog(DIALOG_FETCH_DATA);
			String configFeedURL = Utils.buildFeedUrl(this, R.string.configFeed);
			// The flag passed here is always true, because this branch is reached only when no
			// module is enabled.
			downloadTask = new DownloadOrRetreiveTask(this, "Config", null, configFeedURL, configFeedParser, modulesEnabled==0?true:false,this);
			downloadTask.setCacheMode(false);
			downloadTask.execute();
			Log.d(TAG, "server hit count "+counter);
		}		
	}

	/**
	 * Interface method to handle callbacks from {@link OnFeedRetreivedListener} object.
	 * 
	 * @param statusCode Status code returned from completion of an {@link AsyncTask} object.
	 */
	@Override
	public void onFeedRetrevied(int statusCode){
		if(statusCode == HttpStatus.SC_OK) {		
			// Both the config download and the share download report to this listener, and
			// isShareTask tells them apart. When useShareFeed is false, a share result falls
			// through to the config branch.
			if(isShareTask && context.getResources().getBoolean(R.bool.useShareFeed)) {
				isShareTask = false;
				if(shareFeedParser.getShareData() != null) {
					BottomBar.setShareData(shareFeedParser.getShareData());
					shareAppDialog=new ShareDialog(this, new ShareAppData(context, shareFeedParser.getShareData()));
				}
			} else {
				// Only the first successful result builds the view. Later successes, such as the
				// retrieval run on every resume, only close the fetch dialog.
				if(!isViewSet) {
					setData();
					if(context.getResources().getBoolean(R.bool.useShareFeed)) {
						reteriveShareData();	
					}
				}else{
					/*
					 * Dismiss the dialog only for the second request, 
					 * as it has been coming second time.
					 */					
					if(isFetchDataDialogShown) {
						// Activity.dismissDialog throws if the dialog was never shown with
						// showDialog, so the flag guards every dismissal.
						dismissDialog(DIALOG_FETCH_DATA);
						isFetchDataDialogShown = false;
					}					
				}
			}		
		} else {	
			// A failed share download only clears its flag; the config is already loaded.
			if(isShareTask) {
				isShareTask = false;
			// Showing a dialog from a finishing activity can fail with a window token error.
			} else if(!isFinishing())
				showDialog(DIALOG_NO_DATA);
		}
	}

	/**
	 * Creates an {@link AsyncTask} object to 
	 * load the share data from server.
	 */
	private void reteriveShareData(){
		if (shareData==null){
			isShareTask = true;
			String shareFeedUrl = Utils.buildFeedUrl(this, R.string.shareFeed);
			// This replaces the stored config task, so onDestroy cancels only the most recent
			// download.
			downloadTask = new DownloadOrRetreiveTask(this, "ShareData", null, shareFeedUrl, shareFeedParser, false, this);
			downloadTask.setCacheMode(false);
			downloadTask.execute();
		}
	}

	/*
	 * Setup view with params
	 */
	private void setData(){
		// The icon map is rebuilt from scratch every time the view data is set.
		menuIcons.clear();
		insertMenuIcon();
		writePrefsBoolean("u360prefs",new String[] {"isPrimaryUI"},new boolean[]{ApplicationController.isInPrimaryUI()});

		if(configFeedParser.getParsedData() != null) {
			boolean isConfigSet = setConfigData(configFeedParser.getParsedData());
			// A false result means a retry or the no-data dialog has already been started, so push
			// setup and view setup are skipped.
			if(!isConfigSet) {
				return;
			}
		}

		isPushOn = readPrefsBoolean("u360prefs","isPushEnabled",false);
		isPushSetToForget = readPrefsBoolean("u360prefs","isPushSetToForget",false);

		if(configFeedParser.getParsedData()!=null) {
			if(isPushOn && configFeedParser.getParsedData().isPushEnabled()) {
				doPushRegistration(userType);
			}
			Log.d(TAG, "push id "+configFeedParser.getParsedData().getPushId());	
		}

		//Remove statusbar notifications if pressed on it.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(66666);

		//Set view data
		setView();

		// The prompt appears only when push is neither enabled nor set to be forgotten and the
		// config enables push.
		if(!isPushSetToForget && !isPushOn &&
				configFeedParser.getParsedData().isPushEnabled()) {
			pushAlertDialog = createPushAlertDialog();
			pushAlertDialog.show();
			Log.d(TAG, "push dialog shown");
		}

		// Set after setView so that later successful retrievals do not rebuild the view.
		isViewSet = true;

		/*
		 * Dismiss dialog only when the configFeedParser data is sent through 
		 * server.
		 */		
		if(isFetchDataDialogShown) {
			dismissDialog(DIALOG_FETCH_DATA);
			isFetchDataDialogShown = false;
		}
	}

	//---check if the prerequesites for GCM successfully executed
	protected void checkGCMPrerequisites(){

		//check if the device can register for GCM push notifications
		GCMRegistrar.checkDevice(this);

		//check if the manifest and permissions required for the device
		//to receive GCM push notifications are properly configured
		GCMRegistrar.checkManifest(this);
	}

	/**
	 * Method which trigger the push registration
	 * 
	 * @param userType the type of user to be registered.
	 */
	public void doPushRegistration(String userType) {

		if(userType==null)	//userType is not selected in push settings dialog.
			userType="";

		// GCMRegistrar throws from checkDevice or checkManifest when the device or the manifest
		// cannot support GCM, so this must succeed before gcmSetup runs.
		checkGCMPrerequisites();

		if(configFeedParser.getParsedData()!=null)
			gcmSetup(configFeedParser.getParsedData().getPushId(), userType);
	}

	private void gcmSetup(String senderId, String userType) {

		//check if already registered
		String regId = GCMRegistrar.getRegistrationId(this);
		
		Log.d(TAG, "regId " + regId);
		// An empty id means the device is not yet registered. In that case registration starts
		// only if a sender id is configured, and the flag set below lets onPause unregister the
		// GCM receiver.
		if (!regId.equals("")) {
			if(!ApplicationController.isPushCheckDone){
				//submit background task to do GCM background actions and pass pushKey
				GCMTask gcmTask = new GCMTask(regId, userType);
				BGService.submitTask(context, gcmTask);
			}			
		} else if(senderId!=null && !senderId.equals("")){
			isGCMReceiverRegistered = true;
			GCMRegistrar.register(this, senderId);
		}
	}
}
