/*
 * Shows a list of media entries handed over in the starting intent and acts on a tapped entry
 * according to its link's file extension. PDF links are downloaded or opened, mp4, mp3 and m4a
 * links are played in an in-page audio player, and any other link opens in a web view. The inner
 * adapter draws audio entries as player rows and the rest as plain text rows. Playback state codes
 * reach the handler, which stores a position and mode in the adapter and redraws the list so the
 * matching row swaps its button or wait bar.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.AudioPlayer;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to display the multimedia feed which contains video and audio links.
 */
public class ItemDisplayer extends BaseRetrieveListActivity {
    protected static final String TAG = "ItemDisplayer";
    private CustomAdapter customAdapter;
    public ArrayList<MultimediaFeed.Feed.Media> medias;

    // POD CASTS
    private AudioPlayer audioPlayer;
    /**
     * Index of the entry last chosen for playback; the handler applies every state code to this
     * index, so it must be set before a state message is handled.
     */
    protected int selItemPos;
    /**
     * Each known code stores its mode against selItemPos in the adapter and forces a redraw; any
     * other code returns false so the message is left unhandled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                case 0: // Audio is playing
                    customAdapter.setCurrentPlayingMode(selItemPos, 0);
                    customAdapter.notifyDataSetChanged();
                    result = true;
                    break;
                case 1: // Playback paused
                    customAdapter.setCurrentPlayingMode(selItemPos, 1);
                    customAdapter.notifyDataSetChanged();
                    result = true;
                    break;
                case 2: // Audio being loaded
                    customAdapter.setCurrentPlayingMode(selItemPos, 2);
                    customAdapter.notifyDataSetChanged();
                    result = true;
                    break;
            }
            return result;
        }
    });

    /* (non-Javadoc)
     * @see com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            title = getResources().getString(R.string.multimediaheading);
        }

        setText(title);

        // The adapter built in setList wraps this same list, and both the click handler and
        // getItemViewType index into it by list position.
        medias = getIntent().getParcelableArrayListExtra("medias");
        setList();

        // The handler is passed to the player so that state codes 0, 1 and 2 can drive the row
        // display.
        audioPlayer = new AudioPlayer(context, handler);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops audio when the screen leaves the foreground; it does not reset the
        // mode shown in the adapter.
        if (audioPlayer != null)
            audioPlayer.pause();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            // Playback is stopped before cleanUp releases the player.
            audioPlayer.stop();
            audioPlayer.cleanUp();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#onFeedRetrevied(int)
     */
    @Override
    public void onFeedRetrevied(int statusCode) {
        // nothing to do here
    }

    @Override
    protected void onBackButtonPressed(View v) {
        // Back simply closes this screen and returns to the caller.
        finish();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
    }

    /**
     * Entries arrive complete in the intent, so there is no feed to fetch.
     */
    @Override
    protected void retreiveFeed() {
        // nothing to do here
    }

    @Override
    protected void setList() {
        // The adapter is rebuilt over medias, the list is shown, the progress bar is hidden, and
        // setListPositon restores the scroll position.
        customAdapter = new CustomAdapter(ItemDisplayer.this, R.layout.common_normal_row, medias);
        listView.setAdapter(customAdapter);
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String url = medias.get(position).getLink();
        // The extension alone picks the branch: pdf, one of the three audio types, or anything
        // else.
        String extension = Utils.getFileExtension(url);

        if (extension.equalsIgnoreCase("pdf")) {
            String fileName = "pdfFile.pdf";
            try {
                fileName = new File(new URL(url).getPath()).getName();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            // Files are stored under the external storage root, then a folder named after the
            // package, then the file name.
            String filePath = Environment.getExternalStorageDirectory() + File.separator + getPackageName()
                    + File.separator + fileName;
            DownloadPdfTask dnldPdf = new DownloadPdfTask(this, url, filePath);
            // The file is fetched or opened only when some installed app can view PDFs; otherwise
            // noPdfViewer is called. A missing file with a link of 10 characters or fewer leads to
            // no action.
            if (Utils.isIntentAvailable(this, Intent.ACTION_VIEW, "application/pdf")) {
                File file = new File(filePath);
                // A download starts only when the file is absent and the URL is longer than 10
                // characters. An existing file is opened directly instead of being fetched again.
                if (!file.exists() && url.length() > 10) {
                    try {
                        dnldPdf.execute(getApplication());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (file.exists()) {
                    dnldPdf.checkPDFApp(file);
                }
            } else {
                dnldPdf.noPdfViewer();
            }
        } else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3")
                || extension.equalsIgnoreCase("m4a")) {
            // Tapping an audio row plays it only when isAccessibilityEnabled returns true;
            // otherwise the tap does nothing. The row's play button calls playAudio without this
            // check.
            if (ApplicationController.isAccessibilityEnabled()) {
                playAudio(position);
            }
        } else {
            // Any other link opens in URLWebView with the entry's title, started for result with
            // request code 0.
            Intent intent = new Intent(this, URLWebView.class);
            intent.putExtra("Link", url);
            intent.putExtra("Callingfrom", "Multimedia");
            intent.putExtra("Title", medias.get(position).getTitle());
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Toggles playback for the entry at position. If its URL is already loaded, a playing track is
     * paused and code 1 is posted, a paused track resumes and code 0 is posted, and any other
     * state changes nothing. A different URL is prepared and no code is posted here. Prepare
     * errors are printed and swallowed, so the row keeps its previous mode.
     */
    public void playAudio(int position) {
        selItemPos = position;
        // Only the position moves while the old mode is kept. If row 2 was playing (mode 0) and
        // row 5 is tapped, row 5 shows the pause button until a new code arrives.
        customAdapter.setCurrentPlayingPos(selItemPos);
        String url = medias.get(selItemPos).getLink();
        if ((audioPlayer.getUrl() != null) && audioPlayer.getUrl().equals(url)) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                handler.sendEmptyMessage(1);
            } else if (audioPlayer.isPaused()) {
                audioPlayer.play(audioPlayer.getUrl());
                handler.sendEmptyMessage(0);
            }
        } else {
            try {
                audioPlayer.prepare(url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // -------------------------------------------------------------------------
    // listeners
    // -------------------------------------------------------------------------
    private View.OnClickListener playButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            // The tag holds the row position set in getView, so it is read back as text and parsed
            // to an int.
            selItemPos = Integer.parseInt(button.getTag().toString());
            playAudio(selItemPos);
        }
    };

    // -------------------------------------------------------------------------
    // custom adapter
    // -------------------------------------------------------------------------

    class CustomAdapter extends ArrayAdapter<MultimediaFeed.Feed.Media> {

        /**
         * View types must lie in the range 0 to getViewTypeCount() - 1, which is 0 and 1 here.
         */
        private static final int ORDINARY_VIEW = 0;
        private static final int PLAYER_VIEW = 1;

        private Activity context;
        private int resourceID;
        /**
         * Both start at -1 so that no row matches as the current one until playback is requested.
         */
        private int currentPlayingPos = -1;
        private int mode = -1;

        public CustomAdapter(Context context, int textViewResourceId, List<MultimediaFeed.Feed.Media> objects) {
            super(context, textViewResourceId, objects);

            // The cast means the adapter must be built with an Activity, and getCustomRow later
            // casts it to BaseActivity.
            this.context = (Activity) context;
            this.resourceID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Recycled views can be reused as they are because the framework only passes a
            // convertView built for the same view type.
            switch (this.getItemViewType(position)) {
                case ORDINARY_VIEW:
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        row = inflater.inflate(resourceID, null);
                    } else {
                        row = convertView;
                    }
                    TextView title = (TextView) row.findViewById(R.id.common_normalrow_Entry);
                    title.setText(this.getItem(position).getTitle());
                    break;

                case PLAYER_VIEW:
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        row = inflater.inflate(R.layout.common_podcast_row, null);
                    } else {
                        row = convertView;
                    }
                    TextView desc = (TextView) row.findViewById(R.id.common_podcast_desc);
                    desc.setVisibility(TextView.GONE);
                    TextView label = (TextView) row.findViewById(R.id.common_podcast_title);
                    label.setText(this.getItem(position).getTitle());
                    ImageView play = (ImageView) row.findViewById(R.id.common_podcast_play);
                    // Every bind resets the button image, its listener, its tag and its
                    // visibility, and hides the wait bar, so a recycled row never shows another
                    // row's playback state.
                    play.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playbutton));
                    play.setOnClickListener(playButtonListener);
                    play.setTag(position);
                    play.setVisibility(View.VISIBLE);
                    // hide the wait bar
                    ProgressBar pb = (ProgressBar) row.findViewById(R.id.common_podcast_loadingplayer);
                    pb.setVisibility(View.INVISIBLE);

                    // Only the current row gets the mode override: 0 shows the pause image, 1
                    // keeps the play image, and 2 swaps the button for the wait bar.
                    if (position == currentPlayingPos) {
                        switch (mode) {
                            case 0: // play to pause button
                                play.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pausebutton));
                                break;
                            case 1: // pause to play button already set at initialisation
                                break;
                            case 2: // display the wait bar
                                pb = (ProgressBar) row.findViewById(R.id.common_podcast_loadingplayer);
                                pb.setVisibility(View.VISIBLE);
                                play.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                    break;
            }

            // Unless the wheel bottom bar layout is used, the last row gets 40 dp of bottom
            // padding and every other row is reset to 0, since recycled rows may carry the
            // padding.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {
                if (position == getCount() - 1) {
                    int bottomPadding = Utils.dipConverter(context, 40);
                    row.setPadding(0, 0, 0, bottomPadding);
                } else {
                    row.setPadding(0, 0, 0, 0);
                }
            }
            // The finished row is passed through the activity's getCustomRow before it is
            // returned.
            return ((BaseActivity) context).getCustomRow(context, row);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is worked out from the link's extension using the same three audio types as
            // the click handler, so a row drawn with a player is also played on tap.
            String url = medias.get(position).getLink();
            String extension = Utils.getFileExtension(url);

            int resultView = ORDINARY_VIEW;
            if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3")
                    || extension.equalsIgnoreCase("m4a")) {
                resultView = PLAYER_VIEW;
            }
            return resultView;
        }

        // setter to set the position/mode the currently playing
        public void setCurrentPlayingMode(int position, int newMode) {
            // Called by the handler with both values; setCurrentPlayingPos changes only the
            // position.
            currentPlayingPos = position;
            mode = newMode;
        }

        public void setCurrentPlayingPos(int position) {
            currentPlayingPos = position;
        }

        public int getCurrentPlayingPos() {
            return currentPlayingPos;
        }

    }
}
