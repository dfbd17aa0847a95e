package com.talredex.Straxis.Links.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Links
 * 
 * Extends BaseRetrieveListActivity. Initiates the download of the links feed.
 * It connects Adapter to the parser passing the feed to the adapter.
 * Extends the onListItemClick of the BaseRetrieveListActivity.
 * Starts a new Activity URLWebView which shows the details of the link.
 * 
 */
public class Links extends BaseRetrieveListActivity {
	private int moduleID;
	private String title;
	public NewsFeedParser feedParser = new NewsFeedParser();
	private String param;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a "ModuleID" extra the module id defaults to 11, which is also sent as the "mid"
        // feed parameter.
        moduleID = getIntent().getIntExtra("ModuleID", 11);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        setText(title == null ? getResources().getString(R.string.linksheading):title);	
    }
	
	

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}



	/**
     * Communicates with the background Async task to download the links feed
     * to the local storage.
     *  
     */
    protected void retreiveFeed(){
    	progressBar.setVisibility(View.VISIBLE);
    	BasicNameValuePair param     	= new BasicNameValuePair("mid", ""+moduleID);
        ArrayList<NameValuePair> data	= new ArrayList<NameValuePair>();
        data.add(param);
        
        // The parsed list stays in feedParser, so after the first load onResume redraws from
        // memory with a synthetic 200 instead of downloading again; the feed is stored under
        // "Links_" plus the module id.
        if(feedParser.getNews().size()==0){
        	downloadTask = new DownloadOrRetreiveTask(this, "Links_"+moduleID, null, Utils.buildFeedUrl(getApplicationContext(), R.string.linkFeed, data), feedParser, false, this);
        	downloadTask.execute();
        } else {
        	onFeedRetrevied(200);
        }
    }

    /**
     * To show the email popup when long click is performed on links
     *  
     */
	@Override
	protected boolean onLongItemClick(ListView l, View v, final int position, long id) {
		// Use the build flag to enable this functionality or not
		if(getResources().getBoolean(R.bool.usePdfShare)){
			final String url = (feedParser.getNews().get(position)).getLink();
			// Content type 1 is a PDF
			if(url.length() > 0 && Utils.getContentType(url) == 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final String[] items = {"Email", "Print"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					        if( items[which].equals("Email")){
					        	// position and url are final so the dialog callback reads the item
					        	// that was long-pressed, even though the tap on an option comes
					        	// later.
					        	String subject = (feedParser.getNews().get(position)).getTitle();
								String emailbody = "I think you might like " + subject + " from " + context.getResources().getString(R.string.app_name) + "\n\n"+url+" \n Thanks";
								Utils.showEmailShareDialog(context, subject, emailbody);
					        } else if( items[which].equals("Print")){
					        	Utils.downloadPdf(context, url);
					        }
					    }
				});
    			Dialog dialog = builder.create();
    			dialog.show();
				return true;
			}
		}
		return false;
	}
    
	 /*
     * Opens the selected link: PDFs are downloaded and shown in a PDF viewer,
     * audio and video are handed to an external player, anything else opens in URLWebView.
     *  
     */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String url = (feedParser.getNews().get(position)).getLink();
		String extension = Utils.getFileExtension(url);
		
		// Open a PDF
		if(extension.equalsIgnoreCase("pdf")) {
			// Used when the link is not a valid URL; otherwise the last path segment names the
			// file, e.g. ".../docs/guide.pdf" gives "guide.pdf".
			String fileName = "pdfFile.pdf";
			try {
				fileName = new File(new URL(url).getPath()).getName();
			} catch (MalformedURLException murle) {
				murle.printStackTrace();
			}
	
			String filePath = Environment.getExternalStorageDirectory() +	File.separator + getPackageName() 
																			+    File.separator + fileName;
			DownloadPdfTask dnldPdf = new DownloadPdfTask(this,url,filePath);
			
			// Checks whether some Intent (some PDF Viewer) exists to Open the PDF
			if (Utils.isIntentAvailable(this, Intent.ACTION_VIEW, "application/pdf")) {
				File file = new File(filePath);
				// A download starts only when the file is missing and the URL is longer than ten
				// characters. A missing file with a shorter URL opens nothing.
				if(!file.exists() && url.length() > 10)
				{
					try 
					{
						dnldPdf.execute(this.getApplication());
					} 
					catch (Exception e)
					{					
						e.printStackTrace();
					}
				}// If file doesn't exist, download it
				else if(file.exists()) {
					// If intent exists, launch a Chooser to let user select an App for Opening the PDF.
					dnldPdf.checkPDFApp(file);
				}
			} 
			else {
				dnldPdf.noPdfViewer();
			}
		}
		//Open a video url or audio url in external player
		else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")){
			Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        startActivity(newintent);
		}
		else {		
			Intent intent = new Intent(this, URLWebView.class);
			intent.putExtra("Link", url);
			intent.putExtra("Callingfrom","Links");
			intent.putExtra("Title", "Links");
			startActivityForResult(intent, 0); 
		}
		
		// The selection is tracked for every branch above, including PDFs that were not opened.
		addTrackEvent("Links", "Selected Link", (feedParser.getNews().get(position)).getTitle(), 0);
	}

	 /*
     * Uses the Custom adapter to set the list with the parsed links.
     * The data parsed for each link is fed into the links_links_row template
     * which describes layout for the each row in the list that is shown on the screen.
     * 
     */
	@Override
	protected void setList() {
		listView.setAdapter(new CustomAdapter(this,feedParser.getNews(),R.layout.links_links_row));
		listView.setVisibility(View.VISIBLE);
        listView.requestFocus();
        progressBar.setVisibility(View.GONE);
        
        // Restores the last selected position of the list
        setListPositon();
	}
	
	/*
	 *  Sets the list with the parsed links, or shows a dialog when there are none or the download failed.
	 *  
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		if(statusCode == 200){
			// A successful download with no items shows dialog 0, and any other status shows
			// dialog 1. The progress bar is hidden in both cases.
			if(feedParser.getNews().size()==0){
				if(progressBar != null){
					progressBar.setVisibility(View.GONE);
				}
				showDialog(0);
			} else {
				setList();
			}
		} else {
			if(progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			showDialog(1);
		}
	}
	
	
	/*
     * The custom adapter used to display the listItems in the Menu.
     * 
     */
	class CustomAdapter extends ArrayAdapter<NewsItem>{
		int resourceID;
		CustomAdapter(Context context, ArrayList<NewsItem> rssItems,int layoutResourceId){
			super(context,layoutResourceId,rssItems);
			resourceID = layoutResourceId;
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                if(row == null) {
                        // row is not created so inflate a row view
                        LayoutInflater li = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        row = li.inflate(resourceID, null);
                }
                // Row is created so populate the data for each row
                // do the following only if the list is NOT there in ui_bottombar
				if (bottomBarType != R.layout.ui_bottombar_wheel) {
					// padding is added for the last of the listitem since there
					// is a parent which wrap the list and buttom bar
					if (position == getCount() - 1) {
						// The extra bottom padding keeps the last row clear of the bar that shares
						// the parent; at density 1.5 this is 60 px.
						int padding = (int) (40.0F * ApplicationController.density);
						row.setPadding(0, 0, 0, padding);
					} else {
						// Rows are reused through convertView, so the padding is reset here;
						// otherwise a recycled former last row would keep its 60 px gap.
						row.setPadding(0, 0, 0, 0);
					}
				}
				TextView linkName = (TextView) row.findViewById(R.id.links_row_title);
				linkName.setText(getItem(position).getTitle());
				return context.getCustomRow(context,row);
        }
}

	/*
     * Handles the Back button pressed in Links and finishes this activity 
     * 
     */
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}
	
	/*
	 * Nothing to do on Forward button. Just a placeholder.
	 * 
     */
	@Override
	protected void onForwardButtonPressed(View v) {
	}

}
