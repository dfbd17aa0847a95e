package com.talredex.Straxis.Radio.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Activity.RadioActivity;
import com.talredex.Straxis.Radio.Model.RadioDetails;

import java.io.IOException;

/**
 * Plays one radio stream with a MediaPlayer, started so it keeps playing after the radio screen
 * is left, and bound by that screen to control it. Every state change is broadcast as UPDATE; a
 * stream error as ERROR; the end of playback as CLOSE. While playing, notification 21 leads back
 * to the radio screen on the playing station.
 */
public class PlaybackService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private static final String SERVICE_CLOSE = "com.straxis.TestRadio.PlaybackService.CLOSE";
	private static final String SERVICE_UPDATE = "com.straxis.TestRadio.PlaybackService.UPDATE";
	private static final String SERVICE_ERROR = "com.straxis.TestRadio.PlaybackService.ERROR";
	private static final int NOTIFICATION_ID = 21;

	private final IBinder binder = new ServiceBinder();
	private MediaPlayer mediaPlayer;
	private RadioDetails radioDetails;
	private boolean isPrepared;
	private boolean isPlaying;
	private boolean isPaused;

	public class ServiceBinder extends Binder {
		public PlaybackService getService() {
			return PlaybackService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
		cancelNotification();
		sendBroadcast(new Intent(SERVICE_CLOSE));
	}

	/**
	 * Prepares the stream and plays it. Blocks while the stream connects, so it is called off the
	 * UI thread; on failure the station is dropped and the exception passed on.
	 */
	public void listen(String url) throws IllegalArgumentException, IllegalStateException, IOException {
		mediaPlayer.reset();
		isPrepared = false;
		isPlaying = false;
		isPaused = false;
		sendBroadcast(new Intent(SERVICE_UPDATE));

		boolean isListening = false;
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			isListening = true;
		} finally {
			if (!isListening)
				stop();
		}
		isPrepared = true;
		play();
	}

	public void play() {
		if (!isPrepared)
			return;
		mediaPlayer.start();
		isPlaying = true;
		isPaused = false;
		showNotification();
		sendBroadcast(new Intent(SERVICE_UPDATE));
	}

	public void pause() {
		if (!isPlaying)
			return;
		mediaPlayer.pause();
		isPlaying = false;
		isPaused = true;
		cancelNotification();
		sendBroadcast(new Intent(SERVICE_UPDATE));
	}

	/** Drops the current station. */
	public void stop() {
		mediaPlayer.reset();
		isPrepared = false;
		isPlaying = false;
		isPaused = false;
		radioDetails = null;
		cancelNotification();
		sendBroadcast(new Intent(SERVICE_UPDATE));
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public RadioDetails getRadioDetails() {
		return radioDetails;
	}

	public void setRadioDetails(RadioDetails radioDetails) {
		this.radioDetails = radioDetails;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		sendBroadcast(new Intent(SERVICE_ERROR));
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		sendBroadcast(new Intent(SERVICE_CLOSE));
	}

	@SuppressWarnings("deprecation")
	private void showNotification() {
		// RadioActivity reads these extras to select the playing station.
		Intent radioIntent = new Intent(this, RadioActivity.class);
		radioIntent.putExtra("RADIO_TITLE", radioDetails.getTitle());
		radioIntent.putExtra("RADIO_URL", radioDetails.getUrl());
		radioIntent.putExtra("RADIO_IMAGE", radioDetails.getImageToken());
		radioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, radioIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.radio_tile)
				.setContentTitle(radioDetails.getTitle())
				.setContentText(getString(R.string.radio_text))
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.getNotification();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}

	private void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
}
