/*
 * Shows the radio stations from a downloaded feed as swipeable gallery pages, with a dot row
 * marking the current page, and drives a shared PlaybackService to play, pause or switch the
 * selected station. The feed is parsed once and reused. Every play click re-runs retreiveFeed,
 * which rebuilds the adapter, so getView redraws each page's play/pause button, connecting
 * indicator and wave from the service state. Background threads (the wave ticker, player start-up)
 * and the three broadcast receivers never touch views directly; they post message codes to the
 * handler. Service binding and receiver registration in onCreate are undone in onDestroy.
 */
package com.talredex.Straxis.Radio.Activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Model.RadioDetails;
import com.talredex.Straxis.Radio.Parser.RadioFeedParser;
import com.talredex.Straxis.Radio.Service.PlaybackService;
import com.talredex.Straxis.Utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnFeedRetreivedListener so the download task can report a status code back to
 * onFeedRetrevied.
 */
public class RadioActivity extends BaseFrameActivity implements OnFeedRetreivedListener {

	/*
	 * --------------------Variables------------------------
	 */
	private ImageView imgBtnPlay;
	private Gallery radioGallery;
	/**
	 * Static, so every instance of this activity shares the one service reference; it stays null
	 * until onServiceConnected runs.
	 */
	private static PlaybackService player;
	private ServiceConnection conn;
	private RadioDetails radio;
	private int radioStationCount;
	/**
	 * One dot per station, rebuilt in processFeed; left unset when there is only one station,
	 * which is why resetDots checks the count first.
	 */
	private ImageView[] imgDots;
	private LinearLayout dotsLayout;
	protected int currentDisplayedRadioIndex;
	/**
	 * Records a play request made before the service was bound; the SERVICE_CONNECTED message
	 * consumes it and clears it.
	 */
	private boolean isPendingPlayOn;
	private DownloadOrRetreiveTask downloadTask;
	private RadioGalleryAdapter adapter;

	private PlayBackCloseReceiver closeReceiver = new PlayBackCloseReceiver();
	private PlayBackUpdateReceiver updateReceiver = new PlayBackUpdateReceiver();
	private PlayBackErrorReceiver errorReceiver = new PlayBackErrorReceiver();
	private RadioFeedParser radioFeedParser = new RadioFeedParser();

	/**
	 * Both maps go from a feed token to a drawable id; getView looks them up per page and falls
	 * back to default art or the title text when a token is missing.
	 */
	protected HashMap<String, Integer> logoTokens = new HashMap<String, Integer>();
	protected HashMap<String, Integer> bgTokens = new HashMap<String, Integer>();

	private ArrayList<ImageView> waves = new ArrayList<ImageView>();

	/**
	 * Attached only when accessibility is on, so a tap anywhere on a page acts like the play
	 * button.
	 */
	private AdapterView.OnItemClickListener radioListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onClickPlay();
		}
	};

	/**
	 * The page of the station now playing, recorded in getView; the wave ticker animates the three
	 * wave images inside this view.
	 */
	public View currentPlayerView;
	/**
	 * Built with the default constructor, so messages are handled on the thread that created the
	 * activity; the worker threads and receivers send codes here instead of changing views
	 * themselves.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_CONNECTED:
				// initialize controller once service is connected
				isServiceConnected = true;
				// Starts the queued station now that player is non-null; it runs on a worker
				// thread so the service call stays off the handler thread.
				if (isPendingPlayOn) {
					Thread thread = new Thread(new PlayerInitiate());
					thread.start();
					isPendingPlayOn = false;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case UPDATE_BUTTONS:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			// Sent by PlayerInitiate on an exception or by the service's error broadcast; both
			// hide the spinner and show dialog 0.
			case SERVICE_ERROR:
				progressBar.setVisibility(View.INVISIBLE);
				showDialog(0);
				break;
			case SERVICE_CLOSED:
				progressBar.setVisibility(View.INVISIBLE);
				break;
			// The counter cycles 0,1,2,3: after destroyCounterThread sets it to -1 the next tick
			// gives 0, which hides all waves; 1 to 3 show one wave each, e.g. 2 becomes 3 and the
			// third wave is shown.
			case UPDATE_RADIO_DISPLAY:// requesting User interface to start
										// radio wave
				counter++;
				counter = counter % 4;
				if (adapter != null) {
					adapter.updateRadioDisplay(currentPlayerView, counter);
				}
			}
		};
	};

	protected boolean isServiceConnected;
	private static final String TAG = "RadioActivity";
	private static final int UPDATE_BUTTONS = 1;
	private static final int SERVICE_CONNECTED = 0;
	private static final int SERVICE_CLOSED = 3;
	private static final int SERVICE_ERROR = 2;
	public static final int UPDATE_RADIO_DISPLAY = 4;// message to start radio wave
	/**
	 * Used both as the fallback background in getView and as the value for the "default" key in
	 * bgTokens.
	 */
	private static final int DEFAULT_RADIO_BACKGROUND = R.drawable.radiobckgrd;
	protected CountDownThread countDownThread;
	protected int counter;

	/*
	 * --------------Constructor-------------
	 */
	public RadioActivity() {
		// The "default" key is stored, yet getView skips it on purpose, so a "default" token keeps
		// the tower visible.
		bgTokens.put("default", DEFAULT_RADIO_BACKGROUND);
	}

	/*
	 * --------------------Methods-------------------
	 */
	/**
	 * Fires when the activity is initiated
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opening the activity without these extras would fail here; the URL set on radio is used
		// later to pick the starting page.
		Bundle extras = getIntent().getExtras();
		radio = new RadioDetails();
		radio.setTitle(extras.getString("RADIO_TITLE"));
		radio.setUrl(extras.getString("RADIO_URL"));
		radio.setImageName(extras.getString("RADIO_IMAGE"));
		
		setContentPane(R.layout.radio_radioactivity_main);
		setActivityTitle(R.string.radio_text);
		attachToService();
		getBottomBar().getMusic().setOnClickListener(chantListener);
		// Stays hidden until retreiveFeed starts a real download.
		progressBar.setVisibility(View.INVISIBLE);
		dotsLayout = (LinearLayout) findViewById(R.id.radio_main_dotslayout_ll);
		radioGallery = (Gallery) findViewById(R.id.radio_main_radiogallery);

		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(21);
	}

	/**
	 * Runs on every resume; if the parsed list is already filled it rebuilds the gallery straight
	 * from it with no download.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Destroy the radio wave
		int prevCounter = counter;
		// destroyCounterThread resets counter to -1, so the old value is put back to keep the wave
		// phase when the page animates again.
		destroyCounterThread();
		counter = prevCounter;
	}

	/**
	 * Pauses the radio if it is playing.
	 */
	public void pause() {
		// No-op while the service is unbound or not playing.
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}

	/**
	 * Prepares to retrieve radio feed.
	 */
	private void retreiveFeed() {
		String radioFeedURL = Utils.buildFeedUrl(this, R.string.radioFeed);
		// Non-empty parsed data is treated as a successful fetch and handled at once, so the feed
		// is downloaded only while the list is missing or empty.
		if (radioFeedParser.getParsedData() != null && radioFeedParser.getParsedData().size() != 0) {
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
		} else {
			// This activity is passed as the listener, so its onFeedRetrevied receives the status
			// code.
			downloadTask = new DownloadOrRetreiveTask(this, "Radio", null, radioFeedURL,
					radioFeedParser, false, this);
			downloadTask.execute();

			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handle listener and set appropriate data.
	 */
	private void processFeed() {
		/*
		 * ---------------------- Set Dots layout
		 * ----------------------------
		 */
		LinearLayout.LayoutParams layoutdots = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 20 above each dot and 5 to its right.
		layoutdots.setMargins(0, 20, 5, 0);
		if (dotsLayout != null) {
			dotsLayout.removeAllViews();
		}

		// Counted again on every call, so the dots always match the current feed size.
		radioStationCount = radioFeedParser.getParsedData().size();

		// With one station no dots are drawn and imgDots keeps its previous value.
		if (radioStationCount > 1) {
			imgDots = new ImageView[radioStationCount];

			for (int i = 0; i < imgDots.length; i++) {
				imgDots[i] = new ImageView(this);

				if (i == 0) {
					imgDots[i].setBackgroundResource(R.drawable.slidedot_white);
				} else {
					imgDots[i].setBackgroundResource(R.drawable.slidedot_gray);
				}

				dotsLayout.addView(imgDots[i], layoutdots);
			}
		}

		// A new adapter is built each time, so each play click re-binds every page from scratch.
		adapter = new RadioGalleryAdapter(this, R.layout.radio_radioactivity_gallery_view,
				radioFeedParser.getParsedData());
		radioGallery.setAdapter(adapter);
		radioGallery.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

		// Selection drives both the index used by onClickPlay and the highlighted dot.
		radioGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int positon, long id) {
				currentDisplayedRadioIndex = positon;
				resetDots(positon, radioStationCount);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		if (ApplicationController.isAccessibilityEnabled()) {
			radioGallery.setOnItemClickListener(radioListener);
		}

		// Select the station that was passed in with the intent
		if (radio.getUrl() != null) {
			// count ends at the first matching index, or at the list size when none matches; e.g.
			// three stations with the second matching give 1, so page 1 is selected, and no match
			// leaves the selection unchanged.
			int count = 0;
			for (RadioDetails radioItem : radioFeedParser.getParsedData()) {
				if (radioItem.getUrl().equals(radio.getUrl())) {
					break;
				}
				count++;
			}
			if (count < radioFeedParser.getParsedData().size()) {
				radioGallery.setSelection(count);
			}
		}
	}

	/**
	 * Reloads the feed and refreshes the gallery
	 */
	protected void notifyDataSetChanged() {
		// Re-runs retreiveFeed, which with cached data calls processFeed again and rebuilds the
		// adapter.
		retreiveFeed();
	}

	/**
	 * Reset the checked dot
	 * 
	 * @param currentItem
	 * @param length
	 */
	private void resetDots(int currentItem, int length) {
		// Example: four stations with page 2 selected turn dot 2 white and dots 0, 1 and 3 gray.
		if (length > 1) {
			for (int i = 0; i < imgDots.length; i++) {
				if (i == currentItem) {
					imgDots[i].setBackgroundResource(R.drawable.slidedot_white);
				} else {
					imgDots[i].setBackgroundResource(R.drawable.slidedot_gray);
				}
			}
		}
	}

	/**
	 * Handles the radio play/pause button
	 */
	private void onClickPlay() {
		// Reports the event under the "Radio" category on each click, whatever the action taken.
		addTrackEvent("Radio", "Played Radio", "Played Radio", 0);
		// Uses the gallery's current index, so the station clicked is the one on screen, not the
		// one the activity was opened with.
		radio = radioFeedParser.getParsedData().get(currentDisplayedRadioIndex);
		
		// A playing bottom-bar chant is stopped first; any exception from the bottom bar is
		// swallowed so playback still proceeds.
		try {
			if (bb.getPlayer() != null) {
				if (bb.getPlayer().isPlaying()) {
					bb.stopChant();
				}
			}
		} catch (Exception e) {}

		// Three cases follow: no service yet (queue the request), the same URL as the service
		// holds (toggle), or a different URL (stop and start the new one).
		if (player == null) {
			isPendingPlayOn = true;
		} else if (player.getRadioDetails() != null && player.getRadioDetails().getUrl().equals(radio.getUrl())) {
			// old url
			if (!isServiceConnected) {
				isPendingPlayOn = true;
			} else {
				// A station that is not yet prepared is started again through PlayerInitiate.
				if (!player.isPrepared()) {
					Thread thread = new Thread(new PlayerInitiate());
					thread.start();
				} else {
					// Pausing also stops the wave ticker; resuming from pause starts a new one.
					if (player.isPlaying()) {
						player.pause();
						destroyCounterThread();
					} else if (player.isPaused()) {
						player.play();
						startCounterThread(); // restart wave
					}
				}
			}
		} else {
			// new url
			player.stop();
			// The new station is loaded on a worker thread after the old one is stopped.
			Thread thread = new Thread(new PlayerInitiate());
			thread.start();
		}
		// Forces getView to redraw every page's button and indicators from the updated service
		// state.
		notifyDataSetChanged();
	}

	/**
	 * Implement click chants
	 */
	private View.OnClickListener chantListener = new View.OnClickListener() {
		// Pauses the radio before the bottom bar toggles its chant, so both never play at once;
		// imgBtnPlay is whichever button getView bound last.
		@Override
		public void onClick(View arg0) {
			getBottomBar().refreshView();

			try {
				if (player != null && player.isPlaying()) {
					player.pause();
					imgBtnPlay.setImageDrawable(getApplicationContext().getResources().getDrawable(
							R.drawable.radioplaybutton));
				}

				// The branch follows isChantplaying as returned after refreshView; exceptions from
				// any of these calls are swallowed.
				if (getBottomBar().isChantplaying()) {
					getBottomBar().playChant();
				} else {
					getBottomBar().stopChant();
				}

			} catch (Exception e) {
			}
			// Asks the bottom bar to lay itself out again after its state changed.
			getBottomBar().getInflatedView().requestLayout();
		}
	};

	/**
	 * Undoes attachToService: the ticker is stopped, the three receivers are unregistered and the
	 * service is unbound through the same connection object.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyCounterThread();
		unregisterReceiver(closeReceiver);
		unregisterReceiver(updateReceiver);
		unregisterReceiver(errorReceiver);
		getApplicationContext().unbindService(conn);
	}

	/**
	 * Attaches the activity to the player service
	 */
	private void attachToService() {
		// The same intent both starts and binds the service; startService keeps it running apart
		// from this binding, and flag 0 means bindService does not create it.
		Intent serviceIntent = new Intent(RadioActivity.this, PlaybackService.class);
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "Service Disconnected");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				player = ((PlaybackService.ServiceBinder) service).getService();
				handler.sendEmptyMessage(SERVICE_CONNECTED);
			}
		};

		// The application context is used, so the binding is held by the application context and
		// must be undone with it in onDestroy.
		getApplicationContext().startService(serviceIntent);
		getApplicationContext().bindService(serviceIntent, conn, 0);

		// Each service broadcast action is routed to its own receiver, which only posts a message
		// code to the handler.
		registerReceiver(closeReceiver, new IntentFilter("com.straxis.TestRadio.PlaybackService.CLOSE"));
		registerReceiver(updateReceiver, new IntentFilter("com.straxis.TestRadio.PlaybackService.UPDATE"));
		registerReceiver(errorReceiver, new IntentFilter("com.straxis.TestRadio.PlaybackService.ERROR"));
	}

	/**
	 * Called when the radio feed has been retrieved
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// An OK status with an empty list is handled like a failed download: spinner hidden and
		// dialog 0 shown.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (radioFeedParser.getParsedData().size() == 0) {
				progressBar.setVisibility(View.INVISIBLE);
				showDialog(0);
			} else {
				processFeed();
			}
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			showDialog(0);
		}
	}

	/**
	 * Request for retrying the error
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the fetch after the dialog is dismissed.
		retreiveFeed();
	}

	/**
	 * Gallery adapter showing one page per radio station
	 */
	public class RadioGalleryAdapter extends ArrayAdapter<RadioDetails> implements View.OnClickListener {

		/**
		 * Layout inflated for each page when no view is recycled.
		 */
		private int resourceID;

		/**
		 * Constructor for Radio Gallery Adapter
		 * 
		 * @param context
		 *            passed from the parent activity
		 * @param resourceID
		 * @param objects
		 */
		public RadioGalleryAdapter(Context context, int resourceID, List<RadioDetails> objects) {
			// The list is the parser's own list, handed to ArrayAdapter as the backing data.
			super(context, resourceID, objects);
			this.resourceID = resourceID;
		}

		/**
		 * initialize a defined view wherever the item gets called
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// determines the view is there or the same view is represented in
			// each position
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
			}

			// set background
			RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.radio_gallery_layout);
			// A token found in bgTokens, other than "default", replaces the background and hides
			// the tower view; anything else keeps DEFAULT_RADIO_BACKGROUND.
			String imageToken = getItem(position).getImageToken();
			int bgId = DEFAULT_RADIO_BACKGROUND;
			// Hide the tower when a custom background is used
			if (bgTokens.containsKey(imageToken) && !imageToken.equalsIgnoreCase("default")) {
				bgId = bgTokens.get(imageToken);
				((RelativeLayout) convertView.findViewById(R.id.radio_gallery_tower_rl)).setVisibility(View.GONE);
			}
			// Set on every bind, since a recycled view may still hold another station's
			// background.
			parentLayout.setBackgroundResource(bgId);

			// Set Radio Logo
			ImageView imgRadioLogo = (ImageView) convertView.findViewById(R.id.radio_gallery_radiologo_iv);
			TextView tvRadioTitle = (TextView) convertView.findViewById(R.id.radio_gallery_radiotitle_tv);
			String logoToken = getItem(position).getLogoToken();

			// A null or empty logo token shows this bundled logo; "default" or an unknown token
			// hides the logo and shows the station title instead.
			int logoID = R.drawable.radiologo;
			// to get the default radio station logo when there is none
			if (logoToken == null || logoToken.length() == 0) {
				imgRadioLogo.setImageResource(logoID);
			} else {
				if (logoToken.equals("default")) {
					imgRadioLogo.setVisibility(View.INVISIBLE);
					tvRadioTitle.setVisibility(View.VISIBLE);
					// set Radio Title
					tvRadioTitle.setText(getItem(position).getTitle());
				} else if (logoTokens.containsKey(logoToken)) {
					logoID = logoTokens.get(logoToken);
					imgRadioLogo.setImageResource(logoID);
				} else {
					imgRadioLogo.setVisibility(View.INVISIBLE);
					tvRadioTitle.setVisibility(View.VISIBLE);
					// set Radio Title
					tvRadioTitle.setText(getItem(position).getTitle());
				}
			}

			// Set Play Button Listener
			imgBtnPlay = (ImageView) convertView.findViewById(R.id.radio_gallery_btnplay_iv);
			// The position is stored in the tag, but onClick plays the gallery's current index,
			// not the tag.
			imgBtnPlay.setClickable(true);
			imgBtnPlay.setOnClickListener(this);
			imgBtnPlay.setTag(position);

			// Keeps keyboard focus moving from the top bar's left arrow to the play button and on
			// to the bottom bar.
			Utils.enableFocus(context, imgBtnPlay);
			// Set Focusable the player button.
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.radio_gallery_btnplay_iv);
			setFocusFlowToBB(imgBtnPlay, R.id.radio_gallery_btnplay_iv);

			ProgressBar progressRadioConnecting = (ProgressBar) convertView
					.findViewById(R.id.radio_gallery_radioconnecting_pb);
			TextView tvRadioConnecting = (TextView) convertView.findViewById(R.id.radio_gallery_radioconnecting_tv);

			// Show the connecting indicator while the selected station is being prepared.
			if (player != null && !player.isPrepared() && player.getRadioDetails() != null) {
				// Shows the connecting indicator only on the page whose URL matches the station
				// being prepared; other pages have it hidden.
				if (!player.getRadioDetails().getUrl().equals(getItem(position).getUrl())) {
					progressRadioConnecting.setVisibility(View.INVISIBLE);
					tvRadioConnecting.setVisibility(View.INVISIBLE);
				} else {
					progressRadioConnecting.setVisibility(View.VISIBLE);
					tvRadioConnecting.setVisibility(View.VISIBLE);
				}
			}

			// Set play button properties when radio is playing
			if (player != null && player.isPlaying()) {
				// Pages of other stations get the play icon, and the wave is cleared on the last
				// playing view; a failure there is swallowed in updateRadioDisplay.
				if (!player.getRadioDetails().getUrl().equals(getItem(position).getUrl())) {
					imgBtnPlay.setImageDrawable(getApplicationContext().getResources().getDrawable(
							R.drawable.radioplaybutton));
					progressRadioConnecting.setVisibility(View.INVISIBLE);
					tvRadioConnecting.setVisibility(View.INVISIBLE);
					updateRadioDisplay(currentPlayerView, 0); // stop radio wave
																// in the old set

				} else {
					imgBtnPlay.setImageDrawable(getApplicationContext().getResources().getDrawable(
							R.drawable.radiopausebutton));
					progressRadioConnecting.setVisibility(View.INVISIBLE);
					tvRadioConnecting.setVisibility(View.INVISIBLE);

					// This page is now the one the handler animates on each tick.
					currentPlayerView = convertView;

					/*
					 * Initiate radio wave
					 */
					if (countDownThread == null) {
						// Started only if no ticker is running, so redraws do not stack threads.
						startCounterThread();
					}
				}
			} else {
				// A paused station shows the play icon and its wave ticker is stopped.
				if (player != null && player.isPaused()) {
					if (player.getRadioDetails().getUrl().equals(getItem(position).getUrl())) {
						// Paused station: show the play button and stop the wave
						imgBtnPlay.setImageDrawable(getApplicationContext().getResources().getDrawable(
								R.drawable.radioplaybutton));
						progressRadioConnecting.setVisibility(View.INVISIBLE);
						tvRadioConnecting.setVisibility(View.INVISIBLE);
						destroyCounterThread();
					}
				}
			}

			// The page view is passed through context's getCustomRow before it is returned.
			return context.getCustomRow(context, convertView);
		}

		/**
		 * Request to display the wave for the radio
		 * 
		 * @param view
		 * @param level
		 */
		protected void updateRadioDisplay(View view, int level) {
			// The three wave images are looked up again from the given view each time, so the view
			// the handler passes decides which page changes; any exception, such as a null view,
			// is swallowed.
			try {
				waves.clear();
				if (waves.isEmpty()) {
					waves.add((ImageView) view.findViewById(R.id.radio_gallery_wave1_iv));
					waves.add((ImageView) view.findViewById(R.id.radio_gallery_wave2_iv));
					waves.add((ImageView) view.findViewById(R.id.radio_gallery_wave3_iv));
				}

				for (ImageView wave : waves) {
					wave.setVisibility(View.INVISIBLE);
				}
				// Level 0 leaves all three hidden; level n shows only wave n, e.g. 3 shows the
				// third.
				if (level > 0) {
					waves.get(level - 1).setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}

		// initialize click of the playbutton
		@Override
		public void onClick(View view) {
			// Only the play button is handled; it acts on the gallery's selected station.
			if (view.getId() == R.id.radio_gallery_btnplay_iv) {
				onClickPlay();
			}
		}
	}

	/**
	 * Posts one UPDATE_RADIO_DISPLAY per second until deactivated; interrupt wakes it from sleep
	 * so a stop takes effect at once.
	 */
	private class CountDownThread extends Thread {

		private boolean isActive;

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}

		@Override
		public void run() {
			// The flag is checked once per loop, so clearing it ends the thread after the current
			// sleep or interrupt.
			while (isActive) {
				try {
					sleep(1000);
					handler.sendEmptyMessage(UPDATE_RADIO_DISPLAY);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/*
	 * -----------------Inner Classes-------------------
	 */
	private class PlayerInitiate implements Runnable {

		/**
		 * Takes the radio field at run time, so it plays whatever station was last assigned;
		 * listen failures become SERVICE_ERROR for the handler thread.
		 */
		@Override
		public void run() {
			try {
				Log.d(TAG, "Initiating...");

				// The details are set before listen so getView can match URLs while the stream
				// prepares.
				player.setRadioDetails(radio);
				player.listen(radio.getUrl());
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "@PlayerInitiate", e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			} catch (IllegalStateException e) {
				Log.e(TAG, "@PlayerInitiate", e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			} catch (IOException e) {
				Log.e(TAG, "@PlayerInitiate", e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			}
		}
	}

	/**
	 * Each of these receivers only turns a service broadcast into a handler message code.
	 */
	private class PlayBackCloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(SERVICE_CLOSED);
		}
	}

	private class PlayBackUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(UPDATE_BUTTONS);
		}
	}

	private class PlayBackErrorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(SERVICE_ERROR);
		}

	}

	/**
	 * Destroy the counter wave
	 */
	public void destroyCounterThread() {
		// The flag and the interrupt together end the loop; the reference is cleared so getView
		// can start a fresh ticker.
		if (countDownThread != null) {
			countDownThread.setActive(false);
			countDownThread.interrupt();
			countDownThread = null;
			// -1 makes the next tick produce 0, which hides all waves.
			counter = -1;
		}
	}

	/**
	 * Start the counter thread
	 */
	public void startCounterThread() {
		// Always creates and starts a new ticker; callers check for an existing one where that
		// matters.
		countDownThread = null;
		countDownThread = new CountDownThread();
		countDownThread.setActive(true);
		countDownThread.start();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Leaves through BackButtonListener, passing the "Radio" label with the application and
		// this activity.
		new BackButtonListener().finish((ApplicationController)getApplication(), this, "Radio");
	}

	@Override
	protected void onForwardButtonPressed(View v) {}
}
