/*
 * Full-screen home screen that shows a grid of module tiles above a bottom bar and opens the
 * matching activity when a tile is tapped. setView builds the layout in code and loads the sorted
 * modules. Unless the intent's "animate" extra is false, it also slides the logo and divider down
 * and runs a chained set of grid and bottom-bar animations. The grid adapter and the click
 * listener share items, so a tapped position indexes straight into it.
 */
package com.talredex.Straxis.UI.Grid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.UI.Grid.R;

import java.util.ArrayList;

public class GridUI extends UIActivity {
	private static final String TAG = "GridUI";

	private ArrayList<com.talredex.Straxis.Config.Model.Module> items;
	
	private GridView gridview;
	private BottomBar bottomBar;
	private GridUIAdapter gridViewAdapter;
	
	private TranslateAnimation aniMoveUpwardsGridView;
	private TranslateAnimation aniMoveDownwardsGridView;
	protected Animation aniMoveUpwardBottomBar;
	
	private boolean isDisplayLimitReached;
	
	private int screenHeight;
	
	protected RelativeLayout relativeLayout;

	public GridUI() {
		super(1);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Samples anim at time milis and scrolls the view by the negated translation. scrollTo moves
	 * content the opposite way to a translation, hence the minus signs.
	 */
	private void setViewPos(View view, Animation anim, long milis) {
		Transformation outTransformation = new Transformation();
		anim.getTransformation(milis, outTransformation);
		float[] values = new float[9];
		Matrix m = outTransformation.getMatrix();
		m.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float y = values[Matrix.MTRANS_Y];
		view.scrollTo(-(int)x, -(int)y);
	}
	
	@Override
	public void insertMenuIcon() {
		// Keys are module ids and values are drawable resources, and several ids share
		// admissions_tile or links_tile.
		putMenuIconDrawable(1, R.drawable.campusnews_tile);
		putMenuIconDrawable(2, R.drawable.athletics_tile);
		putMenuIconDrawable(3, R.drawable.events_tile);
		putMenuIconDrawable(4, R.drawable.admissions_tile);
		putMenuIconDrawable(5, R.drawable.admissions_tile);
		putMenuIconDrawable(6, R.drawable.checklist_tile);
		putMenuIconDrawable(7, R.drawable.maps_tile);
		putMenuIconDrawable(8, R.drawable.twitter_tile);
		putMenuIconDrawable(9, R.drawable.polls_tile);
		putMenuIconDrawable(10, R.drawable.multimedia_tile);
		putMenuIconDrawable(11, R.drawable.courses_tile);
		putMenuIconDrawable(12, R.drawable.bulletins_tile);
		putMenuIconDrawable(13, R.drawable.admissions_tile);
		putMenuIconDrawable(14, R.drawable.weather_tile);
		putMenuIconDrawable(15, R.drawable.directory_tile);
		putMenuIconDrawable(16, R.drawable.links_tile);
		putMenuIconDrawable(17, R.drawable.references_tile);
		putMenuIconDrawable(18, R.drawable.admissions_tile);
		putMenuIconDrawable(19, R.drawable.campustour_tile);
		putMenuIconDrawable(20, R.drawable.alumni_tile);
		putMenuIconDrawable(21, R.drawable.radio_tile);
		putMenuIconDrawable(22, R.drawable.admissions_tile);
		putMenuIconDrawable(23, R.drawable.library_tile);
        putMenuIconDrawable(24, R.drawable.custommodule_tile);
        putMenuIconDrawable(26, R.drawable.emergency_tile);
        putMenuIconDrawable(30, R.drawable.blog_tile);
        putMenuIconDrawable(35, R.drawable.links_tile);
		putMenuIconDrawable(39, R.drawable.custommodule2_tile);
        putMenuIconDrawable(36, R.drawable.submodule2_tile);
	}

	@Override
    public boolean isCoverflowSort() {    	
    	return false; 
    }

	@Override
	public void setView() {
		boolean animate = getIntent().getBooleanExtra("animate", true);
    	
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        // Kept for the logo animation, which starts exactly one screen height above its resting
        // place.
        screenHeight = metrics.heightPixels;
        
        relativeLayout = new RelativeLayout(this);
        relativeLayout.setId(R.id.grid_relative_layout);
        relativeLayout.setBackgroundResource(R.drawable.background_tile);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        
		// Put the grid view into the main layout.
		LayoutInflater factory = LayoutInflater.from(this);
		// Inflated without a parent, so its placement comes from relLayoutParams below rather than
		// the XML root.
		View inflatedView = factory.inflate(R.layout.gridui, null);
		
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeLayout.addView(inflatedView, relLayoutParams);
		
		// Put the bottom bar in a variable.
        bottomBar = new BottomBar(this, true, true);
        
        //Put the bottom bar into the main layout.
        relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
        relativeLayout.addView(bottomBar, relLayoutParams);
        
        // The content view must be set before the findViewById calls below, which search the
        // activity's window.
        setContentView(relativeLayout);
		
		items = getSortedModules();
        
        // A null module list shows dialog 0 and leaves gridview null, which is why the animation
        // code checks it before use.
        if (items == null) {
            showDialog(0);
        } else {
        	gridview = (GridView)relativeLayout.findViewById(R.id.grid_ui_gridview);
			Utils.enableFocus(context, gridview);
			// These focus links let D-pad navigation move down from the grid to the bottom bar's
			// main icon, and up or left from that icon back to the grid.
			gridview.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusUpId(R.id.grid_ui_gridview);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusLeftId(R.id.grid_ui_gridview);
        	
        	gridViewAdapter = new GridUIAdapter(this, items, getIconsMap());
        	
        	gridview.setAdapter(gridViewAdapter);
            gridview.setOnItemClickListener(new GridViewListener());
        }
        
		//If animating, then set some layout parameters and begin the animation.
        if(animate) {        
        	View logoView = findViewById(R.id.grid_ui_logoView);
        	View lineView = findViewById(R.id.grid_ui_lineView);
        	
        	// Uses absolute offsets: y runs from -screenHeight to 0 over 2000 ms after a 100 ms
        	// delay. The same Animation object drives both the logo and the line view.
        	Animation aniLogoDownwards = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -screenHeight, Animation.ABSOLUTE, 0);
        	aniLogoDownwards.setDuration(2000);
        	aniLogoDownwards.setStartOffset(100);
        	
        	logoView.startAnimation(aniLogoDownwards);
        	lineView.startAnimation(aniLogoDownwards);

        	// Must run before the grid animation starts, because it builds the objects
        	// startAnimation uses.
        	createAnimations();
        	if (gridview != null)
        		gridview.startAnimation(aniMoveDownwardsGridView);
        }
	}

	@Override
	protected String getActivityName() {
		return getResources().getString(R.string.app_name) + " - Grid UI";
	}
	
	/**
	 * Builds a chain. The downward slide hides the bottom bar and, when it ends, starts the upward
	 * bounce. The bounce's start shows the bottom bar and slides it in. aniMoveUpwardBottomBar is
	 * assigned last, but it is only read inside a listener.
	 */
	protected void createAnimations() {
		//Used to slide gridview down from off-screen.
    	aniMoveDownwardsGridView = new TranslateAnimation(
    			Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
    			Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0.3f);
    	aniMoveDownwardsGridView.setDuration(2250);
    	aniMoveDownwardsGridView.setStartOffset(100);
    	aniMoveDownwardsGridView.setFillAfter(true);
    	aniMoveDownwardsGridView.setAnimationListener(new Animation.AnimationListener() {			
			public void onAnimationStart(Animation animation) {
				bottomBar.setVisibility(View.INVISIBLE);
			}			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				gridview.startAnimation(aniMoveUpwardsGridView);				
			}
		});			
        
		//Used to slide gridview upwards when it's slammed down.
        aniMoveUpwardsGridView = new TranslateAnimation(
        		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
    			Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
        aniMoveUpwardsGridView.setDuration(200);
        aniMoveUpwardsGridView.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "Upward Start");
				bottomBar.setVisibility(View.VISIBLE);
        		bottomBar.startAnimation(aniMoveUpwardBottomBar);
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				if(isDisplayLimitReached && !isHighResolution) {
					for (int i = 12; i < items.size(); i++) {
						gridViewAdapter.add(items.get(i));
					}
				}
			}
		});
        
		//Animation for slamming the bottom bar into the bottom of the screen.
        aniMoveUpwardBottomBar = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		aniMoveUpwardBottomBar.setDuration(1000);        	
	}
	
	private class GridViewListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// A null intent from selectActivity is only logged, and nothing starts.
			Intent intent = selectActivity(items.get(position));
			if (intent != null)
				startActivity(intent);
			else
				Log.d(TAG, "ERROR: Module not found");
		}
	}
}
