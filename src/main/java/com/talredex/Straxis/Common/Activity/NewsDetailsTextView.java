/*
 * Shows one news article on an Android screen, either from values passed in the launching intent
 * or, when the intent carries a guid longer than three characters, by downloading that single item
 * from the feed URL with the guid appended. onCreate reads the intent extras and wires the share
 * button; onResume then chooses between a download and filling the views directly, and the
 * download callback copies the first parsed item into the same string fields before filling the
 * views. Those string fields are shared state read by the view setup, the full story listener and
 * getData, which feeds the share dialog. Empty or failed downloads end in dialogs that retry or
 * close the screen.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/********************************************************************************************************************
 * 
 * 1) This display the detail of the newsresult for a selected Category. 
 * 2) Option to Share the news data with selected share applications.
 * 3) Option to see the full news from the string of link given.
 * 4) Option to go back from the activity 
 * 5) Option to view the Full news details as pdf, if link contains pdf file.
 * 
 * *******************************************************************************************************************
 */
public class NewsDetailsTextView extends BaseFrameActivity implements ShareDataProvider,OnFeedRetreivedListener {

	/**
	 * Created anew by each retrieveFeed call and read by onFeedRetrevied and parseData, so those
	 * two depend on a retrieval having started first.
	 */
	private NewsFeedParser parser;
	private TextView tvTitleName;
	/**
	 * Article fields are filled from intent extras in onCreate and overwritten by parseData after
	 * a guid download; wherever both are used, non-empty content takes precedence over the
	 * description.
	 */
	private String strDescription = null;
	private String strTitle = null;
	private String strPubDate = null;
	private String strLink = null;
	private String strContent = null;
	/**
	 * Set only from the intent and passed to the share data only when non-empty.
	 */
	private String imageThumbnailUrl; 
	private String strTitleName = null;
	private ShareDialog shareDialog;
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Recomputed on every resume from the current intent's guid.
	 */
	private boolean isGUIDSet;
	private String strGUID;
	private String strFeedURL;
	private View inflatedTopView,newscontentview;
	private View inflatedBottomView;
	private View progressBar;
	private int pos = 0;
	public int Res_id = 0;
	/**
	 * Character limit passed to getShortenedName when building the Twitter message.
	 */
	private final static int MAX_NAME_LENGTH = 100;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_NO_DATA = 0;
	private static final int DIALOG_NO_NET = 1;
	/**
	 * Notification id cancelled on every resume.
	 */
	private static final int C2DM_ID = 9999;
	/**
	 * Called to initialize the activity. Reads the news article details from the intent extras and sets up the share button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentPane(R.layout.common_newsdetailstextview_main);
		// Bundle.getString returns null for a missing key, so any absent extra leaves its field
		// null.
		Bundle extras = getIntent().getExtras();
		strDescription = extras.getString("Des");
		strTitle = extras.getString("Title");
		strPubDate = extras.getString("PubDate");
		strLink = extras.getString("Link");
		strContent = extras.getString("Content");
		imageThumbnailUrl = extras.getString("imageThumbnailUrl");
		strTitleName = extras.getString("TitleBarName");
		// The activity is passed as both arguments; as a ShareDataProvider it supplies getData and
		// the is...Enabled flags.
		shareDialog=new ShareDialog(this,this);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.showDialog();
			}
		});
		setActivityTitle(strTitleName);
	}
	/**
	 * Cancels the push notification and either retrieves the news item by its guid or shows the data passed in the intent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(C2DM_ID);
		// Read from getIntent, which onNewIntent replaces, so extras from a newer intent take
		// effect on the next resume.
		strGUID=getIntent().getExtras().getString("guid");
		strFeedURL=getIntent().getExtras().getString("feedURL");
		// A guid counts only when longer than three characters: "abcd" triggers a download, while
		// "abc" or null shows the intent data.
		if(strGUID!=null&&strGUID.length()>3) isGUIDSet=true;
		else isGUIDSet=false;
		if(isGUIDSet) retrieveFeed();
		else setDataToViews();
	}
	/**
	 * Called for processes intent sent to this activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would keep returning the first intent and onResume would read
		// stale extras.
		setIntent(intent);
	}
	/**
	 * Called when the activity is destroyed; cancels a running download.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}
	/**
	 * Retreive the notfication detail. View the progressbar while retrieving.
	 */
	private void retrieveFeed() {
		if(progressBar!=null)
			progressBar.setVisibility(View.VISIBLE);
		parser = new NewsFeedParser();
		// The guid is appended with "&", so the feed URL is expected to carry a query already; a
		// feed URL ending in "?cat=1" with guid "abcd" becomes "...?cat=1&guid=abcd".
		String guidFeedURL = strFeedURL+"&guid="+strGUID;
		downloadTask = new DownloadOrRetreiveTask(this,"C2DM_News", null, guidFeedURL, parser,false,this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}
	/**
	 * Retreive the selected notifications details as Title,Description,PubDate,Link,Content.
	 */
	private void parseData() {
		// Only the first parsed item is used; onFeedRetrevied calls this only after checking the
		// list is non-empty. The thumbnail URL and title bar name keep their intent values.
		NewsItem newsItem  = (NewsItem) parser.getNews().get(0);
		strDescription = newsItem.getDescription();
		strTitle = newsItem.getTitle();
		strPubDate = newsItem.getPubDate();
		strLink = newsItem.getLink();
		strContent = newsItem.getContent();
	}
	/**
	 * Show the recieved notification data as detail string content in the view
	 */
	private void setDataToViews() {	
		TextView tvDescription = (TextView) findViewById(R.id.common_newstextview_Description);
		tvDescription.setVisibility(View.VISIBLE);
		TextView tvPubTime = (TextView) findViewById(R.id.common_newstextview_pubtime);
		tvPubTime.setVisibility(View.VISIBLE);
		TextView textViewContent = (TextView) findViewById(R.id.common_newstextview_Content);
		// Null or empty content shows the description and its shim view; otherwise the content and
		// its shim are shown and the description pair is hidden.
		if(strContent==null||strContent.equalsIgnoreCase("")){
			tvDescription.setText(strDescription);
			tvDescription.setVisibility(View.VISIBLE);
			textViewContent.setVisibility( View.GONE);
			findViewById(R.id.common_newstextview_shimcontent).setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimdesc).setVisibility(View.VISIBLE);
		} else {
			textViewContent.setText(strContent);
			textViewContent.setContentDescription(strContent);
			textViewContent.setVisibility(View.VISIBLE);
			tvDescription.setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimdesc).setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimcontent).setVisibility(View.VISIBLE);
		}
		tvTitleName = (TextView) findViewById(R.id.common_newstextview_NewsTitle);
		tvTitleName.setText(strTitle);
		tvTitleName.setVisibility(View.VISIBLE);
		TextView tvDate = (TextView) findViewById(R.id.common_newstextview_pubdate);
		tvDate.setVisibility(View.VISIBLE);
		// strPubDate must be non-null here; the trimmed value is turned into a date string and an
		// AM/PM time string.
		String newsDate = getDateString(((strPubDate.toString().trim())));
		tvDate.setText(newsDate);
		tvDate.setTextColor(Color.GRAY);
		String newsTime = getAmPmTimeString(getTimeString((strPubDate.toString().trim())));
		tvPubTime.setText(newsTime);
		tvPubTime.setTextColor(Color.GRAY);
		// As in NewsDetailsWebView, the full story button opens the link and is hidden without one.
		ImageView fullstory = (ImageView) findViewById(R.id.common_newsdetails_fullstory);
		fullstory.setOnClickListener(fullStoryButtonListener);
		if (strLink == null || strLink.length() == 0)
			fullstory.setVisibility(View.GONE);
		// With accessibility on, focus moves from the publication time to whichever body view is
		// visible, and the title and share button point at each other.
		if (ApplicationController.isAccessibilityEnabled()) {
			if(strContent==null||strContent.equalsIgnoreCase("")){
				tvPubTime.setNextFocusDownId(R.id.common_newstextview_Description);
				tvPubTime.setNextFocusRightId(R.id.common_newstextview_Description);
				setFocusFlowRightToBB(tvDescription, R.id.common_newstextview_Description);
			}else{
				tvPubTime.setNextFocusDownId(R.id.common_newstextview_Content);
				tvPubTime.setNextFocusRightId(R.id.common_newstextview_Content);
				setFocusFlowRightToBB(textViewContent, R.id.common_newstextview_Content);
			}
			tvTitleName.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			tvTitleName.setNextFocusUpId(R.id.common_topbar_sharebutton);
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.common_newstextview_NewsTitle);
			Utils.enableFocusToItems((ViewGroup)findViewById(R.id.common_newstextview_fulllayout));
		}
	}
	/**
	 * Click listener for getting the full story
	 */
	private android.view.View.OnClickListener fullStoryButtonListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The extension picks the handling: "pdf" is downloaded or opened, "mp4", "mp3" and
			// "m4a" go to an external viewer, and anything else opens in URLWebView. Comparisons
			// ignore case, so "PDF" also matches.
			String extension=Utils.getFileExtension(strLink);
			if(extension.equalsIgnoreCase("pdf")) {
				String FileName="pdfFile.pdf";		// default name
				try {
					// URL.getPath drops the query, so ".../docs/report.pdf?x=1" gives
					// "report.pdf"; a malformed URL keeps the default name.
					FileName = new File(new URL(strLink).getPath()).getName();
				} catch (MalformedURLException MURLe) {
					MURLe.printStackTrace();
				}
				// Files go under a folder named after the package on external storage, so a link
				// with the same file name reuses the stored copy.
				String filePath = Environment.getExternalStorageDirectory()+File.separator+getPackageName()+File.separator+ FileName;
				DownloadPdfTask dnldPdf = new DownloadPdfTask(NewsDetailsTextView.this,strLink,filePath);
				// When no app can view PDFs, nothing is downloaded.
				if (Utils.isIntentAvailable(NewsDetailsTextView.this, Intent.ACTION_VIEW, "application/pdf")) {
					File file=new File(filePath);
					// A download starts only when no copy is stored yet and the link is longer than
					// ten characters. An existing copy is opened directly instead.
					if(!file.exists() && strLink.length()>10){
						try {
							dnldPdf.execute(getApplication());
						} catch (Exception e) {
							e.printStackTrace();
						} 
					} else {
						// With no stored file and a link of ten characters or fewer, the click
						// does nothing.
						if(file.exists()){
							dnldPdf.checkPDFApp(file);
						}
					}
				} else {
					dnldPdf.noPdfViewer();
				}
			} else if (extension.equalsIgnoreCase("mp4")||extension.equalsIgnoreCase("mp3")||extension.equalsIgnoreCase("m4a")) {
				Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
				startActivity(newintent);
			} else {
				// The link is passed along with a calling-from tag and a fixed "News" title.
				Intent intent = new Intent(NewsDetailsTextView.this, URLWebView.class);
				intent.putExtra("Link", strLink);	
				intent.putExtra("Callingfrom", "NewsDetails");
				intent.putExtra("Title", "News");
				startActivityForResult(intent, 0);	
			}
		}
	};
	public String getDescriptionString(String text){
		String CDataRemovedText = getDesString(text);
		// Runs of spaces, tabs, carriage returns and form feeds become one space, a space after a
		// newline is dropped, every newline is doubled, and longer runs shrink to two. For example
		// "a \n\n b\tc" becomes "a \n\n b c", then "a \n\nb c", then "a \n\n\n\nb c", and finally
		// "a \n\nb c".
		return CDataRemovedText.replaceAll("[ \t\r\f]+", " ").replaceAll("\n ","\n").replaceAll("\n","\n\n").replaceAll("\n{2,}", "\n\n").trim();
	}
	@Override
	protected void onBackButtonPressed(View v) {
		// The guid is handed on as well, null when the screen was opened without one.
		new BackButtonListener().finish((ApplicationController)NewsDetailsTextView.this.getApplication(), NewsDetailsTextView.this,strGUID);

	}
	/**
	 * The forward button has no action on this screen.
	 */
	@Override
	protected void onForwardButtonPressed(View v) {
	}
	/**
	 * Returns the string detail of the selected notification.
	 */
	@Override
	public ShareData getData() {
		ShareData data = new ShareData();
		data.setName(strTitle);
		data.setCaption(strPubDate);
		// Uses the same content-over-description choice as setDataToViews, cleaned by
		// getDescriptionString.
		if(strContent==null||strContent.equalsIgnoreCase(""))
			data.setDescription(getDescriptionString(strDescription));
		else
			data.setDescription(getDescriptionString(strContent));
		if (strLink != null && !strLink.equalsIgnoreCase("")) {
			data.setUrlResource(strLink);
		}
		if (imageThumbnailUrl != null && !imageThumbnailUrl.equals("")) {
			data.setUrlImgThumbnail(imageThumbnailUrl);
		}
		// The Twitter message is the title shortened to MAX_NAME_LENGTH characters.
		data.setTwitterMessage(data.getShortenedName(MAX_NAME_LENGTH));
		// The email body is title, space, description, newline, then the link resource.
		data.setEmailBody(data.getName() + " " + data.getDescription() + "\n"
				+ data.getUrlResource());
		data.setEmailSubject(data.getName());
		return data;
	}
	@Override
	public boolean isEmailEnabled() {
		// Each share channel is enabled only when its string resource is exactly "true".
		return getResources().getString(R.string.shareEmailEnabled).equals("true");
	}
	@Override
	public boolean isFacebookEnabled() {
		return getResources().getString(R.string.shareFacebookEnabled).equals("true");
	}
	@Override
	public boolean isSMSEnabled() {
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}
	@Override
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}
	@Override
	public String getDialogTitle() {
		return getResources().getString(R.string.shareArticleTitle);
	}
	/**
	 * Handles the parsed data from server and hides the progressbar once the process completes.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// Any status other than 200 shows the no-network dialog; a 200 with no items shows the
		// no-data dialog; otherwise the views are filled. The progress view is hidden on all three
		// paths.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (parser.getNews().size() == 0) {
				if(progressBar!=null)
					progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);

			} else {
				parseData();
				setDataToViews();
				if(progressBar!=null)
					progressBar.setVisibility(View.GONE);			
			}			
		} else {
			if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);	
		}		
	}
	/**
	 * It create custom dialog boxes when is needs for error handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android's showDialog calls this only the first time an id is shown and reuses the dialog
		// afterwards.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog;
		switch (id) {
		case DIALOG_NO_DATA:
			builder.setMessage(getResources().getString(R.string.noDataMessage))
			.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Retry builds a fresh parser and download task, so a repeated failure reaches
					// onFeedRetrevied again.
					retrieveFeed();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					NewsDetailsTextView.this.finish();
				}
			});
			alertDialog = builder.create();
			break;
		case DIALOG_NO_NET:
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					NewsDetailsTextView.this.finish();
				}
			});
			alertDialog = builder.create();
			break;
		default:
			// Unknown ids return null, so no dialog is created for them.
			alertDialog = null;
		}
		return alertDialog;
	}	
}
