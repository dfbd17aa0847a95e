/*
 * Shows one video's details, all taken from the launching Intent's extras: title, description,
 * view count, a five-star rating and a thumbnail that is downloaded on a background thread and
 * then applied on the UI thread. Tapping the thumbnail or the play button hands the content URL to
 * whatever app handles ACTION_VIEW, or shows a toast when the URL is empty. The activity is also
 * its own ShareDataProvider, so the share dialog built in onCreate reads back the title,
 * description and URLs that onCreate stored in fields.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;

import java.net.MalformedURLException;
import java.net.URL;

public class DetailVideo extends BaseFrameActivity implements ShareDataProvider {
   

    
    private static final String TAG = "DetailVideo";

    private TextView title, detail, viewCount;
    private ImageView thumbnail;
    private ImageView playButton;
    private ImageView star_1, star_2, star_3, star_4, star_5;
    /**
     * Filled from the Intent extras in onCreate, then read later by playContent and getData.
     */
    private String strThumb, strTitle, strAverage, strContent, strContentURL,strViewCount;
    private String header, thumb_url;
    private ShareDialog shareArticleDialog;
    /**
     * Written by the download thread, read on the UI thread when the result is applied, and
     * recycled in onDestroy.
     */
    private Bitmap mIcon_val; 
    /**
     * Passed to getShortenedName so the title is capped in the tweet text.
     */
    private static final int MAX_NAME_LENGTH = 40; 
 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)  {

        super.onCreate(savedInstanceState);
        // The layout has to be set first, because every findViewById below looks up views from it.
        setContentPane(R.layout.xmultimedia_detailvideo_main);

        shareButton.setVisibility(View.VISIBLE);
		// The dialog gets this activity as both its context and its ShareDataProvider, so sharing
		// uses getData and the is*Enabled flags below.
		shareArticleDialog = new ShareDialog(this, this);
        shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareArticleDialog.showDialog();
			}
		});
     
        // "Title" with a capital T is a different key from the "title" extra read below; when it
        // is absent, the heading falls back to the string resource.
        header = this.getIntent().getStringExtra("Title");
        if (header != null) {
            setActivityTitle(header);
        } else {
            setActivityTitle(R.string.videoheading);
        }

        /* Play button will cause the content to start the player */
        title = (TextView) findViewById(R.id.xmultimedia_detailvideo_name);
        thumbnail = (ImageView) findViewById(R.id.xmultimedia_detailvideo_icon);
        playButton = (ImageView) findViewById(R.id.xmultimedia_detailvideo_playButton);

        detail = (TextView) findViewById(R.id.xmultimedia_detailvideo_description);

        star_1 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star1);
        star_2 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star2);
        star_3 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star3);
        star_4 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star4);
        star_5 = (ImageView) findViewById(R.id.xmultimedia_detailvideo_star5);

        int int_Average = 0;

        Bundle bundle = this.getIntent().getExtras();
        // Each of these six extras must be present, because trim() is called on it directly; the
        // trimmed values are what every later step sees.
        strContent = bundle.getString("content").trim();
        strTitle = bundle.getString("title").trim();
        strThumb = bundle.getString("largethumb").trim();
        strAverage = bundle.getString("average").trim();
        strContentURL = bundle.getString("contenturl").trim();
        strViewCount = bundle.getString("viewcount").trim();
        
        Log.e(TAG,strContentURL);
        detail.setText(strContent);
        title.setText(strTitle);
        // Kept as a field because getData also shares the thumbnail address.
        thumb_url = strThumb;
        Log.e(TAG, thumb_url);

        try {
            // sets full size icon
            final URL url = new URL(this.thumb_url);
            // The fetch runs on a background thread and its result is shown on the UI thread.
            new Thread() {
                public void run() {
                    boolean failed = true;
                    try {
                        // Decodes the stream and scales it to exactly 320x200 with filtering,
                        // whatever the source's aspect ratio.
                        mIcon_val = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(url.openConnection().getInputStream()), 320, 200, true);
                        failed = false;
                    } catch (OutOfMemoryError ome) {
                        // Only an OutOfMemoryError gets a retry. It opens a fresh connection,
                        // since the first stream has already been read, and scales to 160x100,
                        // which is half of each side.
                        try {
                            // had trouble loading full size icon due to memory
                            // restrictions, try to set smaller size as fail over
                            mIcon_val = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(url.openConnection().getInputStream()), 160, 100, true);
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
                    // Copied into a final local so the anonymous Runnable can read it.
                    final boolean loaded = !failed;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // onDestroy sets thumbnail to null; a result arriving after it is dropped.
                            if (thumbnail == null) {
                                return;
                            }
                            if (loaded) {
                                thumbnail.setImageBitmap(mIcon_val);
                            } else {
                                // On failure no bitmap is set, and a fixed background color fills
                                // the view instead.
                                thumbnail.setBackgroundColor(0xFF000000);
                            }
                        }
                    });
                }
            }.start();
        } catch (MalformedURLException e1) {
            // A malformed URL skips the download entirely, so the view keeps whatever image the
            // layout gives it.
            e1.printStackTrace();
        }
        // Both click listeners are attached whether or not the thumbnail URL parses, so the
        // video can be played without a thumbnail.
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


        // The marker "NotThere", in any letter case, means no rating, and every star stays empty.
        if (strAverage.equalsIgnoreCase("NotThere"))
            int_Average = 0;
        else {
            // The cast truncates. For example, "3.7" becomes 3, which fills stars one to three and
            // leaves four and five empty; any value of 5 or more fills all five.
            double temp_fav = Double.parseDouble(strAverage);
            int_Average = (int) temp_fav;
        }

        // Star n is full when the average is greater than n-1.
        star_1.setBackgroundResource(int_Average > 0 ? R.drawable.full_star : R.drawable.empty_star);
        star_2.setBackgroundResource(int_Average > 1 ? R.drawable.full_star : R.drawable.empty_star);
        star_3.setBackgroundResource(int_Average > 2 ? R.drawable.full_star : R.drawable.empty_star);
        star_4.setBackgroundResource(int_Average > 3 ? R.drawable.full_star : R.drawable.empty_star);
        star_5.setBackgroundResource(int_Average > 4 ? R.drawable.full_star : R.drawable.empty_star);
        
        viewCount = (TextView) findViewById(R.id.xmultimedia_detailvideo_views);
        // For example, a viewcount of "120" shows as "120 " followed by the views string resource.
        viewCount.setText(strViewCount+" " + this.getString(R.string.views));

        if (ApplicationController.isAccessibilityEnabled()) {
        	// These ids are given to getFocusFlowToContent in this order, starting with the top
        	// bar's share button.
        	int[] flowIds = {R.id.common_topbar_sharebutton,R.id.xmultimedia_detailvideo_icon,
        			R.id.xmultimedia_detailvideo_playButton, R.id.xmultimedia_detailvideo_name,
        			R.id.xmultimedia_detailvideo_description, R.id.xmultimedia_detailvideo_views};
        	getFocusFlowToContent(flowIds);
        	setFocusFlowRightToBB(viewCount, R.id.xmultimedia_detailvideo_views);
        }
    }
    
    private void playContent(){
		// Only an empty URL shows the toast; a value that was only whitespace is already empty
		// after the trim in onCreate.
		if (!strContentURL.equalsIgnoreCase("")) {
			String launchUrl = strContentURL;
			// The parsed URL goes to any app registered for ACTION_VIEW; this activity does not
			// play the video itself.
			Intent newintent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(launchUrl));
			startActivity(newintent);
		} else {
			Toast.makeText(this, "no url posted to play!", Toast.LENGTH_LONG).show();
		}

    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Drops the view references and recycles the bitmap once the activity is destroyed; the
        // thumbnail callback in onCreate checks for the null it leaves.
        this.star_1 = null;
        this.star_2 = null;
        this.star_3 = null;
        this.star_4 = null;
        this.star_5 = null;
        this.thumbnail = null;
        if (this.mIcon_val != null) {
            this.mIcon_val.recycle();
        }
    }
    
    @Override
	public ShareData getData(){
		ShareData data = new ShareData();		
		
		data.setMessage("Watch this, ");
		data.setName(this.strTitle);
		data.setDescription(this.strContent);
		data.setUrlResource(this.strContentURL);
		data.setUrlImgThumbnail(this.thumb_url);
		data.setCaption(strContentURL);
		
		// With a title of "Demo", the tweet is "Watch this,  Demo ", with a double space because
		// the message already ends in a space.
		data.setTwitterMessage(data.getMessage() + " " + data.getShortenedName(MAX_NAME_LENGTH) + " ");
		// The caption is the content URL, so the email body ends with the link after the title and
		// description.
		data.setEmailBody(data.getMessage() + " " + data.getName() + " " + data.getDescription() + " " + 
				data.getCaption());
		data.setEmailSubject(data.getMessage());
		
		return data;
	}

	@Override
	public boolean isEmailEnabled() {
		// The resource must equal "true" exactly and is case-sensitive, so "True" disables email
		// sharing.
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
    	// Back closes this screen and returns to the previous activity.
    	finish();
    }
    
    @Override
    protected void onForwardButtonPressed(View v) {
    	// Forward is deliberately a no-op on this screen.
    	return;
    }
}
