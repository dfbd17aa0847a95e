/*
 * Shows one bulletin passed in as a parcelable NewsItem and lets the user share it. onCreate reads
 * the item, sets the layout and wires the share button to a ShareDialog, which takes its content
 * from getData and its channels from the is...Enabled methods. On each resume, setDataToViews
 * loads the full HTML description from the news_item table by guid, renders it in a WebView whose
 * link taps open URLWebView, and fills the title, date and time labels. getDescriptionString
 * normalizes whitespace in the shared text.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

public class BulletinsDetails extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener{

	/**
	 * Longest title length allowed in the Twitter message built in getData.
	 */
	private static final int MAX_NAME_LENGTH = 100;
	private ShareDialog shareArticleDialog;

	private NewsItem newsItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The item must be in the "details" extra, because its title is used straight away below.
		newsItem = (NewsItem) getIntent().getParcelableExtra("details");
		


		setContentPane(R.layout.bulletins_bulletinsdetails_main);
		setActivityTitle(newsItem.getTitle());
		shareArticleDialog=new ShareDialog(this,this);

		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				shareArticleDialog.showDialog();
			}
		});
		


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setDataToViews();
	}
	
	protected void onBackButtonPressed(View v) {
		finish();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
		
	}

	@Override
	public void onFeedRetrevied(int feedLoc)
	{

	}

	private void setDataToViews(){

		TextView label = null;

		label = (TextView) findViewById(R.id.bulletins_details_desc);
		label.setVisibility(View.VISIBLE);
		String strDescription = "";

		// The full description is read from the cached news_item table
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		// The description comes from the local table rather than the parcel, keyed by the item's
		// guid. The first row is read without a check, so a row with this guid is expected to
		// exist.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] projection = {"_id", "guid", "description"};
		String selection = "guid = ?";
		String[] selectionArgs = {newsItem.getiServGUID()};
		Cursor c = db.query("news_item", projection, selection, selectionArgs, null, null, null);
		c.moveToFirst();
		strDescription = c.getString(c.getColumnIndex("description"));
		c.close();
		db.close();
		
		WebView webViewContent = (WebView)findViewById(R.id.bulletins_details_webview);
		// With a null base URL, relative links in the HTML have no base to resolve against.
		webViewContent.loadDataWithBaseURL(null, strDescription, "text/html",  "utf-8", null);

		webViewContent.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{

				// Every link tap opens URLWebView instead. A non-empty item link takes priority
				// over the tapped URL, and returning true stops the WebView from loading the page
				// itself.
				Intent intent	=	new Intent(BulletinsDetails.this, URLWebView.class);
				intent.putExtra("Title",newsItem.getTitle());
				
				String returnVal;
				
				if(!newsItem.getLink().equals("")){
					returnVal = newsItem.getLink();
				}
				else{
				returnVal = url;
				}
				intent.putExtra("Link", returnVal);
				startActivityForResult(intent, 0);
	
				return true;
			}

			@Override
			public void onPageStarted(WebView paramWebView, String paramString,
					Bitmap paramBitmap) {
				// The progress bar stays visible from page start until page finish.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView paramWebView,
					String paramString) {
				progressBar.setVisibility(View.GONE);
			}
		});

		// The WebView replaces the plain text label, and the two shim views are swapped to match.
		webViewContent.setVisibility(View.VISIBLE);
		label.setVisibility(View.GONE);

		findViewById(R.id.bulletins_details_shimdesc).setVisibility(View.GONE);
		findViewById(R.id.bulletins_details_shimcontent).setVisibility(View.VISIBLE);

		findViewById(R.id.bulletins_button_layout).setVisibility(View.GONE);

		label = (TextView) findViewById(R.id.bulletins_details_title);
		label.setText(newsItem.getTitle());
		label.setVisibility(View.VISIBLE);

		label = (TextView) findViewById(R.id.bulletins_details_pubdate);
		label.setVisibility(View.VISIBLE);
		String newsDate = getDateString(newsItem.getPubDate().trim());
		label.setText(newsDate);
		label.setTextColor(Color.GRAY);



		label = (TextView) findViewById(R.id.bulletins_details_pubtime);
		if(newsItem.getPubDate()!=null)
		{
			// Time parsing is wrapped, so a date the helpers cannot handle only prints a trace and
			// leaves the time label without new text.
			try {
				label.setVisibility(View.VISIBLE);
				newsDate = getAmPmTimeString(getTimeString(newsItem.getPubDate().toString().trim()));
				label.setText(newsDate);
				label.setTextColor(Color.GRAY);
			} catch (Exception e) {
				e.printStackTrace();
			}}
		
		// With accessibility on, the three labels become focusable. Focus moves from the WebView
		// back to the time label and from the title up to the share button, which chains focus
		// through the screen.
		if(ApplicationController.isAccessibilityEnabled())
		{
		Utils.enableFocus(context, (TextView)findViewById(R.id.bulletins_details_title));
		Utils.enableFocus(context, (TextView)findViewById(R.id.bulletins_details_pubdate));
		Utils.enableFocus(context, (TextView)findViewById(R.id.bulletins_details_pubtime));

		((WebView)findViewById(R.id.bulletins_details_webview)).setNextFocusLeftId(R.id.bulletins_details_pubtime);
		((WebView)findViewById(R.id.bulletins_details_webview)).setNextFocusUpId(R.id.bulletins_details_pubtime);
		findViewById(R.id.bulletins_details_title).setNextFocusLeftId(R.id.common_topbar_sharebutton);
		findViewById(R.id.bulletins_details_title).setNextFocusUpId(R.id.common_topbar_sharebutton);
		
		setFocusFlowRightToBB(((WebView)findViewById(R.id.bulletins_details_webview)), R.id.bulletins_details_webview);
		

		}
		
	}

	/**
	 * Runs of spaces, tabs, carriage returns and form feeds become one space, leading spaces after
	 * line breaks are dropped, and every break becomes exactly one blank line. For example
	 * "A\t\tB\n  C\n\n\nD" turns into "A B\n\nC\n\nD".
	 */
	public String getDescriptionString(String strDescription){
		strDescription = getDesString(strDescription);
		strDescription = strDescription.replaceAll("[ \t\r\f]+", " ");
		strDescription = strDescription.replaceAll("\n ", "\n");
		strDescription = strDescription.replaceAll("\n", "\n\n");
		strDescription = strDescription.replaceAll("\n{2,}", "\n\n");
		strDescription = strDescription.trim();
		return strDescription;
	}

	@Override
	public ShareData getData() {
		ShareData data=new ShareData();
		data.setName(newsItem.getTitle());
    	data.setCaption(newsItem.getPubDate());
    	// Non-empty content takes priority over the description as the shared text.
    	if(newsItem.getContent() != null && !newsItem.getContent().equalsIgnoreCase("")){
    		data.setDescription(getDescriptionString(newsItem.getContent()));	
    	}else{
    		data.setDescription(getDescriptionString(newsItem.getDescription()));
    	}
    	
    	
    	// The link and thumbnail are set only when non-empty.
    	if(newsItem.getLink()!=null && !newsItem.getLink().equalsIgnoreCase(""))
    		data.setUrlResource(newsItem.getLink());
    	if(newsItem.getImageURL()!=null && !newsItem.getImageURL().equals(""))
    		data.setUrlImgThumbnail(newsItem.getImageURL());

    	// The Twitter message is the title shortened to MAX_NAME_LENGTH.
    	data.setTwitterMessage(data.getShortenedName(MAX_NAME_LENGTH));
    	data.setEmailBody(data.getName()+" "+data.getDescription()+"\n"+data.getUrlResource());
    	data.setEmailSubject(data.getName());
		return data;
	}

	@Override
	public boolean isEmailEnabled() {
		// Each share channel is switched by a string resource that must equal "true" exactly,
		// including case, so "True" turns the channel off.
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

}
