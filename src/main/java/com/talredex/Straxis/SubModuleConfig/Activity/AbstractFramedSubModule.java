/*
 * Base activity for screens that list a module's submodules. onCreate reads title, param and
 * campus from the launching intent and uses the subclass defaults when they are absent; param is
 * parsed as the module ID. onResume downloads the submodule config feed through
 * DownloadOrRetreiveTask into feedParser, unless the parser already holds entries, and the result
 * comes back to onFeedRetrevied. That method passes the data to setList or shows a no-data or
 * no-network dialog. Subclasses use parseItemClick to turn an entry into an Intent and
 * createErrorDialog for media entries.
 */
package com.talredex.Straxis.SubModuleConfig.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class AbstractFramedSubModule extends BaseFrameActivity implements OnFeedRetreivedListener {
	private static final String TAG = "AbstractFramedSubModule";
	protected String param;
	protected String title;
	protected int moduleID;
	protected DownloadOrRetreiveTask.FeedType feedType = DownloadOrRetreiveTask.FeedType.XML;
	private String cacheName;
	private DownloadOrRetreiveTask downloadTask;
	private String campusId;
	/**
	 * Filled by the download task and read by onFeedRetrevied; onResume checks what it holds to
	 * decide whether to fetch again.
	 */
	protected SubModuleParser feedParser = new SubModuleParser();
	private Class<?> modelClass;

	/**
	 * Called only after status 200, and only with data holding at least one submodule.
	 */
	protected abstract void setList(SubModuleData data);

	protected abstract String getDefaultParam();

	protected abstract String getDefaultTitle();

	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_NO_DATA = 1;
	/**
	 * Five resource IDs kept for subclasses: three drawables followed by two colors.
	 */
	protected int[] accessibleResources = { R.drawable.submodule_accessible_row,
			R.drawable.submodule_accessible_row, R.drawable.submodule_accessible_row, R.color.black,
			R.color.black };
	protected boolean isAccessiblityEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isAccessiblityEnabled = ApplicationController.isAccessibilityEnabled();
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		campusId = getIntent().getStringExtra("athleticsCampusID");
		if (title == null)
			title = getDefaultTitle();
		// An empty param counts as missing, but an empty title is kept.
		if (param == null || param.equals(""))
			param = getDefaultParam();
		// Throws only when the subclass defaults are null as well.
		if (param == null || title == null)
			throw new RuntimeException(
					"Not Enough Parameters to initialize, Did you pass in ModuleID and Title?");
		// param must be an integer string, or parseInt throws NumberFormatException.
		moduleID = Integer.parseInt(param);
		setActivityTitle(title);
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	protected void setCampusId(String selectedCampusId) {
		campusId = selectedCampusId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// Fetches when nothing is parsed yet or the list is empty. Otherwise the parsed data is
		// reused, for example when the screen resumes, by calling onFeedRetrevied(200) directly.
		if (feedParser.getSubModuleData() == null
				|| feedParser.getSubModuleData().getSubModules().size() == 0) {
			BasicNameValuePair nameValuePair = new BasicNameValuePair("m", param);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(nameValuePair);
			// A campus of "none" is treated as no campus, so the "c" parameter is left out.
			if (campusId != null && !campusId.equals("none")) {
				BasicNameValuePair nameValuePair1 = new BasicNameValuePair("c", campusId);
				nameValuePairs.add(nameValuePair1);
			}
			String url = Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed,
					nameValuePairs);

			// The cache key follows the module ID, so module 5 uses "submodule_5"; this activity
			// is also passed as the listener that receives the result.
			downloadTask = new DownloadOrRetreiveTask(this, "submodule_" + moduleID, null, url,
					feedParser, false, this);
			downloadTask.execute();
		} else {

			onFeedRetrevied(200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any download still running when the activity is destroyed.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	@Override
	public final void onFeedRetrevied(int statusCode) {
		if (statusCode == 200) {
			if (feedParser.getSubModuleData().getSubModules().size() == 0) {
				
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				showDialog(DIALOG_NO_DATA);
			} else {
				setList(feedParser.getSubModuleData());
				// Reached only when the list has entries, after setList has filled the screen.
				progressBar.setVisibility(View.GONE);
			}
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}

	/**
	 * IDs 1, 30 and any unlisted ID all give the news thumbnail; 3 gives the event icon, 8 the
	 * Twitter logo and 16 the link icon.
	 */
	protected int getDefaultIcon(int moduleID) {
		if (moduleID == 1) {
			return R.drawable.news_row_thumb;
		} else if (moduleID == 3) {
			return R.drawable.eventicon;
		} else if (moduleID == 8) {
			return R.drawable.twitter_logo_icon;
		} else if (moduleID == 16) {
			return R.drawable.linkicon;
		} else if (moduleID == 30) {
			return R.drawable.news_row_thumb;
		}
		return R.drawable.news_row_thumb;
	}

	protected Intent parseItemClick(SubModuleData.SubModule subModule) {
		Intent intent = null;
		// A MediaURL1P entry opens its feed URL with a wildcard audio or video MIME type chosen
		// from the param prefix. Any other param leaves the intent null.
		if (subModule.getFeedType().equalsIgnoreCase("MediaURL1P")) {
			if (subModule.getParam().startsWith("audio/")) {
				intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse(subModule.getFeedURL());
				intent.setDataAndType(data, "audio/*");
			} else if (subModule.getParam().startsWith("video/")) {
				intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse(subModule.getFeedURL());
				intent.setDataAndType(data, "video/*");
			}
		} 
		else if (subModule.getFeedType().equalsIgnoreCase("InCode")) {
			// InCode and InCode1P both pass this screen's moduleID to pickActivity.
			intent = ActivityPicker.pickActivity(this, subModule.getCodeSegmentID(), moduleID,
					subModule.getFeedURL(), subModule.getTitle(), subModule.getParam());
		} else if (subModule.getFeedType().equalsIgnoreCase("InCode1P")) {
			intent = ActivityPicker.pickActivity(this, subModule.getCodeSegmentID(), moduleID,
					subModule.getFeedURL(), subModule.getTitle(), subModule.getParam());
		} 
		else {
			// Every other feed type uses the fixed ID 9999 and also passes the feed type itself.
			intent = ActivityPicker.pickActivity(this, subModule.getCodeSegmentID(), 9999,
					subModule.getFeedURL(), subModule.getTitle(), subModule.getParam(),
					subModule.getFeedType());
		}
		return intent;
	}

	/**
	 * Audio and video MediaURL1P entries get a dialog offering a store search for a player; all
	 * other entries reuse the no-network dialog.
	 */
	protected Dialog createErrorDialog(SubModuleData.SubModule subModule) {
		if (subModule.getFeedType().equalsIgnoreCase("MediaURL1P")) {
			if (subModule.getParam().startsWith("audio/")) {
				return createAudioPlayerDialog();
			} else if (subModule.getParam().startsWith("video/")) {
				return createVideoPlayerDialog();
			}
		}
		return onCreateDialog(DIALOG_NO_NET);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case DIALOG_NO_NET: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("No Network Connection ").setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						});
				dialog = builder.create();
			}
				break;
			case DIALOG_NO_DATA: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Network signal strength is weak! Please try again  ")
						.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Retry repeats the request from onResume with the same "m" and
								// optional "c" parameters, and replaces downloadTask so onDestroy
								// cancels the new task.
								progressBar.setVisibility(View.VISIBLE);
								BasicNameValuePair nameValuePair = new BasicNameValuePair("m", param);
								ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
								nameValuePairs.add(nameValuePair);
								if (campusId != null && !campusId.equals("none")) {
									nameValuePairs.add(new BasicNameValuePair("c", campusId));
								}
								downloadTask = new DownloadOrRetreiveTask(AbstractFramedSubModule.this,
										"submodule_" + moduleID, null, Utils.buildFeedUrl(getApplicationContext(),
												R.string.subModuleConfigFeed, nameValuePairs), feedParser, false,
										AbstractFramedSubModule.this);
								downloadTask.execute();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				dialog = builder.create();

			}
				break;
		}
		return dialog;

	}

	private AlertDialog createAudioPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Audio Player");
		builder.setMessage(getResources().getString(R.string.audio_problem_msg));
		builder.setCancelable(true);
		builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens a store search for audio player apps.
				Uri marketUri = Uri.parse("market://search?q=mp3+player&c=apps");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
			}
		}).setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	private AlertDialog createVideoPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Video Player");
		builder.setMessage(getResources().getString(R.string.video_problem_msg));
		builder.setCancelable(true);
		builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens a store search for video player apps.
				Uri marketUri = Uri.parse("market://search?q=video+player&c=apps");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
			}
		}).setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Passes both arguments unchanged to Utils.isUrlPdf.
	 */
	protected boolean isPdf(String url, boolean isHttpcheck) {
		return Utils.isUrlPdf(url, isHttpcheck);
	}
}
