/*
 * Base for the news list screens. onCreate reads the module id, title, feed URL and item GUID from
 * the launching intent, and builds a default feed URL when none is given. onResume then calls
 * retreiveFeed, which starts a DownloadOrRetreiveTask only while feedParser holds no news.
 * Otherwise it reports success at once, so a screen that reuses an already filled parser skips the
 * download. onFeedRetrevied then shows one of two dialogs or hands the parsed news to the
 * subclass's setList.
 */
package com.talredex.Straxis.XCampusNews.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseNews extends BaseRetrieveListActivity {
	
	private static final String TAG = "BaseNews";

	/**
	 * Public and non-final so subclasses can swap in a parser that already holds news before
	 * onResume runs.
	 */
	public NewsFeedParser feedParser = new NewsFeedParser();
	protected String title;

	protected String strURL;

	protected int callingFromModule = -1;

	protected ImageLoader imageLoader;

	protected String guid = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Falls back to module 1 when the extra is absent, so the -1 initial value is replaced
		// here on every create.
		callingFromModule = this.getIntent().getIntExtra("ModuleID", 1);
		title = this.getIntent().getStringExtra("Title");
		strURL = this.getIntent().getStringExtra("Url");
		guid = this.getIntent().getStringExtra("itemguid");
		if (title == null) {
			title = "News";
		}

		setText(title);

		// For example, module 5 adds the pair mid=5. The pair is used only when the intent carried
		// no URL.
		NameValuePair pair = new BasicNameValuePair("mid", "" + callingFromModule);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(pair);

		if (strURL == null || strURL.length() == 0) {
			strURL = Utils.buildFeedUrl(this, R.string.newsFeed, nameValuePairs);
		}

		NotificationManager manager = (NotificationManager) this
		        .getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(1);
		
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// An empty news list is the only case that starts a download; once the list is filled,
		// later resumes reuse the parsed news.
		if (feedParser.getNews().size() == 0) {
			downloadTask = new DownloadOrRetreiveTask(this,
			        "News_" + callingFromModule, null, strURL, feedParser,
			        false, this);
			downloadTask.execute();
		} else {
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Status 200 with no news shows dialog 0, and any other status shows dialog 1; both paths
		// hide the progress bar first.
		if (statusCode == HttpStatus.SC_OK) {
			if (feedParser.getNews().size() == 0) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				showDialog(0);
			} else {
				setList();
				Utils.enableFocusToList(this, listView);
				listView.requestFocus();
			}
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			showDialog(1);
		}
	}
	
	@Override
	protected abstract void setList();

	@Override
	protected abstract void onListItemClick(ListView l, View v, int position,
	        long id);
	
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {}

}
