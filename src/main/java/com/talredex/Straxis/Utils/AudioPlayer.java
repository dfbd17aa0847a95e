package com.talredex.Straxis.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Utils.StreamProxy;

import java.io.IOException;

/**
 * Wraps one MediaPlayer and reports its state changes to the given Handler as the PLAYER_STARTED,
 * PLAYING_COMPLETED and PREPARING_STARTED message codes.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final int PLAYER_STARTED = 0;
	public static final int PLAYING_COMPLETED = 1;
	public static final int PREPARING_STARTED = 2;
	public static final int PLAYER_PAUSED = 3;
	private StreamProxy proxy;
	private MediaPlayer mediaPlayer;
	private boolean isPlaying;
	private boolean isPaused;
	private boolean isPrepared;
	private String url;
	private static final String TAG = "AudioPlayer";
	private Handler handler;
	private Context context;
	private int duration = 0;

	public AudioPlayer(Context ctx, Handler handler) {
		this.context = ctx;
		this.handler = handler;
		// create the media player
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public void pause() {
		if (isPlaying) {
			mediaPlayer.pause();
		}
		isPaused = true;
		isPlaying = false;
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void stop() {
		if (isPaused || isPlaying) {
			mediaPlayer.stop();
		}
		if (proxy != null) {
			// The proxy is dropped here so the next prepare on an old OS starts a fresh one.
			proxy.stop();
			proxy = null;
		}
		isPlaying = false;
		isPaused = false;

	}

	public void prepare(String url) throws IllegalArgumentException,
			IllegalStateException, IOException {

		Log.d(TAG, "play url " + url);
		this.url = url;
		// stop whatever is currently playing or paused
		if (isPlaying() || isPaused()) {
			stop();
		}

		// playlists are not streamed
		if (isPlaylist(this.url))
			return;

		Log.d(TAG, "URL to stream :" + this.url);

		String playURL = this.url;

		Log.d(TAG, "SDK Version " + Build.VERSION.SDK);

		// On older OS versions stream the audio through the local proxy
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			if (proxy == null) {
				// setup the proxy
				proxy = new StreamProxy();
				proxy.init();
				proxy.start();
				Log.d(TAG, "Switching to proxy");
			}

			String strProxyURL = String.format("http://127.0.0.1:%d/%s",
					proxy.getPort(), this.url);

			playURL = strProxyURL;
			Log.d(TAG, "Switching to proxy" + playURL);
		}

		// synchronize the media player
		synchronized (this) {
			try {
				// reset media player
				mediaPlayer.reset();
				mediaPlayer.setDataSource(playURL);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepareAsync returns at once, and playback begins in onPrepared. Exceptions here
				// are logged and passed on to the caller, and the URL is forgotten so a retry prepares
				// it again.
				mediaPlayer.prepareAsync();
				Log.d(TAG, "Waiting to prepare");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				this.url = null;
				throw e;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				this.url = null;
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				this.url = null;
				throw e;
			}
		}
		// send message that we are in preparation phase
		this.handler.sendEmptyMessage(PREPARING_STARTED);
		// This is true once preparation has been requested, not once onPrepared has run.
		this.isPrepared = true;
	}

	/**
	 * This matches the text anywhere in the URL, not only the extension. A match makes prepare
	 * return before any message is sent or isPrepared is set.
	 */
	private boolean isPlaylist(String url) {
		return url.indexOf("m3u") > -1 || url.indexOf("pls") > -1;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Call this last: every other method uses mediaPlayer without a null check.
	 */
	public void cleanUp() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not prepared yet; reset below returns the player to idle
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void play(String url) {
		this.url = url;
		if (isPlaying())
			return;
		mediaPlayer.start();

		isPlaying = true;
		isPaused = false;
	}

	public void onPrepared(MediaPlayer mp) {
		if (isPaused) {
			this.duration = mp.getDuration();
			return;
		}
		mp.start();
		// This is in milliseconds, and it can be -1 when the stream has no known length.
		this.duration = mp.getDuration();
		isPlaying = true;
		isPaused = false;
		this.handler.sendEmptyMessage(PLAYER_STARTED);
	}

	/**
	 * Used to send error messages from MediaPlayer
	 */

	public boolean onError(MediaPlayer mp, int what, int extra) {
		AlertDialog.Builder errorAlert = new AlertDialog.Builder(this.context);
		errorAlert.setTitle(TAG);
		errorAlert.setMessage(R.string.audio_stream_msg);
		errorAlert.setCancelable(true);
		errorAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					} // End of onClick(DialogInterface dialog, int whichButton)
				});

		Dialog streamDialog = errorAlert.create();
		streamDialog.show();
		// Returning false makes MediaPlayer also call onCompletion, so PLAYING_COMPLETED follows
		// the dialog.
		return false;
	}

	public void onCompletion(MediaPlayer mp) {
		this.handler.sendEmptyMessage(PLAYING_COMPLETED);
		isPlaying = false;
		// Leaving isPaused true means a later stop() still calls mediaPlayer.stop().
		isPaused = true;
	}

	public int getDuration() {
		return duration;
	}

}
