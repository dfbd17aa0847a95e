/*
 * Shows one news article in a WebView, taken either from the launching intent's extras or, when
 * the intent carries a guid longer than three characters, from a feed fetched with that guid.
 * onCreate stores the extras and wires the share button. Each onResume then picks between fetching
 * and drawing. A finished fetch arrives in onFeedRetrevied, which copies the first parsed item
 * into the string fields before setDataToViews draws them. The same fields feed the full-story
 * button, which routes the link to a PDF, a media player or URLWebView, and getData, which builds
 * what ShareDialog shares.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.net.MalformedURLException;
import java.net.URL;

public class NewsDetailsWebView extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {

	/**
	 * Article fields come from extras in onCreate and are overwritten by parseData after a guid
	 * fetch. setDataToViews, getData and the full-story listener all read them.
	 */
	private String strDescription = null, strTitle = null, strPubDate = null, strLink = null, strContent = null,strTitleName = null, strGUID, strFeedURL;
	private NewsFeedParser parser;
	private DownloadOrRetreiveTask downloadTask;
	private boolean isGUIDSet;
	private static final int DIALOG_NO_DATA = 0;
	private static final int DIALOG_NO_NET = 1;
	/**
	 * Id of the notification that onResume cancels each time the screen comes to the front.
	 */
	private static final int C2DM_ID = 9999;
	private String imageThumbnailUrl;
	private boolean isFullStoryOn;
	/**
	 * Length limit passed to getShortenedName when building the Twitter message in getData.
	 */
	private static final int MAX_NAME_LENGTH = 100;
	private ShareDialog shareDialog;
	View inflatedBottomView;
	View inflatedTopView;
	View newscontentview;
	TextView tvTitleName;
	int pos = 0;
	public int Res_id = 0;
	/**
	 * Picks the handler from the extension of strLink: PDF, audio or video, or anything else.
	 */
	private View.OnClickListener fullStoryButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			String url = strLink;
			String extension = Utils.getFileExtension(url);
			if (extension.equalsIgnoreCase("pdf")) {

				// We will assume our tradition for figuring out a name for the
				// file.
				String filename = "pdfFile.pdf";
				try {
					URL urltmp = new URL(url);
					File path = new File(urltmp.getPath());
					filename = path.getName();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}

				filename = filename.replace(' ', '-');

				// The PDF is saved in a folder named after the package under external storage, so
				// the same link maps to the same file on later taps.
				String pdffile = Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + filename;
				DownloadPdfTask dnldPdf = new DownloadPdfTask(NewsDetailsWebView.this, url, pdffile);

				// The download or open is tried only when some activity can view application/pdf.
				// Otherwise DownloadPdfTask reports that no viewer exists.
				if (Utils.isIntentAvailable(NewsDetailsWebView.this, Intent.ACTION_VIEW, "application/pdf")) {
					File file = new File(pdffile);

					// A PDF is downloaded only when it is not already on storage and the URL exceeds
					// 10 characters. A file already present is opened without downloading.
					if (!file.exists()&&url.length()>10) {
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

			} else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")) {
				// Media links go to the system with ACTION_VIEW, so any installed player can
				// handle them.
				Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
				startActivity(newintent);
			} else {
				// Every other link opens in URLWebView, which is told the call came from this
				// screen.
				Intent intent = new Intent(NewsDetailsWebView.this, URLWebView.class);
				intent.putExtra("Link", strLink);
				intent.putExtra("Callingfrom", "NewsDetails");
				intent.putExtra("Title", "News");
				startActivityForResult(intent, 0);

			}

		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.common_newsdetails_main);

		final Bundle bundle = getIntent().getExtras();

		strDescription = bundle.getString("Des");
		strTitle = bundle.getString("Title");
		strPubDate = bundle.getString("PubDate");
		strLink = bundle.getString("Link");
		strContent = bundle.getString("Content");
		strTitleName = bundle.getString("TitleBarName");
		imageThumbnailUrl = bundle.getString("imageThumbnailUrl");
		// The full-story button stays enabled unless the extra is present and false.
		isFullStoryOn = bundle.getBoolean("isFullStoryButtonOn", true);

		shareDialog = new ShareDialog(NewsDetailsWebView.this, this);

		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				shareDialog.showDialog();
			}
		});

		setActivityTitle(strTitleName);

	}

	@Override
	protected void onResume() {
		super.onResume();
		final NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		myNotificationManager.cancel(C2DM_ID);

		// The guid and feed URL are read here rather than in onCreate, so an intent delivered
		// through onNewIntent takes effect on the next resume. A guid such as "abc" (length 3)
		// counts as absent, and the extras are shown instead.
		strGUID = getIntent().getExtras().getString("guid");
		strFeedURL = getIntent().getExtras().getString("feedURL");

		if ((strGUID != null) && (strGUID.length() > 3)) {
			isGUIDSet = true;
		} else {
			isGUIDSet = false;
		}

		if (isGUIDSet) {
			retrieveFeed();
		} else {
			setDataToViews();
		}

	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent is what lets onResume see the new guid; without it,
		// getIntent would keep returning the first intent.
		this.setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a feed download that is still running when the activity is destroyed.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		parser = new NewsFeedParser();
		final String feedURLWithGUID = strFeedURL + "&guid=" + strGUID;
		downloadTask = new DownloadOrRetreiveTask(this, "C2DM_News", null, feedURLWithGUID, parser, false, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	private void parseData() {
		// Only the first parsed item is used. onFeedRetrevied calls this only after checking that
		// the list is not empty.
		final NewsItem item = parser.getNews().get(0);
		strDescription = item.getDescription();
		strTitle = item.getTitle();
		strPubDate = item.getPubDate();
		strLink = item.getLink();
		strContent = item.getContent();
	}

	private void setDataToViews() {
		final TextView tvDescription = (TextView) findViewById(R.id.common_newsdetails_Description);
		tvDescription.setVisibility(View.VISIBLE);

		final WebView webViewContent = (WebView) findViewById(R.id.common_newsdetails_Content);

		// A description longer than one character is shown; otherwise the content is shown, even
		// if it is null or empty.
		if ((strDescription != null) && (strDescription.length() > 1)) {
			webViewContent.loadData(getContentString(strDescription), "text/html", "utf-8");
		} else {
			webViewContent.loadData(getContentString(strContent), "text/html", "utf-8");
		}

		// Every link tapped inside the article is intercepted. Returning true keeps this WebView
		// from navigating, so PDFs are downloaded and other pages open in URLWebView under the
		// article title.
		webViewContent.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

				if (Utils.isUrlPdf(url, true)) {
					Utils.downloadPdf(context, url);
				} else {
					final Intent intent = new Intent(NewsDetailsWebView.this, URLWebView.class);
					intent.putExtra("Title", strTitle);
					intent.putExtra("Link", url);
					startActivityForResult(intent, 0);
				}

				return true;
			}

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				progressBar.setVisibility(View.GONE);
			}
		});

		// Shows the WebView and content placeholder and hides the plain-text description and its
		// placeholder.
		webViewContent.setVisibility(View.VISIBLE);
		tvDescription.setVisibility(View.GONE);
		findViewById(R.id.common_newsdetails_shimdesc).setVisibility(View.GONE);
		findViewById(R.id.common_newsdetails_shimcontent).setVisibility(View.VISIBLE);

		findViewById(R.id.common_newsdetails_button_layout).setVisibility(View.VISIBLE);

		tvTitleName = (TextView) findViewById(R.id.common_newsdetails_NewsTitle);
		tvTitleName.setText(strTitle);
		tvTitleName.setVisibility(View.VISIBLE);

		final TextView tvDate = (TextView) findViewById(R.id.common_newsdetails_pubdate);
		tvDate.setVisibility(View.VISIBLE);

		// Date and time are both derived from strPubDate. Only the time parsing is guarded, so a
		// format it cannot handle leaves the time view visible but with no new text.
		if (strPubDate != null) {
			String newsDate = getDateString(strPubDate.toString().trim());
			tvDate.setText(newsDate);
		}
		tvDate.setTextColor(Color.GRAY);

		TextView time = (TextView) findViewById(R.id.common_newsdetails_pubtime);

		if (strPubDate != null) {
			try {
				time.setVisibility(View.VISIBLE);
				String newsTime = getAmPmTimeString(getTimeString(strPubDate.toString().trim()));
				time.setText(newsTime);
				time.setTextColor(Color.GRAY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final ImageView fullstory = (ImageView) findViewById(R.id.common_newsdetails_fullstory);
		fullstory.setOnClickListener(fullStoryButtonListener);

		// The listener is attached either way; the button is hidden when the extra disables it or
		// when there is no link.
		if (!isFullStoryOn || strLink == null || strLink.length() == 0) {
			fullstory.setVisibility(View.GONE);
		}

		// With accessibility on, focus is chained between the share button, the title and the
		// content so that navigation follows reading order.
		if (ApplicationController.isAccessibilityEnabled()) {
			setFocusFlowRightToBB(webViewContent, R.id.common_newsdetails_Content);
			tvTitleName.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			tvTitleName.setNextFocusUpId(R.id.common_topbar_sharebutton);
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.common_newsdetails_NewsTitle);
			Utils.enableFocus(this, fullstory);
			Utils.enableFocusToItems((ViewGroup) findViewById(R.id.common_newsdetails_newslayout));
		}
	}

	@Override
	public String getDesString(final String description) {
		// Normalizes whitespace in steps. Runs of spaces, tabs, CR and FF collapse to one space, a
		// space after a newline is dropped, each newline is doubled, and runs of two or more
		// newlines become exactly two. For example, "a \t b\n c\n\n\nd" becomes "a b\n\nc\n\nd".
		return Utils.getDesString(description).replaceAll("[ \t\r\f]+", " ").replaceAll("\n ", "\n").replaceAll("\n", "\n\n").replaceAll("\n{2,}", "\n\n").trim();
	}

	@Override
	public ShareData getData() {
		ShareData data = new ShareData();

		data.setName(strTitle);
		data.setCaption(strPubDate);
		// Sharing prefers the content and falls back to the description, the reverse of the order
		// setDataToViews uses for display.
		if ((strContent != null) && (!strContent.equalsIgnoreCase(""))) {
			data.setDescription(getDesString(strContent));
		} else {
			data.setDescription(getDesString(strDescription));
		}
		if ((strLink != null) && (!strLink.equalsIgnoreCase(""))) {
			// A link brings in the default thumbnail from resources. The image URL from the
			// extras, when present, replaces it below.
			data.setUrlResource(strLink);
			data.setUrlImgThumbnail(getString(R.string.share_thumbnail));
		}

		if ((imageThumbnailUrl != null) && (!imageThumbnailUrl.equals(""))) {
			data.setUrlImgThumbnail(imageThumbnailUrl);
		}

		data.setTwitterMessage(data.getShortenedName(MAX_NAME_LENGTH));
		data.setEmailBody(data.getName() + " " + data.getDescription() + "\n" + data.getUrlResource());
		data.setEmailSubject(data.getName());

		return data;

	}

	@Override
	protected void onForwardButtonPressed(final View button) {
	}

	@Override
	protected void onBackButtonPressed(final View button) {
		BackButtonListener listener = new BackButtonListener();
		// Hands the guid to BackButtonListener; it is null when the intent had no guid.
		listener.finish((ApplicationController) getApplication(), this, strGUID);
	}

	@Override
	public boolean isEmailEnabled() {
		// Each share channel is on only when its string resource is exactly "true".
		return getString(R.string.shareEmailEnabled).equals("true");
	}

	@Override
	public boolean isFacebookEnabled() {
		return getString(R.string.shareFacebookEnabled).equals("true");
	}

	@Override
	public boolean isSMSEnabled() {
		return getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled() {
		return getString(R.string.shareTwitterEnabled).equals("true");
	}

	@Override
	public String getDialogTitle() {
		return getString(R.string.shareArticleTitle);
	}

	@Override
	public void onFeedRetrevied(final int statusCode) {
		// Only status 200 counts as success. An empty result shows a dialog whose Retry starts a
		// new fetch, and any other status shows a dialog that closes the screen.
		if (statusCode == 200) {
			if (parser.getNews().size() == 0) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				showDialog(DIALOG_NO_DATA);
			} else {
				parseData();
				setDataToViews();
				progressBar.setVisibility(View.GONE);
			}
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		final AlertDialog alertDialog;

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The managed-dialog mechanism calls this the first time showDialog is used with an id and
		// reuses the dialog afterward.
		switch (id) {
		case DIALOG_NO_DATA:
			builder.setMessage(getString(R.string.noDataMessage)).setPositiveButton("Retry", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					retrieveFeed();

				}

			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					finish();
				}
			});
			alertDialog = builder.create();
			break;
		case DIALOG_NO_NET:
			builder.setMessage(getString(R.string.noNetworkErrorMessage)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					finish();

				}

			});

			alertDialog = builder.create();
			break;

		default:
			// Ids other than the two defined constants produce no dialog.
			alertDialog = null;
		}

		return alertDialog;
	}

}
