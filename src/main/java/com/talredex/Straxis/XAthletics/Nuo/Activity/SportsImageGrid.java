/*
 * Shows a sports photo gallery as a grid of thumbnails and opens a full-screen slide viewer on
 * tap. Each onResume calls retreiveFeed, which either reuses images the parser already holds or
 * starts a DownloadOrRetreiveTask; onFeedRetrevied then calls setList when the status is 200 and
 * images exist, and setList fills highResURLs and installs ImageAdapter. The grid itself is
 * created in addViewToContainer, so setList relies on it existing before any feed result arrives.
 * The parser, highResURLs and the game name and sport ID read in onCreate are shared by the
 * loading, grid and click code.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.TopNavActivity;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XMultimedia.Activity.Slide;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsImageGrid extends TopNavActivity  {
	
	/**
	 * Value of the "callFrom" extra sent to the slide viewer, marking this screen as the caller.
	 */
	public static final String SPORTS_IMAGES="SportsImages";
	/**
	 * Display name from the "GameName" extra; used as the title and passed on to the slide viewer
	 * and to other top-nav screens.
	 */
	protected String strGameName;
	protected String strSportID; 
	/**
	 * Holds the parsed feed for the activity's lifetime; retreiveFeed checks its data first, so a
	 * resume after a successful load skips the download.
	 */
	private MultimediaFeedParser parser = new MultimediaFeedParser(true);
	/**
	 * High-resolution URLs in the same order as the grid items, so a clicked position indexes this
	 * list directly.
	 */
	private ArrayList<String> highResURLs = new ArrayList<String>();
    private GridView gridView;
    private ImageLoader imageLoader;
    /**
     * Requested size handed to ImageLoader for every thumbnail: a fixed 100 by 130 in raw values,
     * not scaled by density, with aspect fixing off.
     */
    private ImageLoader.ImageConfig normalSize = new ImageLoader.ImageConfig() {
		public boolean isFixAspect() {
			return false;
		}
		public int getWidth() {
			return 100;
		}
		public int getHeight() {
			return 130;
		}
	};
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
        titleTextView.setText(strGameName );
        imageLoader = new ImageLoader(this);
        
        this.setTitle(strGameName);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, including the return from the slide viewer; the parser check in
    	// retreiveFeed keeps this from downloading again.
    	retreiveFeed();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Null until a download has been started; cancel(true) also interrupts a task that is
    	// still running.
    	if (downloadTask != null){
    		downloadTask.cancel(true);
    	}
    }
    
    protected void retreiveFeed(){
    	
    	progressBar.setVisibility(View.VISIBLE);
    	
    	// Campus filter chosen elsewhere in the athletics screens; "none" means no campus is
    	// selected.
    	SharedPreferences prefs = getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
    	String selectedCampusID = prefs.getString("athleticsCampusID", "none");

		// Reuse the images already parsed, if any
		if (parser.getData() != null && parser.getData().getImages().size() != 0) {
			// Reports success directly so the grid is rebuilt from the parsed images without a
			// network call.
			onFeedRetrevied(200);
		}else{
			// Build the feed URL that we will pass to the DownloadOrRetreiveTask
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// s carries the sport ID; CampusId is added only when a campus is stored, so a stored
			// "none" yields just the s parameter.
			nvps.add(new BasicNameValuePair("s", strSportID));
			if(!selectedCampusID.equals("none")) {
				nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
			}
			String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsPhotosFeed, nvps);

			// The same parser instance is handed to the task, so its data is what retreiveFeed
			// checks on the next resume.
			downloadTask  = new DownloadOrRetreiveTask(this, "Athletics_Photos", null, strFeedURL, parser, false, this);
			downloadTask.execute(); // generate and retrieve the athletics feed
		}
    }
    
    @Override
    protected void setList(){
    	
         // Cleared first because setList runs on every resume and would otherwise append duplicate
         // URLs.
         highResURLs.clear();
         for (int i = 0; i < parser.getData().getImages().size(); i++) {
        	 highResURLs.add(parser.getData().getImages().get(i).getHighResURL());
        }
         
         gridView.setVisibility(View.VISIBLE);
         
         // Column width in raw pixels: 90 by default, 80 on low-resolution and 130 on
         // high-resolution devices; STRETCH_COLUMN_WIDTH then spreads spare space across the
         // columns.
         int  columnWidth = 90;

         if (ApplicationController.isLowResolution) {
        	 columnWidth = 80;
         } else if (ApplicationController.isHighResolution) {
        	 columnWidth = 130;
         } 
         
         
         gridView.setColumnWidth(columnWidth);
         
         // The adapter shows images in this list's order, the same order highResURLs was filled
         // in.
         gridView.setAdapter(new ImageAdapter(this, parser.getData().getImages()));
         progressBar.setVisibility(View.INVISIBLE);
         
         gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	        public void onItemClick(AdapterView parent, View v, int position, long id) {
 	        	Intent imageintent;
 				// The target class comes from the application controller's lookup for "slide",
 				// with Slide.class passed alongside it.
 				imageintent = new Intent(SportsImageGrid.this, ((ApplicationController)getApplication()).getCustomClasses("slide", Slide.class));     					
 				imageintent.putExtra("position", position);	
 				// The viewer receives the whole URL list plus the start index, e.g. tapping the
 				// third thumbnail sends position 2 with all URLs.
 				imageintent.putExtra("url", highResURLs);
 				imageintent.putExtra("Title", strGameName);
 				imageintent.putExtra("callFrom", SPORTS_IMAGES);
 				// Tracks the tapped image by its high-resolution URL.
 				addTrackEvent("Athletics", "Viewed Image", highResURLs.get(position), 0);
 				startActivityForResult(imageintent, 0);
 	        }
         });
        
    }

    /**
     * Callback for feed results, also called by retreiveFeed with 200 for already-parsed data.
     * Only 200 counts as success: 200 with no images shows a toast, and any other code hides the
     * progress bar and shows dialog 1.
     */
    public void onFeedRetrevied(int statusCode) {
		if (statusCode == 200){
			if(parser.getData().getImages().size() > 0){
				setList();
			}
			else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_pics_none, Toast.LENGTH_LONG).show();
			}
		}else{
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
    }
    
    /**
     * Grid adapter over the feed's image list; getItem and getItemId both return the position, not
     * the image.
     */
    private class ImageAdapter extends BaseAdapter {
    	
        private Activity context;

        private List<MultimediaFeed.Feed.Image> images;
        
        public ImageAdapter(Context context, List<MultimediaFeed.Feed.Image> images) {
        	this.images = images ;
        	// The cast requires an Activity; getView further casts it to BaseActivity to wrap each
        	// cell.
        	this.context = (Activity)context;
	    }

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageView iv;
            // Size and padding are set only on new views; a recycled view keeps them and only gets
            // a new URL and image.
            if (convertView == null) {  // if it's not recycled, initialize some attributes
            	iv = new ImageView(context);
            	int layout_w = 100 ;
            	int layout_h = 130 ;
                // Low-resolution devices keep the 100 by 130 default; high-resolution ones get 160
                // by 200 pixels.
                if (ApplicationController.isLowResolution) {
                	layout_w = 100;
                	layout_h = 130;
                } else if (ApplicationController.isHighResolution) {
                	layout_w = 160;
                	layout_h = 200;
                } 
            	iv.setLayoutParams(new GridView.LayoutParams(layout_w, layout_h));
            	iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            	iv.setPadding(4, 2, 4, 4);
            }
            else {
            	iv = (ImageView) convertView;
            }
            String imageURL = images.get(position).getLowResURL();
            // The tag is reset on each bind, so a recycled view carries the URL of its current
            // position.
            iv.setTag(imageURL);
			imageLoader.displayImage(imageURL, context, iv, normalSize);
			
			// The cell returned to the grid is whatever getCustomRow wraps around the image view.
			return ((BaseActivity)context).getCustomRow(context, iv);
		}
    }

	@Override
	protected void addViewToContainer(RelativeLayout mainLayout) {
        //  gridview
        gridView = new GridView(this);
        // A fixed ID lets setFocusFlowToBB and the focus links below refer to the grid.
        gridView.setId(R.id.sports_imagegrid);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        gridView.setNumColumns(GridView.AUTO_FIT);
        // Spacing given in dp and converted to pixels: 4 vertical, 2 horizontal.
        gridView.setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        gridView.setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
    	setFocusFlowToBB(gridView, R.id.sports_imagegrid);

    	// Focus is linked only when the top nav has items: the last item leads right into the grid
    	// and the grid leads up to that item.
    	if (topNavLayout.getChildCount() != 0) {
        	// set focus above down to the top nav bar 
        	gridView.setNextFocusUpId(topNavLayout.getChildAt(topNavLayout.getChildCount()-1).getId());
        	// set focus right of the top nav bar to current window
        	topNavLayout.getChildAt(topNavLayout.getChildCount()-1).setNextFocusRightId(R.id.sports_imagegrid);
        }

        mainLayout.addView(gridView);
		
	}

    /**
     * Linear search of subModuleItems for the entry whose code identifier equals
     * "athletics_photos"; returns the first match, or null if there is none.
     */
    protected SubModuleData.SubModule getActiveSubModule() {
    	Iterator<SubModuleData.SubModule> iterator = subModuleItems.iterator();
    	while (iterator.hasNext()) {
    		SubModuleData.SubModule sub = iterator.next();
    		if (sub.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {
    			return sub;
    		}
    	}
		return null;
	}
    
    
    

	@Override
	protected void onBackButtonPressed(View v) {
		this.finish();
		
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		/** Do nothing **/
	}

	@Override
	protected void onTopNavClicked(View v, SubModuleData.SubModule subModule) {
		/* only respond when the clicked submodule is not the current one */
		if (!subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier()))
		{
    		// Opens the screen for the chosen tab and finishes this one, so switching tabs does
    		// not stack activities.
    		Intent intent = AthleticsTopNavActivitiyPicker.pickActivity(this, subModule, subModuleItems, strGameName, strSportID);
    		startActivity(intent);
    		finish();
		}
	}

	@Override
	protected void styleActiveColumn(View column, int position, int viewCount) {

		TextView tv = (TextView)column.findViewById(R.id.submoduletopnav_row_title);
		// The last position is tested before the first, so a single column (position 0 of 1) gets
		// the last-item background.
		if (position == viewCount - 1) {
			tv.setBackgroundDrawable( getResources().getDrawable(R.drawable.lastbgactive));
		}else if (position == 0){
			tv.setBackgroundDrawable( getResources().getDrawable(R.drawable.firstbgactive));
		}else{
			tv.setBackgroundDrawable( getResources().getDrawable(R.drawable.middlebgactive));
		}
		tv.setTextColor(Color.WHITE);
	
	}

	@Override
	protected void styleInActiveColumn(View column, int position, int viewCount) {
		
		TextView tv = (TextView)column.findViewById(R.id.submoduletopnav_row_title);
		// Same order of checks as styleActiveColumn, with the inactive backgrounds; text stays
		// white in both states.
		if (position == viewCount - 1) {
			tv.setBackgroundDrawable( getResources().getDrawable(R.drawable.lastbg));
		}else if (position == 0){
			tv.setBackgroundDrawable( getResources().getDrawable(R.drawable.firstbg));
		}else{
			tv.setBackgroundDrawable( getResources().getDrawable(R.drawable.middlebg));
		}
		tv.setTextColor(Color.WHITE);
		
		
	}

	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		// Matched against submodule code identifiers to recognise this screen's own tab.
		return "athletics_photos";
	}
    

}
