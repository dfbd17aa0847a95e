/*
 * Shows a Vimeo video's title, description, like and view counts and a downloaded thumbnail, all
 * taken from the launching Intent's extras, and acts as its own ShareDataProvider for the share
 * dialog. onCreate checks once whether a particular player package is installed and stores the
 * answer in flashInstalled. playContent reads that flag to choose between the in-app VimeoWebView
 * activity and an ACTION_VIEW intent for the player page built from the video id. The thumbnail is
 * fetched on a background thread, retried at a smaller size when memory runs out, and applied on
 * the UI thread.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class DetailVimeo extends BaseFrameActivity implements ShareDataProvider {
 
	/**
	 * Set once in onCreate by the package lookup and read by playContent on each tap.
	 */
	private boolean flashInstalled = false;

	private ShareDialog shareArticleDialog;
	
    private static final int MAX_NAME_LENGTH = 40; // max name length to use for tweets
    /**
     * Written by the download thread and read on the UI thread when the thumbnail is applied.
     */
    private Bitmap mIcon_val; 
    
    /**
     * urlVimeo is assigned only in playContent; the others come from the Intent extras.
     */
    private String urlVimeo, strTitle, strUrl, strID,strContent,strViews,strLikes,thumb_url;

    private TextView title, description, likes, views; 
    private ImageView playButton, thumbnail;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        this.setContentPane(R.layout.xmultimedia_detailvimeo_main);
        // The heading is always this string resource; no extra is consulted.
        setActivityTitle(getResources().getString(R.string.vimeolist));
        
        shareButton.setVisibility(View.VISIBLE);
		shareArticleDialog = new ShareDialog(this, this);
        shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareArticleDialog.showDialog();
			}
		});
		
        // All seven extras must be present, because trim() is called on each one directly.
        Bundle b = this.getIntent().getExtras();
        strContent = b.getString("content").trim();
        strTitle = b.getString("title").trim();
        strUrl = b.getString("contenturl").trim();
        strID = b.getString("urlID").trim();
        strViews = b.getString("viewcount").trim();
        strLikes = b.getString("likecount").trim();
        thumb_url = b.getString("thumbnail").trim();
        
        playButton = (ImageView) findViewById(R.id.xmultimedia_detailvimeo_playButton);
        thumbnail = (ImageView) findViewById(R.id.xmultimedia_detailvimeo_icon);
        title = (TextView) findViewById(R.id.xmultimedia_detailvimeo_name);
        likes = (TextView) findViewById(R.id.xmultimedia_detailvimeo_likes);
        views = (TextView) findViewById(R.id.xmultimedia_detailvimeo_views);
        description = (TextView) findViewById(R.id.xmultimedia_detailvimeo_description);
           
        title.setText(strTitle);
        description.setText(strContent);
        // Literal suffixes are appended, so a likecount of "12" shows as "12 Likes".
        likes.setText(strLikes + " Likes");
        views.setText(strViews + " Views");

        // Look for Flash Player and see if it is installed
        try {
            // Presence is judged by whether the lookup succeeds: an absent package throws
            // NameNotFoundException, which leaves the flag false.
            ApplicationInfo info = this.getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0 );
            if( info != null ) {
                flashInstalled = true;
            }
        } catch( PackageManager.NameNotFoundException nnfe ) {
            flashInstalled = false;
        }
        
        try {
        	// sets full size icon
            final URL url = new URL(this.thumb_url);
            // The fetch runs on a background thread and its result is shown on the UI thread.
            new Thread() {
                public void run() {
                    boolean failed = true;
                    try {
                   	 	// Decodes the stream and scales it to exactly 320x200 with filtering.
                   	 	mIcon_val = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(url.openConnection().getInputStream()),320,200, true); 
                        failed = false;
                    } catch (OutOfMemoryError ome) {
                        // Only an OutOfMemoryError is retried, through a second connection because
                        // the first stream is consumed, and the image is scaled down to 160x100.
                        try {
                            // had trouble loading full size icon due to memory restrictions, try to set smaller size
                            // as fail over
                            mIcon_val = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(url.openConnection().getInputStream()),160,100, true); 
                            failed = false;
                            ome.printStackTrace();
                        } catch (Exception ex) {
                            failed = true;
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        failed = true;
                        ex.printStackTrace();
                    }
                    // Copied into a final local so the UI-thread Runnable can capture it.
                    final boolean loaded = !failed;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (loaded) {
                            	thumbnail.setImageBitmap(mIcon_val); 
                            } else {
                                // When loading fails, no bitmap is set and a fixed background
                                // color shows instead.
                                thumbnail.setBackgroundColor(0xFF000000);
                            }
                        }
                    });
                }
            }.start();
        } catch (MalformedURLException e1) {
        	// A malformed thumbnail URL only skips the download; the rest of onCreate still runs.
        	e1.printStackTrace();
        }
        // These listeners are set whether or not thumb_url parses as a URL, so playback never
        // depends on the thumbnail.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	playContent();
                }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	playContent();
            }
        });
        
        if(ApplicationController.isAccessibilityEnabled()){
        	// Makes every item in the layout focusable, then links the share button and the
        	// thumbnail to each other so focus can move between the top bar and the content.
        	Utils.enableFocusToItems((ViewGroup)findViewById(R.id.xmultimedia_detailvimeo_vimeolayout));
            thumbnail.setNextFocusLeftId(R.id.common_topbar_sharebutton);
            thumbnail.setNextFocusUpId(R.id.common_topbar_sharebutton);
            findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.xmultimedia_detailvimeo_icon);
            setFocusFlowRightToBB(description, R.id.xmultimedia_detailvimeo_description);
        }
        
    }
    
    private void playContent(){
    	// With the player installed, the video opens in VimeoWebView, which receives both the
    	// content URL and the id.
    	if ( flashInstalled ) {
            Intent myIntent = new Intent(this, VimeoWebView.class);
            myIntent.putExtra("contenturl",strUrl);
            myIntent.putExtra("urlID", strID);
            // Started for a result with request code 0.
            startActivityForResult(myIntent,0);
    	} else {
            // Otherwise the player page address is built by appending strID, so an id of "12345"
            // ends the URL with "/video/12345", and the page is opened with ACTION_VIEW.
            urlVimeo = "http://player.vimeo.com/video/"+strID;
            Intent googleIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlVimeo)); 
            startActivity(googleIntent);
    	}    
    }
    
    @Override
	public ShareData getData() {
		ShareData data = new ShareData();		
		
		data.setMessage("Watch this, ");
		data.setName(this.strTitle);
		data.setDescription(this.strContent);
		// Both the resource URL and the caption are the content URL, so the email body ends with
		// that link.
		data.setUrlResource(this.strUrl);
		data.setUrlImgThumbnail(this.thumb_url);
		data.setCaption(strUrl);
		
		// The title is shortened with MAX_NAME_LENGTH before it goes into the tweet, which follows
		// the message after one extra space.
		data.setTwitterMessage(data.getMessage() + " " + data.getShortenedName(MAX_NAME_LENGTH) + " ");
		data.setEmailBody(data.getMessage() + " " + data.getName() + " " + data.getDescription() + " " + 
				data.getCaption());
		data.setEmailSubject(data.getMessage());
		
		return data;
	}

	@Override
	public boolean isEmailEnabled() {
		// Only the exact, case-sensitive value "true" turns email sharing on.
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
		return "Share this video";
	}

    @Override
    protected void onBackButtonPressed(View v) {
    	// Back simply finishes this activity.
    	finish();
    }
    
    @Override
    protected void onForwardButtonPressed(View v) {
    	// Forward is ignored on this screen.
    	return;
    }
   
}
