/*
 * Downloads either the app's multimedia feed or, when a "Url" extra is present, a Flickr feed
 * rewritten to RSS 2.0, then picks one feed entry and shows that entry's low-res images as a grid
 * of thumbnails. onCreate reads the launch extras and onResume builds the feed URL and starts a
 * DownloadOrRetreiveTask with the matching SAX parser. The task calls back into onFeedRetrevied,
 * which chooses the entry index pos, copies its high-res URLs and calls setListView to install
 * ImageAdapter. The adapter and the click listener share multimediadata, pos, fetchFrom and
 * highResURL, so pos must point at a real entry before setListView runs. Tapping a thumbnail opens
 * the slide activity with the full URL list and the chosen entry.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Parser.FlickrFeedParser;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.helpers.DefaultHandler;

public class ImageGrid extends BaseFrameActivity implements OnFeedRetreivedListener {
    
    protected static final String TAG = "ImageGrid";
    private String title;
    private GridView gridView;
    /**
     * pos is the index into multimediadata of the entry whose images fill the grid, and -1 means
     * none is chosen yet; firstImages and firstFlickr record the first entry of each type seen
     * during the fallback search in onFeedRetrevied.
     */
    private int pos = -1, firstImages = -1, firstFlickr = -1;

    private final static int CHECK_IMAGE_READY = 1;
    
    private ArrayList<MultimediaFeed.Feed> multimediadata;
    /**
     * High-res URLs of the chosen entry, kept in the same order as the grid cells, so a grid
     * position indexes straight into this list when a thumbnail is tapped.
     */
    private ArrayList<String> highResURL = new ArrayList<String>();
    private MultimediaFeedParser multiMediaParser;
    private FlickrFeedParser flickrParser;
    private ImageLoader imageLoader;
    
    private Bundle bundle;
    private String param;
    private int moduleID;
    private int height;
    /**
     * Type string of the chosen entry; the adapter compares it with the Flickr type to pick cell
     * sizes and the ImageConfig, and it is forwarded to the slide screen.
     */
    private String fetchFrom = null;
    public ProgressDialog dialog;
    private String calledFrom;
    private String flickrFeedUrl = null;
    
    private static final int SET_LIST = 0;
    private static final int USE_DEFAULT_PICS = -1;
    private static final int DIALOG_LOADING_MESSAGE = 2;
    
    private DownloadOrRetreiveTask downloadTask;
    
    /**
     * Decode size for non-Flickr thumbnails: 100 by 130 dp scaled by screen density without fixing
     * the aspect, so a density of 2 gives 200 by 260 pixels.
     */
    private ImageLoader.ImageConfig normalSize = new ImageLoader.ImageConfig() {
		
		@Override
		public int getWidth() {
			return (int) (100 * ApplicationController.density);
		}
		
		@Override
		public boolean isFixAspect() {
			return false;
		}
		
		@Override
		public int getHeight() {
			return (int) (130 * ApplicationController.density);
		}
	};
	
	/**
	 * Decode size for Flickr thumbnails: a 100 dp square with a fixed aspect, e.g. 150 by 150
	 * pixels at density 1.5.
	 */
	private ImageLoader.ImageConfig flickr = new ImageLoader.ImageConfig() {
		
		@Override
		public int getWidth() {
			return (int)(100 * ApplicationController.density);
		}
		
		@Override
		public boolean isFixAspect() {
			return true;
		}
		
		@Override
		public int getHeight() {
			return (int)(100 * ApplicationController.density);
		}
	};
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xmultimedia_imagegrid_main);

        Display display = getWindowManager().getDefaultDisplay();
        // Raw display height in pixels; it picks both the grid column width in setListView and the
        // cell size in the adapter.
        height = display.getHeight();
        
        gridView = (GridView) findViewById(R.id.xmultimedia_imagegrid_gridview);
        setFocusFlowToBB(gridView,R.id.xmultimedia_imagegrid_gridview);
        
        bundle = getIntent().getExtras();
        // A caller can preselect the entry index; it is only replaced when param matches an entry
        // id or when pos is still -1.
        if (null != bundle && bundle.containsKey("pos")) {
            pos = bundle.getInt("pos");
        }

        // 9999 acts as the "no module id" marker, checked again in onResume and
        // onNoDataDialogOKClicked before a "mid" parameter is added.
        moduleID = getIntent().getIntExtra("ModuleID",9999);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        
        flickrFeedUrl = getIntent().getStringExtra("Url");
        if(title != null){
            setActivityTitle(title);
        }else{
        	setActivityTitle(R.string.images); 
        }
            
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Read on every resume rather than in onCreate, so an intent delivered through onNewIntent
    	// and setIntent is seen here.
    	calledFrom = getIntent().getStringExtra("calledfrom");
        
        // A launch from the bottom bar drops param, module id and the Flickr URL, so the plain
        // multimedia feed is loaded.
        if(calledFrom != null && calledFrom.equals("bottombar"))
        	initDefaultGrid();

        // A fresh parser and image loader are made on each resume, because onPause has recycled
        // the previous loader's cache.
        multiMediaParser = new MultimediaFeedParser();
        imageLoader = new ImageLoader(ImageGrid.this);

        // The grid stays hidden behind the progress bar until setListView has an adapter ready.
        gridView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String moduleName = "Multimedia";

        // The query parameters and the cache module name grow together: param "7" with module id 3
        // gives id=7&mid=3 and module name "Multimedia_7_3".
        if (null != param) {
            BasicNameValuePair nameValuePair = new BasicNameValuePair("id",param);
            nameValuePairs.add(nameValuePair);
            
            moduleName += "_" + param;
        }
        if (moduleID != 9999) {
            BasicNameValuePair nameValuePair = new BasicNameValuePair("mid", moduleID + "");
            nameValuePairs.add(nameValuePair);
            
            moduleName += "_" + moduleID;
        }
		
        String url;
        
        if(nameValuePairs.isEmpty()){
        	url = Utils.buildFeedUrl(getApplicationContext(),R.string.multimediaFeed);
        }else{
        	url = Utils.buildFeedUrl(getApplicationContext(),R.string.multimediaFeed, nameValuePairs);
        }
        
        boolean flickrPresent = false;
        // A non-empty Flickr URL overrides the multimedia URL and cache name, and its feed is read
        // with the Flickr parser instead.
        if(flickrFeedUrl != null && !flickrFeedUrl.equals("")){
        	url = changeRssFeed(flickrFeedUrl);
        	moduleName = "flickr_social";
        	flickrPresent = true;
        	flickrParser = new FlickrFeedParser();
        }
    	
		// The cast picks the parser that matches the URL; passing this as listener routes the
		// result to onFeedRetrevied.
		downloadTask = new DownloadOrRetreiveTask(ImageGrid.this, moduleName, null, url, (flickrPresent) ? (DefaultHandler) flickrParser : (DefaultHandler) multiMediaParser , false, ImageGrid.this);
        downloadTask.execute();
    }
    
	private void initDefaultGrid() {
		
		param = null;
		moduleID = 9999;
		title = getIntent().getStringExtra("Title");
		flickrFeedUrl = null;
		flickrParser = null;
		
		if(title != null){
            setActivityTitle(title);
        }else{
        	setActivityTitle(R.string.images); 
        }
		
		// With either of these bottom bar layouts, the pictures icon is disabled while this grid
		// is opened from the bottom bar.
		if((bottomBarType == R.layout.ui_bottombar) || (bottomBarType == R.layout.ui_bottombar_wheel)) {
			View v = getBottomBar().findViewById(R.id.bottombar_pics_icon);
			v.setEnabled(false);
		}
	}
    
    /**
     * Replaces every "format=atom" with "format=rss_200"; a URL without that text comes back
     * unchanged.
     */
    private String changeRssFeed(String flickrFeedUrl) {
		return flickrFeedUrl.replace("format=atom", "format=rss_200");
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// The grid is hidden before the loader's cached bitmaps are recycled, and onResume reloads
    	// everything.
    	gridView.setVisibility(View.INVISIBLE);
    	imageLoader.clearCacheWithRecycle();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download that may still be running so its result is not delivered after the
        // activity is gone.
        if (null!=downloadTask) downloadTask.cancel(true);
        imageLoader.clearCacheWithRecycle();
    }

    private void setListView() {

        int columnWidth = 0;
        // Column width buckets by display height in pixels: a height of 600 falls in the 800
        // bucket and gets 130, and anything above 1280 also gets 130.
        if (height <= 427)
        	columnWidth = 80;
        else if (height <= 480)
        	columnWidth = 90;
        else if (height <= 800)
        	columnWidth = 130;
        else if (height <= 1000)
        	columnWidth = 150;
        else if (height <= 1280)
        	columnWidth = 200;
        else
        	columnWidth = 130;

        gridView.setColumnWidth(columnWidth);
        progressBar.setVisibility(View.GONE);
        
        gridView.setAdapter(new ImageAdapter(context));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent imageintent = new Intent(ImageGrid.this, 
                		((ApplicationController)getApplication()).getCustomClasses("slide", Slide.class));
                // The tapped position indexes the highResURL list passed alongside it; pos and the
                // Parcelable entry tell the slide screen which feed entry it came from.
                imageintent.putExtra("position", position);
                imageintent.putExtra("url", highResURL);
                imageintent.putExtra("pos",pos);
                imageintent.putExtra("Title",title);
                if(fetchFrom != null)
                	imageintent.putExtra("fetchFrom", fetchFrom);

                imageintent.putExtra("feed",(Parcelable) multimediadata.get(pos));
                startActivityForResult(imageintent, 0);

                // Records an analytics event carrying the high-res URL of the tapped image.
                addTrackEvent("Multimedia", "Viewed Image", highResURL.get(position), 0);
            }
        });
        gridView.setVisibility(View.VISIBLE);
        
    }

    @Override
    public void onFeedRetrevied(int responseCode) {

        if (responseCode == 200) {
        	
        	// From the bottom bar, the earlier selection and URL list are cleared so the entry
        	// choice below starts fresh.
        	if(calledFrom != null && calledFrom.equals("bottombar")) {
            	pos = -1;
                firstImages = -1;
                firstFlickr = -1;
                highResURL.clear();
            }
        	
        	// Uses the same test as onResume, so results are read from whichever parser the
        	// download was given.
        	if(flickrFeedUrl != null && !flickrFeedUrl.equals(""))
	    		multimediadata = flickrParser.getFeeds();
	    	else
	            multimediadata = multiMediaParser.getFeed().getFeeds();
        	
        	// An empty feed is handled like a failed download: the progress bar goes away and
        	// dialog 0 is shown.
        	if(multimediadata.size() == 0){
        		progressBar.setVisibility(View.GONE);
        		showDialog(0);
        	}else{
        		 String imageType = getResources().getString(R.string.imagetype);
                 String flickrType = getResources().getString(R.string.flickrtype);
                 // An explicit param wins: the first entry whose id equals it, ignoring case,
                 // becomes pos.
                 if (null != param && !param.equals("")) {
                     for (int i = 0; i < multimediadata.size(); i++) {
                         String id = multimediadata.get(i).getID();
                         if (id.equalsIgnoreCase(param)) {
                             pos = i;
                             break;
                         }
                     }
                 }

                 // Fallback order is the default image entry, then the default Flickr entry, then
                 // the first image entry, then the first Flickr entry. With entries [Flickr,
                 // image, image marked default "1"] pos becomes 2; with no default anywhere,
                 // firstImages is 1 and pos becomes 1.
                 if (pos == -1) {

                     for (int i = 0; i < multimediadata.size(); i++) {
                         String checkdefault = multimediadata.get(i).getDefaultID();
                         String checktype = multimediadata.get(i).getType();
                         if (checktype.equalsIgnoreCase(imageType)) {
                             if (firstImages == -1)
                                 firstImages = i;
                             if (checkdefault.equalsIgnoreCase("1")) {
                                 pos = i;
                                 break;
                             }
                         }
                     }
                     if (pos == -1) {
                         for (int i = 0; i < multimediadata.size(); i++) {
                             String checkdefault = multimediadata.get(i).getDefaultID();
                             String checktype = multimediadata.get(i).getType();
                             if (checktype.equalsIgnoreCase(flickrType)) {
                                 if (firstFlickr == -1)
                                     firstFlickr = i;
                                 if (checkdefault.equalsIgnoreCase("1")) {
                                     pos = i;
                                     break;
                                 }
                             }
                         }

                     }
                     if (pos == -1)
                         pos = firstImages;
                     
                     if (pos == -1)
                         pos = firstFlickr;
                     
                     // With no image or Flickr entry at all, the user is told and the activity
                     // finishes; pos stays -1, so the grid is not built below.
                     if (pos == -1) {
                         Toast.makeText(this, "No Images to display", Toast.LENGTH_LONG).show();
                         finish();
                     }
                 }
                 // Copies the chosen entry's high-res URLs in image order before the adapter,
                 // which reads the same entry, is installed.
                 if (pos != -1) {
                 	
                     String checktype = multimediadata.get(pos).getType();
                     fetchFrom = checktype;
                     highResURL.clear();
                     for (int i = 0; i < multimediadata.get(pos).getImages().size(); i++) {
                         highResURL.add(multimediadata.get(pos).getImages().get(i).getHighResURL());
                     }
                     setListView();
                 }
        	}
        }else{
        	progressBar.setVisibility(View.GONE);
    		showDialog(0);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // DIALOG_LOADING_MESSAGE builds a cancelable horizontal progress dialog kept in the public
        // dialog field, id 0 is built by the base class, and any other id yields null.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOADING_MESSAGE:
                this.dialog = new ProgressDialog(this);
                this.dialog.setMessage("Loading please wait...");
                this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.dialog.setCancelable(true);
                this.dialog.setCanceledOnTouchOutside(false);
                return this.dialog;

            case 0:
                dialog = super.onCreateDialog(0);
                break;
        }
        return dialog;
    }

    @Override
    protected void onNoDataDialogOKClicked() {
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	String moduleName = "Multimedia";
    	if(null != param){
    		BasicNameValuePair nameValuePair = new BasicNameValuePair("id",param);
    		nameValuePairs.add(nameValuePair);
    		moduleName += "_" + param;
    	}
    	if (moduleID != 9999) {
    		nameValuePairs.add(new BasicNameValuePair("mid", moduleID + ""));
    		moduleName += "_" + moduleID;
    	}
    	if(flickrFeedUrl != null && !flickrFeedUrl.equals("")){
    		flickrParser = new FlickrFeedParser();
    		downloadTask = new DownloadOrRetreiveTask(this, "flickr_social", null, changeRssFeed(flickrFeedUrl), flickrParser, false, this);
    	}else if(!nameValuePairs.isEmpty()){
    		multiMediaParser = new MultimediaFeedParser();
    		downloadTask = new DownloadOrRetreiveTask(this, moduleName, null, Utils.buildFeedUrl(getApplicationContext(),R.string.multimediaFeed, nameValuePairs), multiMediaParser, false, this);
    	}else{
    		multiMediaParser = new MultimediaFeedParser();
    		downloadTask = new DownloadOrRetreiveTask(this, "Multimedia", getResources().getString(R.string.multimediaFeed), Utils.buildFeedUrl(getApplicationContext(),R.string.multimediaFeed), multiMediaParser, false, this);
    	}
        	
        downloadTask.execute();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	// Replacing the intent lets the following onResume read the new "calledfrom" extra; values
    	// read in onCreate, such as pos and param, keep their old contents unless initDefaultGrid
    	// resets them.
    	setIntent(intent);
    }
    
    @Override
    protected void onBackButtonPressed(View v) {
        finish();
    }

    /**
     * The forward button does nothing on this screen.
     */
    @Override
    protected void onForwardButtonPressed(View v) {
    }

    /**
     * Inner adapter over the outer activity's state: every cell reads the image list of
     * multimediadata at pos, so it is only valid after onFeedRetrevied has chosen pos.
     */
    public class ImageAdapter extends BaseAdapter {
        private Activity context;

        public ImageAdapter(Context c) {
            this.context = (Activity)c;
        }

        @Override
        public int getCount() {
            // One cell per image of the chosen entry.
            return multimediadata.get(pos).getImages().size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are simply the position; the image data is looked up in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            View view;
            ImageView imageView;
            // A new cell is sized by type and display height: a Flickr entry at height 800 gets
            // 150 by 150, any other type at 720 gets 150 by 200, and heights above 800 get
            // 220-wide cells.
            if (convertView == null) {
                imageView = new ImageView(this.context);
                imageView.setId(R.id.imagegrid_row_image);
                
                int layout_w = 0, layout_h = 0;
                if(fetchFrom != null && fetchFrom.equalsIgnoreCase(getResources().getString(R.string.flickrtype))){
                	if (height <= 427) {
                		layout_w = 100; 
                		layout_h = 100;
                	}else if (height <= 480) {
                		layout_w = 100; 
                		layout_h = 100; 
                	}
	                else if (height <= 800) {
	                    layout_w = 150;
	                    layout_h = 150;
	                }
	                else {
	                    layout_w = 220;
	                    layout_h = 220;
	                }
                }else{
	            	if (height <= 427) { 
	                    layout_w = 100; 
	                    layout_h = 130; 
	                }
	                else if (height <= 480) { 
	                    layout_w = 100; 
	                    layout_h = 130; 
	                }
	                else if (height <= 800) {
	                    layout_w = 150;
	                    layout_h = 200;
	                }
	                else {
	                    layout_w = 220;
	                    layout_h = 320;
	                }
                }	
                imageView.setLayoutParams(new AbsListView.LayoutParams(layout_w, layout_h));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(4, 2, 4, 4);
                
                String lowResURL = multimediadata.get(pos).getImages().get(position).getLowResURL(); 
                // The tag holds the URL currently shown or loading in this view, and the
                // recycled-view branch compares against it.
                imageView.setTag(lowResURL);
                
                if(!fetchFrom.equalsIgnoreCase(getResources().getString(R.string.flickrtype)))
                imageLoader.displayImage(lowResURL, ImageGrid.this, imageView, normalSize);
                else
                imageLoader.displayImage(lowResURL, ImageGrid.this, imageView, flickr);
                	

            } else {
            	imageView = ((ImageView) convertView);
            	
            	String lowResURL = multimediadata.get(pos).getImages().get(position).getLowResURL();
                // A recycled view is reloaded only when its tagged URL differs from the one for
                // this position, so a cell scrolled back to the same image keeps its bitmap.
                if(!((String)imageView.getTag()).equals(lowResURL)){
                	imageView.setTag(lowResURL);
                    
                    if(!fetchFrom.equalsIgnoreCase(getResources().getString(R.string.flickrtype)))
                    imageLoader.displayImage(lowResURL, ImageGrid.this, imageView, normalSize);
                    else
                    imageLoader.displayImage(lowResURL, ImageGrid.this, imageView, flickr);
                }
                
            }
            
            // getCustomRow on the BaseActivity context builds the view that is returned for this
            // cell from imageView.
            view = ((BaseActivity)context).getCustomRow(context, imageView);
            
            return view;
        }
    }

}
