/*
 * Shows one saint's title, date, HTML text and optional audio, with a small player. In MRU mode it
 * takes the first saint of a passed list and adds a "More" forward button that opens FaithSaint.
 * Clicks on the play button either prepare the audio or toggle pause and resume. Player state
 * reaches the UI as messages on playerHandler. PLAYER_STARTED starts a one-second ticker on
 * progresBarUpdateHandler that counts elapsed seconds in the shared progress field. onPause pauses
 * or rebuilds the player, and onDestroy stops the ticker and releases the player.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Saint;
import com.talredex.Straxis.FaithService.Model.Saints;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.AudioPlayer;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SaintDetails extends BaseFrameActivity {

    /**
     * The saint on display; in MRU mode it is replaced by the first entry of the passed list when
     * that list is non-empty.
     */
    private Saint saintItem;
    private Saints saints;
    private AudioPlayer audioPlayer;
    private ProgressBar audioProgressBar;
    private ProgressBar loadingProgress;
    private TextView currentDurationText;
    private TextView totalDurationText;
    private Context context;
    private boolean isMRU;
    private ImageView playButton;
    /**
     * Set when playback completes; it makes the next click prepare the audio again and lets the
     * ticker reset progress to -1.
     */
    private boolean isCompleted;
    private RelativeLayout playerLayout;
    protected int UPDATE_PROGRESS = 0;
    /**
     * Elapsed playback in whole seconds, counted by the ticker; -1 means counting has not started
     * yet.
     */
    private int progress = -1;
    /**
     * This same handler is given to every AudioPlayer the activity builds, and the activity also
     * sends itself the same message codes to update the button icon and timers.
     */
    Handler playerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            switch (msg.what) {
                case AudioPlayer.PLAYER_STARTED: // playback started
                    isCompleted = false;
                    playButton.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.INVISIBLE);
                    playButton.setImageDrawable(context
                            .getResources()
                            .getDrawable(
                                    R.drawable.faithservice_pausebutton));

                    /** Set the time text to the totalDurationText as well as
                     * set the progressbar max value */
                    if (audioPlayer.getDuration() != 0) {
                        // The duration is in milliseconds; 185000 gives 185 seconds, shown as
                        // "03:05", and becomes the progress bar maximum so the bar and the ticker
                        // share one unit.
                        int totalTime = audioPlayer.getDuration() / 1000;
                        audioProgressBar.setMax(totalTime);
                        totalDurationText.setText(String.format("%02d:%02d",
                                totalTime / 60, totalTime % 60));
                    }

                    playButton.setOnClickListener(playButtonListener);
                    // Clearing pending ticks first keeps a single tick chain alive; without it,
                    // resuming after a pause could start a second chain and the counter would
                    // advance twice per second.
                    progresBarUpdateHandler.removeMessages(UPDATE_PROGRESS);
                    progresBarUpdateHandler
                            .sendEmptyMessage(UPDATE_PROGRESS);
                    break;

                case AudioPlayer.PLAYING_COMPLETED: // playback completed
                    // On completion the elapsed text is pinned to the total, because the ticker
                    // stops one tick short of the exact end.
                    currentDurationText.setText(totalDurationText.getText());
                    isCompleted = true;
                    // A stream that fails after preparing started ends here too, so play is offered again.
                    loadingProgress.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    break;

                case AudioPlayer.PREPARING_STARTED: // preparing
                    // Resets the counter so the first tick after start shows 00:00.
                    progress = -1;
                    audioProgressBar.setProgress(0);

                    currentDurationText.setText(String.format("%02d:%02d", 0, 0));
                    break;

                case AudioPlayer.PLAYER_PAUSED: // paused
                    playButton.setImageDrawable(context
                            .getResources()
                            .getDrawable(R.drawable.faithservice_playbutton));
                    break;

                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    });

    /**
     * Handles play button clicks only for mp4, mp3 and m4a URLs; any other extension makes the
     * click do nothing.
     */
    private View.OnClickListener playButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            String audioExtension = Utils.getFileExtension(saintItem
                    .getAudioUrl());
            if (audioExtension.equalsIgnoreCase("mp4")
                    || audioExtension.equalsIgnoreCase("mp3")
                    || audioExtension.equalsIgnoreCase("m4a")) {
                // If the same URL is loaded and has not finished, the click toggles pause and
                // resume; otherwise, on first use or after completion, the audio is prepared from
                // scratch.
                if (audioPlayer.getUrl() != null
                        && audioPlayer.getUrl().equals(saintItem.getAudioUrl())
                        && !isCompleted) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                        playerHandler
                                .sendEmptyMessage(AudioPlayer.PLAYER_PAUSED);
                    } else if (audioPlayer.isPaused()) {
                        // Resuming passes the same URL back to play and posts PLAYER_STARTED
                        // itself, which restarts the ticker from the current progress value.
                        audioPlayer.play(audioPlayer.getUrl());
                        playerHandler
                                .sendEmptyMessage(AudioPlayer.PLAYER_STARTED);
                    }
                } else {
                    try {
                        // The loading spinner replaces the button until a PLAYER_STARTED or
                        // PLAYING_COMPLETED message brings the button back.
                        loadingProgress.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.INVISIBLE);
                        audioPlayer.prepare(saintItem.getAudioUrl());
                        playerHandler
                                .sendEmptyMessage(AudioPlayer.PREPARING_STARTED);
                    } catch (IllegalArgumentException e) {
                        // In each catch branch prepare has failed, so the spinner is hidden and
                        // the button shown again to allow another try.
                        e.printStackTrace();
                        loadingProgress.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        loadingProgress.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        loadingProgress.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    };

    /**
     * Ticks once per second while audio plays; it counts seconds rather than reading the player's
     * position. For example, progress 65 shows "01:05".
     */
    Handler progresBarUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The first tick after a reset turns -1 into 0; later ticks add one second.
            if (progress != -1) {
                progress++;
            } else {
                progress = 0;
            }

            audioProgressBar.setProgress(progress == 0 ? 0 : progress);
            currentDurationText.setText(String.format("%02d:%02d",
                    progress / 60, progress % 60));
            currentDurationText.invalidate();
            audioProgressBar.invalidate();

            // The next tick is scheduled only while playing, so a pause ends the chain; after
            // completion the counter returns to -1 for the next run.
            if (audioPlayer.isPlaying()) {
                progresBarUpdateHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,
                        1000);
            } else if (isCompleted) {
                progress = -1;
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        saintItem = (Saint) getIntent().getExtras().get("saint");
        isMRU = getIntent().getBooleanExtra("isMRU", false);
        setContentPane(R.layout.faithservice_saintdetails_main);
        setActivityTitle(R.string.saintofday_heading);
        if (isMRU) {
            // The "saints" extra is only read in MRU mode and is passed on unchanged to FaithSaint
            // by the forward button.
            saints = (Saints) getIntent().getParcelableExtra("saints");
            if (saints != null && saints.getSaints().size() > 0) {
                saintItem = saints.getSaints().get(0);
            }
            forwardButton.setVisibility(View.VISIBLE);
            // forwardButton and forwardTextView come from BaseFrameActivity; showing them is what
            // enables the "More" action below.
            forwardTextView.setText("More");
            forwardTextView.setVisibility(View.VISIBLE);
        }

        // The views below are looked up after setContentPane, so they resolve against this
        // screen's layout.
        audioPlayer = new AudioPlayer(context, playerHandler);
        audioProgressBar = (ProgressBar) findViewById(R.id.saintdetails_progressBarPlay);
        loadingProgress = (ProgressBar) findViewById(R.id.saintdetails_progressBarFetch);
        currentDurationText = (TextView) findViewById(R.id.saintdetails_audioDurationPlayText);
        totalDurationText = (TextView) findViewById(R.id.saintdetails_audioTotalPlayText);
        playButton = (ImageView) findViewById(R.id.saintdetails_btnPlay);
        playerLayout = (RelativeLayout) findViewById(R.id.saintdetails_playerlayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are rebuilt on every resume, including reloading the WebView content.
        setDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A playing track is only paused so it can resume. Any other player is released and
        // replaced with a fresh one, so the next click prepares the audio again.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            playerHandler.sendEmptyMessage(AudioPlayer.PLAYER_PAUSED);
        } else if (audioPlayer != null) {
            audioPlayer.cleanUp();
            audioPlayer = new AudioPlayer(context, playerHandler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued ticks keeps the ticker from touching views after the activity is gone.
        progresBarUpdateHandler.removeMessages(UPDATE_PROGRESS);
        if (audioPlayer != null) {
            audioPlayer.cleanUp();
        }
    }

    public void setDetails() {
        // Converts the publish date from "yyyy-MM-dd HH:mm:ss" into a full month name, day and
        // year; if parsing fails the date view keeps its layout text.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM d, yyyy");
        SimpleDateFormat simpleDate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        TextView itemTitle = (TextView) findViewById(R.id.faithservice_saintdetails_title);
        itemTitle.setText(saintItem.getTitle());

        TextView itemDate = (TextView) findViewById(R.id.faithservice_saintdetails_date);
        try {
            itemDate.setText(formatter.format(simpleDate.parse(saintItem
                    .getPubDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        WebView webViewContent = (WebView) findViewById(R.id.faithservice_saintdetails_WebView);
        // The HTML body is loaded from a string with no base URL, so links in it resolve against
        // nothing.
        webViewContent.loadDataWithBaseURL(null, saintItem.getTextContent(),
                "text/html", "utf-8", null);
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent webViewScreen = new Intent(SaintDetails.this,
                        URLWebView.class);
                webViewScreen.putExtra("Title", saintItem.getTitle());
                webViewScreen.putExtra("Link", url);
                startActivityForResult(webViewScreen, 0);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // After each load, a bottom margin of 40 density-independent pixels is added by
                // script; at density 2.0 this is 80px, so the end of the text is not hidden at the
                // bottom of the screen.
                view.loadUrl("javascript:document.body.style.marginBottom = '"
                        + (int) (ApplicationController.density * 40.0F) + "px'");
            }
        });
        // The same view as the playButton field, looked up again by id.
        ImageView playButton = (ImageView) findViewById(R.id.saintdetails_btnPlay);
        // Without an audio URL the whole player layout is hidden and no click listener is
        // attached.
        if (saintItem.getAudioUrl() != null) {
            playerLayout.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(playButtonListener);
        } else {
            playerLayout.setVisibility(View.GONE);
        }

        /*************************************************************************************************************************
         * For accessibility: enable the focus for controls which are non
         * clickable for making them accessible.
         ************************************************************************************************************************/
        Utils.enableFocus(context, itemTitle);
        Utils.enableFocus(context, itemDate);
        Utils.enableFocus(context, playButton);
        // When the "More" text shows, moving focus up or left from the title goes to the top bar's
        // right text.
        if (forwardTextView.getVisibility() == View.VISIBLE) {
            itemTitle.setNextFocusUpId(R.id.common_topbar_righttext);
            itemTitle.setNextFocusLeftId(R.id.common_topbar_righttext);
        }
        // Focus from the play button goes right to the web content and left to the date, matching
        // their order on screen.
        playButton.setNextFocusRightId(R.id.faithservice_saintdetails_WebView);
        playButton.setNextFocusLeftId(R.id.faithservice_saintdetails_date);
        setFocusFlowRightToBB(webViewContent,
                R.id.faithservice_saintdetails_WebView);

    }

    @Override
    protected void onBackButtonPressed(View v) {
        finish();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // Opens the saint list with the same list and MRU flag, then finishes this screen so it is
        // not left below the list.
        Intent saintListIntent = new Intent(this, FaithSaint.class);
        saintListIntent.putExtra("saints", saints);
        saintListIntent.putExtra("isMRU", isMRU);
        startActivity(saintListIntent);
        finish();
    }
}
