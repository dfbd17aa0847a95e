/*
 * Launch screen that shows a splash image with an animated dot indicator while it downloads and
 * parses the config feed, then either blocks the app with a renewal dialog or opens the main
 * screen and finishes. A two-thread executor runs the dot-timer loop and, once the feed is valid,
 * a task that pads the splash to a minimum duration. Both post to a Handler that runs on the main
 * thread, where the dots are redrawn and the final routing happens. The feed is requested on every
 * resume; an empty result is retried a limited number of times before a no-network dialog appears.
 */
package com.talredex.Straxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Config.Model.Config;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Utils.SplashScreenRotater;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Tasks.HighResImageDownladTask;
import com.talredex.Straxis.XMultimedia.Tasks.LowResImageDownladTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This activity handles the first most creating or resuming of the application.
 * It performs the following operations listed below as part of its workflow.
 * Splash screen as background image. Loading Dots that show the progress. Config
 * Feed persisting and parsing. Determining the validity of the application
 * and initialize the application controller object appropriately. Download of
 * the informtion associated with the image grid. Opening of the main screen.
 * This class depends on the ConfigFeedParser,SplashScreenRotator,CountDownTask,
 * to perform its work.
 */

public class Straxis extends BaseActivity implements OnFeedRetreivedListener {
	private static final String TAG = "Straxis";
	private static final int DIALOG_NO_NETWORK = 0;
	/**
	 * Number of retries after an empty config, not total attempts; with counter starting at 0,
	 * three requests are made before the dialog.
	 */
	private static final int MAX_TRIES = 2;

	/**
	 * Minimum time in milliseconds the splash stays visible, measured from startTime set in
	 * onCreate.
	 */
	private static long TOTAL_SPLASH_TIME = 3000; // msec
	protected static final int FEED_RETREIVAL_COMPLETE = 0;
	protected static final int UPDATE_DOTS = 1;

	private ApplicationController controller;
	private DownloadOrRetreiveTask downloadTask;
	private ExecutorService executorService;
	private CountDownTask countDownTask;
	/**
	 * Index into loadingDotImages, advanced once per UPDATE_DOTS message and kept in 0..8.
	 */
	protected int dotCounter;
	private Activity context;

	private ConfigFeedParser configFeedParser;

	private Drawable[] loadingDotImages;
	private ImageView loadingDots;
	private SharedPreferences configPrefs;

	private SplashScreenRotater rotater;

	private long startTime;

	/**
	 * Retry count for empty config responses; it is never reset, so retries spent on one resume
	 * still count on the next.
	 */
	private int counter = 0;

	// ----------Lifecycle Methods-------------//
	public Straxis() {
		// Nine slots, matching the nine dot drawables loaded in onCreate and the modulo 9 in the
		// handler.
		loadingDotImages = new Drawable[9];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The parser receives true when the useContact resource is anything other than the exact
		// text "true".
		configFeedParser = new ConfigFeedParser(!(getResources().getString(
				R.string.useContact).equals("true")));
		setContentView(LayoutInflater.from(this).inflate(R.layout.main, null));
		Log.e("--On create of straxis -----", "----");
		controller = (ApplicationController) getApplicationContext();

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		loadingDots = (ImageView) findViewById(R.id.main_image);

		loadingDotImages[0] = this.getResources().getDrawable(R.drawable.dot_a);
		loadingDotImages[1] = this.getResources().getDrawable(R.drawable.dot_b);
		loadingDotImages[2] = this.getResources().getDrawable(R.drawable.dot_c);
		loadingDotImages[3] = this.getResources().getDrawable(R.drawable.dot_d);
		loadingDotImages[4] = this.getResources().getDrawable(R.drawable.dot_e);
		loadingDotImages[5] = this.getResources().getDrawable(R.drawable.dot_f);
		loadingDotImages[6] = this.getResources().getDrawable(R.drawable.dot_g);
		loadingDotImages[7] = this.getResources().getDrawable(R.drawable.dot_h);
		loadingDotImages[8] = this.getResources().getDrawable(R.drawable.dot_i);

		configPrefs = context.getSharedPreferences("u360prefs", MODE_PRIVATE);

		final SharedPreferences.Editor prefsEditor = configPrefs.edit();
		// mapFlag is reset to 0 on every creation of this screen.
		prefsEditor.putInt("mapFlag", 0);
		prefsEditor.commit();

		// The rotater supplies the current splash background now and is told to advance in
		// HouseKeepingTasks.
		rotater = new SplashScreenRotater(this, getWindowManager());

		if (rotater.getSplashImage() != null) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_mainlayout);
			rl.setBackgroundDrawable(rotater.getSplashImage());
		}
		// When the hobsons resource is "1", the dots are centred horizontally instead of pinned to
		// the right edge.
		if (getString(R.string.hobsons).equalsIgnoreCase("1")) {
			Log.e("--if case of hobson in straxis-----", "----");
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingDots
					.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			lp.rightMargin = 0;
			loadingDots.setLayoutParams(lp);
		}

		startTime = System.currentTimeMillis();
		// Two threads: one is held by CountDownTask for as long as it runs, and the other runs
		// HouseKeepingTasks.
		executorService = Executors.newFixedThreadPool(2);
		countDownTask = new CountDownTask();
		// Must be active before execute, or the run loop would exit at once.
		countDownTask.setActive(true);
		executorService.execute(countDownTask);

		ApplicationController.isPushCheckDone = false;
		((ApplicationController)getApplicationContext()).setCurrentModuleId(-1);
		BGService.submitTask(this, new LowResImageDownladTask(null));
		BGService.submitTask(this, new HighResImageDownladTask(null));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationController.isPushCheckDone = false;
		((ApplicationController)getApplicationContext()).setCurrentModuleId(-1);
		// Runs on every resume, not only on first creation, so returning to this screen refetches
		// the config.
		retreiveFeed();
	}

	private void retreiveFeed() {
		String configFeedURL = Utils.buildFeedUrl(this, R.string.configFeed);
		downloadTask = new DownloadOrRetreiveTask(this, "Config", null,
				configFeedURL, configFeedParser, false, this);
		// Cache mode is off so that the config feed is requested fresh on each call.
		downloadTask.setCacheMode(false);
		downloadTask.execute();
		Log.d(TAG, "config hit " + counter);
	}

	/**
	 * Callback from DownloadOrRetreiveTask; a 200 with at least one module proceeds, a 200 with no
	 * data retries, and any other code shows the no-network dialog.
	 */
	public void onFeedRetrevied(int code) {
		if (code == 200) {
			if (configFeedParser.getParsedData() != null
					&& configFeedParser.getParsedData().getModules().size() != 0) {
				processFeed();
			} else {
				// Example: first empty reply raises counter 0 to 1 and retries, second raises it
				// to 2 and retries, third finds counter equal to MAX_TRIES and shows the dialog.
				if (counter == MAX_TRIES)
					showDialog(DIALOG_NO_NETWORK);
				else {
					counter++;
					retreiveFeed();
				}
			}
		} else {
			// The dialog is skipped when the activity is already finishing, since showing one then
			// would have no window to attach to.
			if (!isFinishing())
				showDialog(DIALOG_NO_NETWORK);
		}
	}

	private void processFeed() {
		// Runs on the executor because the task may sleep, which must not block the main thread.
		executorService.execute(new HouseKeepingTasks());
	}

	private class HouseKeepingTasks implements Runnable {

		public void run() {
			rotater.loadNext();
			long diff = System.currentTimeMillis() - startTime;

			// Example: if the feed is processed 1200 ms after onCreate, the thread sleeps 1800 ms
			// so the splash lasts 3000 ms in total.
			if (diff < TOTAL_SPLASH_TIME) {
				try {
					Thread.sleep(TOTAL_SPLASH_TIME - diff);
				} catch (InterruptedException ex) {
					// An interrupt, as from shutdownNow in onDestroy, ends the task without
					// posting, so no main screen starts after destruction.
					return;
				}
			}
			handler.sendEmptyMessage(FEED_RETREIVAL_COMPLETE);
		}
	}

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so both
	 * worker tasks post here and the UI work happens there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FEED_RETREIVAL_COMPLETE: {
				// Stops the dot loop; it exits after its current one-second sleep, so one more dot
				// update may still arrive.
				countDownTask.setActive(false);

				Config config = configFeedParser.getParsedData();

				// The renewal dialog appears when the config carries an inactive bundle id that is
				// either empty or equal to this app's package name.
				if (configFeedParser != null && config != null
						&& config.getInactiveBundleId() != null
						&& (config.getInactiveBundleId().length() == 0 || getPackageName()
								.equals(config.getInactiveBundleId()))) {
					showRenewalDialog(config.getInactiveLink());
				} else {
					// A missing isPrimaryUI preference defaults to the primary UI.
					final boolean isPrimaryUI = configPrefs.getBoolean(
							"isPrimaryUI", true);
					if (configFeedParser != null && config != null)
						ApplicationController.gaAccountId = config
								.getGaAccountCode();
					// Tracking starts only for a non-empty account code; the code is stored
					// statically so other screens can read it.
					if (ApplicationController.gaAccountId != null
							&& ApplicationController.gaAccountId.length() > 0) {
						ApplicationController.isTrackerSet = true;
						EasyTracker.getTracker().setContext(context,
								ApplicationController.gaAccountId);
						EasyTracker.getTracker().trackActivityStart(
								getActivityName());
					}
					ApplicationController.setInPrimaryUI(isPrimaryUI);
					startActivity(Utils.switchMainScreen(controller, Straxis.this,
							ApplicationController.isInPrimaryUI()));
					// Finishing removes the splash from the back stack, so Back from the main
					// screen does not return here.
					finish();
				}
				break;
			}
			case UPDATE_DOTS:
				dotCounter++;
				dotCounter = dotCounter % 9;
				updateDots(dotCounter);
				break;
			}
		}
	};

	/**
	 * Simple Dialog that reminds user to renew the app account to continue
	 * using the application.
	 */

	private void showRenewalDialog(final String link) {
		// Both the OK button and cancelling kill the process, so the app cannot continue past this
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(configFeedParser.getParsedData().getInactiveText())
				.setTitle(getString(R.string.update)).setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// OK first opens the renewal link in a viewer when one is given,
								// then kills the process.
								if (link != null && link.length() > 0) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri.parse(link));
									startActivity(intent);
								}
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_NO_NETWORK:
			// Pressing OK finishes this activity, which ends the launch attempt.
			builder = new AlertDialog.Builder(this).setMessage(
					getString(R.string.noNetworkErrorMessage)).setPositiveButton(
					"Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Straxis.this.finish();
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (downloadTask != null)
			downloadTask.cancel(true);
		// shutdownNow interrupts both worker threads, which return from their sleeps without
		// posting further messages.
		executorService.shutdownNow();
	}

	/**
	 * Called on the main thread from the handler; i must be in 0..8.
	 */
	public void updateDots(int i) {
		loadingDots.setImageDrawable(loadingDotImages[i]);
		loadingDots.invalidate();
	}

	/**
	 * Handles the visual aspect of progress animation.
	 */
	private class CountDownTask implements Runnable {

		private boolean isActive;

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}

		/**
		 * Posts one UPDATE_DOTS message per second until setActive(false) or an interrupt.
		 */
		public void run() {
			while (isActive) {
				try {
					Thread.sleep(1000);
					handler.sendEmptyMessage(UPDATE_DOTS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

	}

	@Override
	protected String getActivityName() {
		// Label passed to the tracker when the launch is recorded.
		return "App Launched";

	}

}
