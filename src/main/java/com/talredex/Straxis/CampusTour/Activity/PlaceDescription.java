/*
 * Shows one campus tour stop and plays its audio narration. Each resume makes sure the tour feed
 * is loaded, fetching it when the shared TourFeed has no tours, and then setData picks the place
 * by the tour and place indexes from the intent and fills the text, image, audio and video views.
 * A tap on play downloads the narration into the cache directory unless a non-empty copy is
 * already there, hands that file to a MediaPlayer that prepares asynchronously, and onPrepared
 * starts playback along with a once-a-second handler that advances the elapsed time. Completion,
 * errors and a pause during playback all go through cleanup, which resets the player views and
 * closes the screen when the visit was auto-fired.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.CampusTour.Parser.TourFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.ImageLoader.ImageConfig;
import com.talredex.Straxis.Utils.Utils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PlaceDescription extends BaseFrameActivity implements OnClickListener,
		OnCompletionListener, OnErrorListener, OnPreparedListener,
		OnFeedRetreivedListener {
	public static final String			TAG					= "PlaceDescriptionActivity";
	private TextView					subtitle, descriptionDetailText,
			descriptionTitle;
	private ImageView					imgPlace, audioplayButton,
			videoplayButton, playButton;
	private MediaPlayer					mediaPlayer;
	/**
	 * isPrepared is true once the current player has finished async preparation; isCompleted marks
	 * that playback reached the end, so the next tap rewinds; isAutoFired comes from the intent
	 * and makes the screen play at once and close when playback ends.
	 */
	private boolean						isPrepared, isCompleted, isAutoFired;
	private ProgressBar					audioProgressBar, fetchProgressBar;
	private TextView					currentDurationText, totalDurationText;
	/**
	 * Elapsed playback in whole seconds, counted by handler ticks rather than read from the
	 * player; -1 means reset, so the next tick shows 0.
	 */
	protected int						progress;
	private Place						place;
	/**
	 * Positions in the feed's tour list and in that tour's place list, taken from intent extras
	 * with 0 as the default.
	 */
	private int							tourIndex, placeIndex;
	private String						strTitle;
	private DownloadOrRetreiveTask		downloadTask;

	/**
	 * Both constants are 0 but are used apart: one is a Handler message code, the other a dialog
	 * id.
	 */
	private static final int			UPDATE_PROGRESS_BAR	= 0;
	private static final int			DIALOG_NO_NET		= 0;

	/**
	 * Each tick moves the count on by one second and redraws the bar and the mm:ss text. It
	 * reschedules itself one second later only while the player is playing, so a pause or stop
	 * ends the loop. Example: from -1 the first tick shows 00:00, and the 76th shows 01:15.
	 */
	Handler								progresBarUpdateHandler	= new Handler() {
																	@Override
																	public void handleMessage(
																			Message msg) {

																		if (progress != -1)
																			progress++;
																		else
																			progress = 0;

																		audioProgressBar
																				.setProgress(progress);

																		currentDurationText
																				.setVisibility(View.VISIBLE);
																		currentDurationText
																				.setText(String
																						.format("%02d:%02d",
																								progress / 60,
																								(progress % 60)));

																		currentDurationText
																				.invalidate();
																		audioProgressBar
																				.invalidate();
																		if (mediaPlayer
																				.isPlaying()) {
																			progresBarUpdateHandler
																					.sendEmptyMessageDelayed(
																							UPDATE_PROGRESS_BAR,
																							1000);
																		} else {
																			// Stopped after the end, so the elapsed time is
																			// hidden; a plain pause leaves it showing.
																			if (isCompleted)
																				currentDurationText
																						.setVisibility(View.INVISIBLE);

																		}
																	}
																};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.campustour_placedescription_main);
		Utils.setTopBarStyle(this, R.id.common_topbar_halftone,
				R.id.common_topbar_halfshine);

		this.subtitle = (TextView) this
				.findViewById(R.id.campustour_place_subtitle);
		imgPlace = (ImageView) findViewById(R.id.campustour_place_image);
		audioplayButton = (ImageView) findViewById(R.id.campustour_place_audioplayButton);
		videoplayButton = (ImageView) findViewById(R.id.campustour_place_videoplayButton);
		currentDurationText = (TextView) this
				.findViewById(R.id.campustour_place_audioCurrentPlayText);
		totalDurationText = (TextView) this
				.findViewById(R.id.campustour_place_audioDurationPlayText);
		audioProgressBar = (ProgressBar) this
				.findViewById(R.id.campustour_place_progressBarPlay);
		fetchProgressBar = (ProgressBar) this
				.findViewById(R.id.campustour_place_progressBarFetch);

		RelativeLayout deslayout = (RelativeLayout) this
				.findViewById(R.id.campustour_place_deslayout);
		descriptionDetailText = (TextView) this
				.findViewById(R.id.campustour_place_descriptionDetailText);
		descriptionTitle = (TextView) this
				.findViewById(R.id.campustour_place_DescriptionTitle);
		Utils.enableFocus(context, subtitle);
		Utils.enableFocusToLayout(context, deslayout);
		Utils.enableFocus(context, audioplayButton);
		Utils.enableFocus(context, videoplayButton);
		setFocusFlowRightToBB(deslayout, R.id.campustour_place_deslayout);

		// Only the indexes and flag are read here; the place itself is looked up in setData once
		// the feed is available.
		tourIndex = getIntent().getIntExtra("tourIndex", 0);
		placeIndex = getIntent().getIntExtra("placeIndex", 0);
		isAutoFired = getIntent().getBooleanExtra("isAutoFired", false);
		strTitle = getIntent().getStringExtra("Title");
		setActivityTitle(R.string.detailsHeading);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		// The OK button closes the screen, since without the feed there is no place to show. Any
		// other id yields no dialog.
		case DIALOG_NO_NET:
			builder.setMessage(
					getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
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
	 * Target size for the place image: 300 by 180 scaled by ApplicationController.density, so 450
	 * by 270 at density 1.5, with no fixed aspect.
	 */
	private ImageConfig tourSize = new ImageConfig() {
		public boolean isFixAspect() {
			return false;
		}

		public int getWidth() {
			return (int) (300 * ApplicationController.density);

		}

		public int getHeight() {
			return (int) (180 * ApplicationController.density);
		}

	};

	/**
	 * Toggles playback from either button. The first tap on a new player only starts the download
	 * and returns; playback then begins from onPrepared. Later taps resume, or rewind to 0 first
	 * if the last run reached the end.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.campustour_place_audioplayButton
				|| v.getId() == R.id.campustour_place_videoplayButton) {
			playButton = (ImageView) v;
			// While not playing, both buttons switch to the pause icon and the fetch spinner shows
			// until play() hides it.
			if (!mediaPlayer.isPlaying()) {
				audioplayButton.setImageDrawable(getResources().getDrawable(
						R.drawable.pausebutton));
				videoplayButton.setImageDrawable(getResources().getDrawable(
						R.drawable.pausebutton));

				fetchProgressBar.setVisibility(View.VISIBLE);
				// Not prepared means a fresh player or one stopped in onPause; either way the
				// download task reuses a cached file if present.
				if (!isPrepared) {

					try {
						new DownloadAudioTask()
								.execute(new String[] { place.getAudioLink() });
					} catch (Exception e) {
						Log.e(TAG, "Error at Prepare", e);
						fetchProgressBar.setVisibility(View.INVISIBLE);
						Toast.makeText(getApplicationContext(),
								"Unable to play radio", Toast.LENGTH_SHORT)
								.show();
						playButton.setImageDrawable(getResources().getDrawable(
								R.drawable.playbutton));
					}

				} else {

					if (isCompleted) {
						mediaPlayer.seekTo(0);
						isCompleted = false;
						play();
						Log.d(TAG, mediaPlayer.getDuration() + "");
					} else
						play();
				}
			} else {
				// Pausing keeps isPrepared set, so the next tap goes straight to play().
				mediaPlayer.pause();
				playButton.setImageDrawable(getResources().getDrawable(
						R.drawable.playbutton));
			}
		}
	}

	/**
	 * Downloads the audio on a background thread and, back on the UI thread, feeds the cached file
	 * to the player. The result is the cached file name, or null after any failure.
	 */
	private class DownloadAudioTask extends AsyncTask<String, Void, String> {
		private File	cacheDir	= PlaceDescription.this.getCacheDir();

		public DownloadAudioTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			String strURL = params[0];
			String name = null;
			FileOutputStream fos = null;
			InputStream is = null;
			File file = null;
			int length = 0, fileLen = 0;
			try {

				Log.d(TAG, "mp3 url " + strURL);

				// The name comes from the place name, not the URL: "Main Hall" gives MainHall.mp3.
				String strFileName = String
						.valueOf(getFileNameFromUrl(strURL.toString()));

				// Download only when there is no non-empty cached copy
				file = new File(cacheDir, strFileName);
				if (!file.exists() || file.length() == 0) {
					// An empty leftover file is deleted and re-created before writing.
					if (file.exists()) {
						file.delete();
						file = new File(cacheDir, strFileName);
					}

					fos = new FileOutputStream(file);

					is = Utils.getFinalUrlStream(strURL);
					byte[] buffer = new byte[1024];

					// Copies the stream in 1 KB chunks until read returns -1.
					while ((length = is.read(buffer)) != -1) {
						fos.write(buffer, 0, length);// write to fos
						fileLen += length;
					}
					fos.close();
					is.close();
				}
				Log.d(TAG, "OnDoInBack" + file.getAbsolutePath());
				name = file.getName();
			} catch (Exception e) {
				Log.e(TAG, "OnDoInBack DownloadTask", e);
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					Log.e(TAG, "OnDoInBack close", e);
				}
				try {
					if (is != null)
						is.close();
				} catch (Exception e) {
					Log.e(TAG, "OnDoInBack close", e);
				}
				// A failed download leaves no partial file in the cache.
				if (name == null && file != null)
					file.delete();
			}
			// Null when an exception came before the name was taken, in which case the finally
			// block has already removed the file.
			return name;

		}

		/**
		 * A null result restores the play icon and shows a toast. Otherwise the file's descriptor
		 * and full length go to listen, and the stream is closed once listen has handed the
		 * descriptor to the player.
		 */
		protected void onPostExecute(String result) {

			try {

				if (result != null) {
					File audioFile = new File(cacheDir, result);
					FileInputStream fileinput = new FileInputStream(audioFile);
					try {
						listen(fileinput.getFD(), 0, audioFile.length());
					} finally {
						fileinput.close();
					}
				} else {
					fetchProgressBar.setVisibility(View.INVISIBLE);
					playButton.setImageDrawable(getResources().getDrawable(
							R.drawable.playbutton));
					Toast.makeText(getApplicationContext(),
							"Unable to play radio", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// something went wrong
				Log.e(TAG, "onPost Download", e);
				fetchProgressBar.setVisibility(View.INVISIBLE);
				playButton.setImageDrawable(getResources().getDrawable(
						R.drawable.playbutton));
				Toast.makeText(getApplicationContext(),
						"Unable to play audio", Toast.LENGTH_SHORT).show();

			}
		}

		/**
		 * The url argument is ignored; the name depends only on the current place.
		 */
		public String getFileNameFromUrl(String url) {
			return place.getName().replace(" ", "") + ".mp3";

		}
	}

	/**
	 * Only the indexes and the auto flag change here; the onResume that follows runs setData with
	 * them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		tourIndex = intent.getIntExtra("tourIndex", 0);
		placeIndex = intent.getIntExtra("placeIndex", 0);
		isAutoFired = intent.getBooleanExtra("isAutoFired", false);
	}

	/**
	 * reset puts the player back to idle so a new source can be set, even after a stop.
	 * prepareAsync returns at once, and onPrepared or onError follows later.
	 */
	private void listen(FileDescriptor fd, int offset, long length)
			throws Exception {
		mediaPlayer.reset();// reset the player
		mediaPlayer.setDataSource(fd, offset, length);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.prepareAsync();
		Log.d(TAG, "Waiting to prepare");

	}

	/**
	 * Runs on every resume, so returning to the screen rebuilds the views and, when the place has
	 * audio, a new player. If the shared feed already has tours, the download is skipped and
	 * success is reported directly.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		progressBar.setVisibility(View.VISIBLE);
		if (TourFeed.getInstance().getTours() == null) {
			downloadTask = new DownloadOrRetreiveTask(this, "CampusTour",
					getResources().getString(R.string.tourFeed), Utils
							.buildFeedUrl(getApplicationContext(),
									R.string.tourFeed), new TourFeedParser(),
					false, this);
			downloadTask.execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed before release so the handler no longer calls into the
		// released player.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		progresBarUpdateHandler.removeMessages(UPDATE_PROGRESS_BAR);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * The indexes must be in range for the feed lists. When the place has audio, the player is
	 * rebuilt from scratch, so any earlier preparation is lost.
	 */
	private void setData() {
		place = (Place) ((Tour) TourFeed.getInstance().getTours().get(tourIndex))
				.getPlaceList().get(placeIndex);

		this.subtitle.setText(place.getName());
		this.descriptionDetailText.setText(place.getDescription());
		if (place.getDescription() != null
				&& place.getDescription().length() > 0) {
			this.descriptionDetailText.setVisibility(View.VISIBLE);
			this.descriptionTitle.setVisibility(View.VISIBLE);
		} else {
			this.descriptionDetailText.setVisibility(View.INVISIBLE);
			this.descriptionTitle.setVisibility(View.INVISIBLE);
		}

		imgPlace.setTag(this.place.getImageLink());

		ImageLoader imageLoader = new ImageLoader(this);
		imageLoader.displayImage(this.place.getImageLink(), this, imgPlace,
				true, tourSize);
		if (this.place.getImageLink().length() > 0) {
			imgPlace.setVisibility(View.VISIBLE);

		} else {

			imgPlace.setVisibility(View.GONE);
		}

		if (this.place.getAudioLink() != null
				&& this.place.getAudioLink().length() > 0) {
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();// init the player
			isPrepared = false;
			isCompleted = false;
			// The new player starts at the beginning, so the elapsed count does too.
			progress = -1;
			mediaPlayer.setOnCompletionListener(this);// set the callback for
														// completion
			mediaPlayer.setOnErrorListener(this);// set the callback for error
			mediaPlayer.setOnPreparedListener(this);
			playButton = audioplayButton;
			playButton.setOnClickListener(this);
		} else {
			findViewById(R.id.campustour_place_audiolayout).setVisibility(
					View.GONE);
		}
		String videoLink = this.place.getVideoLink();
		if (videoLink != null && videoLink.length() > 0) {
			// When both links exist, playButton ends up as the video button, so the auto-fired
			// onClick and later icon changes act on that view; onClick accepts both ids.
			playButton = videoplayButton;
			RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.campustour_place_videolayout);
			videoLayout.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String videoLink = place.getVideoLink();
					// An 11 character link is treated as a YouTube video id
					if (videoLink.length() == 11) {
						videoLink = "http://www.youtube.com/watch?v="
								+ videoLink;
						Intent videoToLaunch = new Intent(
								android.content.Intent.ACTION_VIEW);
						videoToLaunch.setData(Uri.parse(videoLink));
						startActivity(videoToLaunch);
					} else {
						if (videoLink.regionMatches(true, 0, "http://", 0, 7)) {
							Intent videoToLaunch = new Intent(
									android.content.Intent.ACTION_VIEW);
							videoToLaunch.setData(Uri.parse(videoLink));
							startActivity(videoToLaunch);
						} else {
							Log.e(TAG, "Unsupported video format: "
									+ videoLink);
						}
					}

				}
			});
		} else {
			findViewById(R.id.campustour_place_videolayout)
					.setVisibility(View.GONE);
		}

		// An auto-fired visit starts playback at once. On completion, cleanup closes the activity.
		// A place without audio has no player, so nothing to play.
		if (isAutoFired && mediaPlayer != null)
			onClick(playButton);

	}

	/**
	 * A stopped player has to be prepared again, so isPrepared is cleared and the next tap goes
	 * through the download task, which finds the cached file. Through cleanup, an auto-fired visit
	 * closes here.
	 */
	@Override
	protected void onPause() {
		Log.e(TAG, "Paused");
		super.onPause();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playButton.setImageDrawable(getResources().getDrawable(
						R.drawable.playbutton));
				cleanup(false);
				isPrepared = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exce @ onPause ", e);
		}

	}

	/**
	 * The bar maximum is the duration in whole seconds: 185000 ms gives a max of 185 and a total
	 * of 03:05. The immediate message starts the tick loop, which continues while isPlaying holds.
	 */
	private void play() {
		PlaceDescription.this.runOnUiThread(new Runnable() {
			public void run() {
				fetchProgressBar.setVisibility(View.INVISIBLE);
				audioProgressBar.setVisibility(View.VISIBLE);
				audioProgressBar.setMax(mediaPlayer.getDuration() / 1000);
				totalDurationText.setVisibility(View.VISIBLE);
				totalDurationText
						.setText(String.format(
								"%02d:%02d",

								(mediaPlayer.getDuration() / 1000) / 60,
								(mediaPlayer.getDuration() / 1000) % 60));

			}
		});

		mediaPlayer.start();

		progresBarUpdateHandler.sendEmptyMessage(UPDATE_PROGRESS_BAR);

	}

	/**
	 * End state shared by completion, error and pause. It hides the progress views, resets the
	 * count to -1 and restores the play icon. On error the button is disabled because the player
	 * has been released, and an auto-fired visit ends the activity.
	 */
	private void cleanup(final boolean isError) {
		PlaceDescription.this.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "Completed " + isAutoFired);
				fetchProgressBar.setVisibility(View.INVISIBLE);
				audioProgressBar.setVisibility(View.INVISIBLE);
				audioProgressBar.setProgress(0);
				currentDurationText.setVisibility(View.INVISIBLE);
				totalDurationText.setVisibility(View.INVISIBLE);
				progress = -1;
				playButton.setImageDrawable(getResources().getDrawable(
						R.drawable.playbutton));
				if (isError)
					playButton.setEnabled(false);
				if (isAutoFired)
					finish();
			}
		});

	}

	/**
	 * The player stays prepared, so isCompleted makes the next tap seek to 0 instead of
	 * downloading again; the pending tick also reads it to hide the elapsed text.
	 */
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "Completed " + isAutoFired);
		isCompleted = true;
		cleanup(false);

	}

	/**
	 * Returning true marks the error as handled, so the completion callback is not also called.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError--->   what:" + what + "    extra:" + extra);
		progresBarUpdateHandler.removeMessages(UPDATE_PROGRESS_BAR);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		cleanup(true);
		return true;
	}

	/**
	 * Called after prepareAsync from listen; the player is ready, so playback starts at once.
	 */
	public void onPrepared(MediaPlayer mp) {
		Log.e(TAG, "Prepared");

		isPrepared = true;
		play();

	}

	/**
	 * Any status other than 200 shows the no-network dialog instead of filling the views.
	 */
	public void onFeedRetrevied(int statusCode) {
		if (200 == statusCode) {
			progressBar.setVisibility(View.GONE);
			setData();
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();

	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}
}
