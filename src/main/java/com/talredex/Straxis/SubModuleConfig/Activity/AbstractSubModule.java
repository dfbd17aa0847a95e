package com.talredex.Straxis.SubModuleConfig.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base screen that loads one submodule config feed and hands the parsed list to setList.
 * Subclasses supply the display and the default title and param used when the launching intent has
 * none.
 */
public abstract class AbstractSubModule extends BaseActivity implements OnFeedRetreivedListener {
	
	@SuppressWarnings("unused")
	private static final String TAG = "AbstractSubModule";
	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_NO_DATA = 1;
	
	// the submodule id for this class, parsed from the param
	protected int moduleID;

    // pram title
    protected String title;
	
	// is used to store the param in the extras bundle
	protected String param;
	
	// used to manipulate the SubModule Data
	private SubModuleParser feedParser = new SubModuleParser();
	
	// shown while the feed is being loaded
	protected ProgressBar progressBar;
	
	// the underlying async task responsible for downloading and parsing
	private DownloadOrRetreiveTask downloadTask;
	protected int[] accessibleResources = { R.drawable.submodule_accessible_row,
			R.drawable.submodule_accessible_row,
			R.drawable.submodule_accessible_row, R.color.black,
			R.color.black };
	
	protected boolean isAccessiblityEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Get access of voice over
		 */
		isAccessiblityEnabled = ApplicationController.isAccessibilityEnabled();
		
		// get the title to display
		title = this.getIntent().getStringExtra("Title");

		// param is needed to build URL for data retreaval
		param = this.getIntent().getStringExtra("Param");
		
		// if the title was not set set use default
		if (title == null) {
			// Only a null title falls back to the subclass default; an empty title is kept as is.
			title = getDefaultTitle();
		}
		
		// if the parm was not set use the default
		if (param == null || param.equals("")) {
			// Unlike the title, an empty param is treated the same as a missing one.
			param = getDefaultParam();
		}
		
		// if no param or title, could not find correct default, throw exception
		if (param == null || title == null) {
			// Reached only when the subclass default is also null; the screen cannot build its
			// request without a param.
			throw new RuntimeException("Not Enough Parameters to initialize, Did you pass in ModuleID and Title?");
		}
		
		// The param must be a decimal integer string such as "20", or this throws
		// NumberFormatException and onCreate fails. The request itself sends the raw string, not
		// moduleID.
		moduleID = Integer.parseInt(param);
	}


	/**
	 * Runs on every return to the screen. The feed is fetched only while the parser holds no
	 * submodules; otherwise the data already parsed is shown again through onFeedRetrevied.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// progressBar is never assigned in this class; it stays null, and no spinner is shown,
		// unless a subclass sets it.
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);

		// if the data already exists, dont go back to the database
		if (feedParser.getSubModuleData() == null || feedParser.getSubModuleData().getSubModules().size() == 0) {
			
			BasicNameValuePair p1 = new BasicNameValuePair("m",param);
			// The request has a single "m" value, the param string. The Retry button in
			// onCreateDialog builds the same request and must be kept in step with this one.
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(p1);
	
			// download information
			downloadTask = new DownloadOrRetreiveTask(this, "submodule_" + moduleID, null,
					Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed, valuePairs),
					feedParser, false, this);
			// The task is kept in a field so onDestroy can cancel it. "submodule_" + moduleID, for
			// example "submodule_20", names this feed to the task.
			downloadTask.execute();
		} else {
			// if data already exists in parser, treat it as we just retreived it.
			onFeedRetrevied(HttpStatus.SC_OK);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (downloadTask!=null) {
            // Cancels the most recent task, whether started here or by Retry, so it does not keep
            // running after the activity is gone.
            downloadTask.cancel(true);
        }
	}
	
	
	/**
	 * Returns true if the url points to a pdf document.
	 * 
	 * @param url the link that may point to a pdf
	 * @param isHttpcheck passed on to Utils.isUrlPdf
	 * 
	 * @return true if the URL is a pdf false o/w
	 */
	protected boolean isPdf(String url, boolean isHttpcheck) {
		return Utils.isUrlPdf(url, isHttpcheck);
	}
	
	/**
	 * Creates an intent from a SubModule. This should be wrapped with a try
	 * catch statement
	 * 
	 * @param item the item that was clicked
	 * 
	 * @return intent the intent to start base on the SubModule, null for a
	 * media item that is neither audio nor video
	 */
	protected Intent parseItemClick(SubModuleData.SubModule item) {
		Intent i = null;
		if (item.getFeedType().equalsIgnoreCase("MediaURL1P")) {
			if ((item.getParam()).startsWith("audio/")) {
				i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(item.getFeedURL());
		        i.setDataAndType(uri, "audio/*");
		        
			} else if ((item.getParam()).startsWith("video/")) {
		        i = new Intent(Intent.ACTION_VIEW);
		        Uri uri = Uri.parse(item.getFeedURL());
		        i.setDataAndType(uri, "video/*");
			}
		} else if (item.getFeedType().equalsIgnoreCase("InCode")) {
			// InCode items are resolved with this screen's own moduleID.
			i = ActivityPicker.pickActivity(this, item.getCodeSegmentID(),
					moduleID, item.getFeedURL(), item.getTitle(), item
							.getParam());
		} else { // regular urls
			// Every other feed type passes 9999 in place of moduleID.
			i = ActivityPicker.pickActivity(this, item.getCodeSegmentID(),
					9999, item.getFeedURL(), item.getTitle(), item.getParam());
		}

		return i;
	}
	
	/**
	 * Called when a feed has been accessed. Passes the parsed data to setList,
	 * or shows the no data / no network dialog.
	 */
	@Override
	public final void onFeedRetrevied(int statusCode) {
		// Final, so fresh downloads and the onResume path always take the same route. Any status
		// other than SC_OK is treated as no network.
		if (statusCode == HttpStatus.SC_OK) {
			// feed downloaded
			if (feedParser.getSubModuleData().getSubModules().size() == 0) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);

				// showDialog keeps one dialog per id, so onCreateDialog runs once per id for this
				// activity.
				this.showDialog(DIALOG_NO_DATA);
			} else {
				//callback to list components
				setList(feedParser.getSubModuleData());

				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}
		// no NetWork Connection
		} else {
			// The Ok button on this dialog finishes the activity.
			showDialog(DIALOG_NO_NET);
		}

	}
	
	/**
	 * Using the moduleID of the submodule determines what the default icon for the list
	 *  should look like.
	 */
	protected int getDefaultIcon(int moduleID) {
		// Ids 1 and 30 share the news icon. Any id not listed here, 0 included, gets linksicon.
		return (moduleID == 1) ? R.drawable.news_row_thumb
				: (moduleID == 3) ? R.drawable.eventicon
						: (moduleID == 8) ? R.drawable.twitter_logo_icon
								: (moduleID == 16) ? R.drawable.linkicon
										: (moduleID == 30) ? R.drawable.news_row_thumb
												: R.drawable.linksicon;
	}
	
	protected abstract void setList(SubModuleData data);
	/**
	 * Must return an integer string, because onCreate parses it with Integer.parseInt.
	 */
	protected abstract String getDefaultParam();
	protected abstract String getDefaultTitle();
	
	/**
	 * Defines what dialog to show, used for the no network and no data alerts
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert;
		switch (id) {
		case DIALOG_NO_NET:
			builder.setMessage(this.getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {
								AbstractSubModule.this.finish();
							}
						});
			alert = builder.create();
			break;
		case DIALOG_NO_DATA:
			builder.setMessage(this.getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int whichButton) {
									// Retry fetches again even though the parser already holds
									// data, because that data was empty. The new task replaces
									// downloadTask, so onDestroy cancels only the latest one.
									if (progressBar != null)
										progressBar.setVisibility(View.VISIBLE);

									BasicNameValuePair p1 = new BasicNameValuePair("m", param);
									ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
									valuePairs.add(p1);

									downloadTask = new DownloadOrRetreiveTask(
											AbstractSubModule.this, "submodule_"+ moduleID,null,
											Utils.buildFeedUrl(getApplicationContext(),	R.string.subModuleConfigFeed, valuePairs), feedParser, false, AbstractSubModule.this);
									downloadTask.execute();
							}
						})
					.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int id) {
								AbstractSubModule.this.finish();
							}
						});
			alert = builder.create();
			break;
		// Ids other than the two above give null.
		default:
			alert = null;
		}
		
		return alert;
	}
	 
	/**
	 * Defines which error dialog to throw based on what submodule was clicked
	 * 
	 * @param subModule the submodule that was selected
	 */
	protected Dialog createErrorDialog(SubModuleData.SubModule subModule) {
		// Used when starting an item's intent throws. Audio and video items get a dialog that
		// searches the market for a player. Everything else gets the no-network dialog, whose Ok
		// button finishes this activity. That dialog is built directly here, not through
		// showDialog.
		Dialog dialogReturn;
		if (subModule.getFeedType().equalsIgnoreCase("MediaURL1P")) {
			if (subModule.getParam().startsWith("audio/")) { // audio
				dialogReturn = createAudioPlayerDialog();
			} else if (subModule.getParam().startsWith("video/")) { // video
				dialogReturn = createVideoPlayerDialog();
			} else { //unknown
				dialogReturn = onCreateDialog(DIALOG_NO_NET);
			}
		} else { //non 1p links
			dialogReturn = onCreateDialog(DIALOG_NO_NET);
		}
		
		return dialogReturn;
	}
	
	/**
     * Creates an audio player dialog
     * 
     * @return the resulting dialog
     */
    private AlertDialog createAudioPlayerDialog() {

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Audio Player");
        b.setMessage(this.getResources().getString(
                R.string.audio_problem_msg));
        // Back just closes this dialog and leaves the activity open, unlike the no-network dialog.
        b.setCancelable(true);

        b.setPositiveButton("Goto Market",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Uri marketUri = Uri
                                .parse("market://search?q=mp3+player&c=apps");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                marketUri);
                        AbstractSubModule.this.startActivity(marketIntent);
                    }
                }).setIcon(android.R.drawable.ic_media_play);
        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = b.create();

        return alert;
    }
    
    /**
     * Creates a video player dialog
     * 
     * @return the resulting dialog
     */
    private AlertDialog createVideoPlayerDialog() {

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Video Player");
        b.setMessage(this.getResources().getString(
                R.string.video_problem_msg));
        b.setCancelable(true);

        b.setPositiveButton("Goto Market",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Uri marketUri = Uri
                                .parse("market://search?q=video+player&c=apps");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                marketUri);
                        AbstractSubModule.this.startActivity(marketIntent);
                    }
                }).setIcon(android.R.drawable.ic_media_play);
        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog alert = b.create();

        return alert;
    }
}
