/*
 * Builds a shared screen frame for map activities: a top bar with back, forward, share, wallpaper,
 * grid and expand controls over a content pane, with a BottomBar pinned beneath it. onCreate
 * assembles the layout, sends back and forward clicks to the abstract onBackButtonPressed and
 * onForwardButtonPressed, and stores view references that subclasses reach through protected
 * fields and getters. Subclasses then put their own view into the pane with setContentPane and
 * name the screen with setActivityTitle. Start and stop are reported to EasyTracker when tracking
 * is configured. getResources can swap in a logging Resources subclass when themes are enabled.
 */
package com.talredex.Straxis.Common.Activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.maps.MapActivity;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.Utils.Utils;

public abstract class BaseMapActivity extends MapActivity {
	
	/**
	 * The activity itself, used as the Context for Utils helpers and for the inflater in
	 * setContentPane; onCreate assigns the same object again.
	 */
	protected BaseMapActivity context = this;
	protected ImageView leftarrow,gridButton,setWallPaperButton,shareButton,expandButton;
	protected ImageButton forwardButton;
	protected ProgressBar progressBar;
	protected BottomBar bb;
	protected RelativeLayout contentPane;
	protected TextView titleTextView,forwardTextView;
	/** Layout Params object. **/
	private LayoutParams Rlp1;
	protected View  inflatedView;
	/**
	 * A layout resource id that ApplicationController picks from the user's UI choice;
	 * setFocusFlowRightToBB compares it with R.layout.ui_bottombar to decide which bottom-bar
	 * icons take focus.
	 */
	protected int bottomBarType;
	protected FrameLayout topbarBgLayout;
	private View contentPaneView;
	/**
	 * Created on the first getResources call while themes are enabled, then reused, so every later
	 * lookup goes through the same ThemeResources object.
	 */
	private Resources themeResources;
	
	/**
	 * Hands the click to the abstract back handler, so each subclass decides what back does.
	 */
	private OnClickListener backListener = new OnClickListener() {
		
		public void onClick(View v) {		
			onBackButtonPressed(v);
		}
	};
	
	/**
	 * Shared by the forward arrow and the right-hand text, so a tap on either reaches
	 * onForwardButtonPressed; getForwardListener exposes the same object.
	 */
	private OnClickListener forwardClickListener = new OnClickListener() {
		
		
		public void onClick(View v) {
			onForwardButtonPressed(v);
		}
	};
	
	protected abstract void onBackButtonPressed(View v);
	protected abstract void onForwardButtonPressed(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// The root is a RelativeLayout so the frame can be aligned to the top and the bottom bar
		// to the bottom of one parent.
		RelativeLayout ll = new RelativeLayout(this);
		
		ll.setId(R.id.baseframe_layout);		
		LayoutInflater factory = LayoutInflater.from(this);	
		inflatedView = factory.inflate(R.layout.common_base_frame_layout, null);
		Rlp1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT,
												RelativeLayout.LayoutParams.FILL_PARENT);
		
			
		
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Reserves 40dip at the bottom so the frame ends where the bottom bar begins; at a density
		// of 1.5, applyDimension gives 60.0 and the cast keeps 60 px. setBottomMargin later
		// changes this same params object.
		Rlp1.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
			
		ll.addView(inflatedView, Rlp1);
		bb = new BottomBar(this);
		LayoutParams Rlp2 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.addView(bb , Rlp2);
				
		// The view lookups below come after setContentView because Activity.findViewById searches
		// the installed content; called earlier they would not find the top-bar views.
		setContentView(ll);		
		
		topbarBgLayout=(FrameLayout) findViewById(R.id.common_topbar_framelayout);
		leftarrow = (ImageView) inflatedView.findViewById(R.id.common_topbar_leftarrow);
		leftarrow.setOnClickListener(backListener);
		Utils.enableFocus(context, leftarrow);
		forwardButton=(ImageButton) findViewById(R.id.common_topbar_rightarrow);
		Utils.enableFocus(this, forwardButton);
		forwardButton.setOnClickListener(forwardClickListener);
		
		forwardTextView=(TextView) findViewById(R.id.common_topbar_righttext);
		Utils.enableFocus(this, forwardTextView);
		forwardTextView.setOnClickListener(forwardClickListener);
		// Only extra-high-resolution screens get the larger 16sp forward label; other screens keep
		// the size from the layout.
		if(ApplicationController.isXHighResolution) {
			forwardTextView.setTextSize(16f);
		}
		
		shareButton=(ImageView) findViewById(R.id.common_topbar_sharebutton);
		Utils.enableFocus(context, shareButton);
		
		setWallPaperButton=(ImageView) findViewById(R.id.common_topbar_setwallpaper);
		Utils.enableFocus(context, setWallPaperButton);
		gridButton=(ImageView) findViewById(R.id.common_topbar_gridbutton);
		
		Utils.enableFocus(context, gridButton);
		expandButton=(ImageView) findViewById(R.id.common_topbar_expandbutton);
		
		Utils.enableFocus(context, expandButton);
		
		contentPane=(RelativeLayout)inflatedView.findViewById(R.id.common_baseframe_contentPane);
		progressBar=(ProgressBar)inflatedView.findViewById(R.id.common_baseframe_Progress);
		// Starts hidden; a subclass has to make it visible.
		progressBar.setVisibility(View.GONE);
		titleTextView = (TextView) inflatedView.findViewById(R.id.common_topbar_title);
		Utils.setTopBarStyle(this,R.id.common_topbar_halftone,R.id.common_topbar_halfshine);
		
		// Both conditions must hold before the tracker gets a context; onStart and onStop use the
		// same pair, so an empty account id turns tracking off for all three calls.
		if (ApplicationController.isTrackerSet) {
			if(ApplicationController.gaAccountId.length()>0) {				
				EasyTracker.getTracker().setContext(this, ApplicationController.gaAccountId);
			}
		}
		// Computed only here, so a changed UI choice affects only activities created afterwards.
		bottomBarType =ApplicationController.getBottomBarLayout(Utils.getUIChoice(this));
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if (ApplicationController.isTrackerSet) {	
			if(ApplicationController.gaAccountId.length()>0) {	
				EasyTracker.getTracker().trackActivityStop(this);
			}
		}
	}

    /**
     * Informs the tracker of the Start if the google tracker is set
     */
    @Override
    protected void onStart()  {
    	super.onStart();
    	if (ApplicationController.isTrackerSet) {		
    		if(ApplicationController.gaAccountId.length()>0) {	
    			// The name comes from getActivityName, which by default reads the window title, so
    			// a title set with setActivityTitle during onCreate is the one reported, since
    			// onStart runs after onCreate.
    			EasyTracker.getTracker().trackActivityStart(getActivityName());
    		}
    	}
    }

	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The superclass result is returned unchanged; the tracker call here is guarded by
		// isTrackerSet alone.
		final Object results = super.onRetainNonConfigurationInstance();
		if (ApplicationController.isTrackerSet) {
			EasyTracker.getTracker().trackActivityRetainNonConfigurationInstance();
		}
		return results;
	}
	
	/**
	 * get title TextView.
	 * @return TextView
	 */
	protected TextView getTitleTextView() {
		return this.titleTextView;
	}
	

	/**
	 * set Content Pane
	 */
	protected void setContentPane(int layoutID) {
		// Inflates with no parent and keeps the view in contentPaneView for getContentPaneView;
		// the View overload does not update that field.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentPaneView = inflater.inflate(layoutID, null);
		setContentPane(contentPaneView);
	}
	
	/**
	 * set Content Pane
	 */
	protected void setContentPane(View v) {
		// Removes earlier children, so the pane holds one view at a time and each call replaces
		// the previous content.
		contentPane.removeAllViews();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		contentPane.addView(v, layoutParams);
	}
	
	/**
	 * get Content Pane
	 * @return contentPane
	 */
	protected View getContentPane() {
		return this.contentPane;
	}
	
	/**
	 * returns the inflated view for the RelativeLayout.
	 * @return inflatedView
	 */
	public View getInflatedView(){
		return inflatedView;
	}
	
	/**
	 * returns the inflated view for the Content Pane.
	 * @return contentPaneView
	 */
	protected View getContentPaneView(){
		return contentPaneView;
	}	
	
	/**
	 * sets the inflated view.
	 */
	public void setInflatedView(View inflatedView){
		// Replaces only the field; the view already added to the root in onCreate stays on screen.
		this.inflatedView = inflatedView; 
	}
	
	/**
	 * get Forward TextView
	 */
	protected TextView getForwardTextView() {
		return this.forwardTextView;
	}
	
	protected void setBottomMargin(int bottomMargin){
		// Changes the params object attached to inflatedView in onCreate; the argument is in dip
		// and passes through Utils.dipConverter before it is stored.
		Rlp1.bottomMargin= Utils.dipConverter(context, bottomMargin);
		
	}
	protected BottomBar getBottomBar() {
		return this.bb;
	}
	
	protected View.OnClickListener getForwardListener() {
		return forwardClickListener;
	}
	
	
	/**
	 * Sets both the top-bar TextView and the window title; the window title matters because
	 * getActivityName reads it for tracking.
	 */
	protected void setActivityTitle(String title){
		titleTextView.setText(title);
		setTitle(title);
	}
	protected void setActivityTitle(int title){
		// Resolved through this class's getResources, so the logging theme resources are used when
		// themes are enabled.
		final String customTitle = getResources().getString(title);
		titleTextView.setText(customTitle);
		setTitle(customTitle);
	}
	
	/** To check if route is already displayed **/
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; a subclass that shows routes can override it to return true.
		return false;
	}
	
	/** Get Resources instance **/
	@Override
	public Resources getResources() {
		// With themes off, each call returns the framework Resources; with themes on, it returns
		// the cached ThemeResources.
		Resources res = null;
		if(!ApplicationController.isThemesEnabled) {
			res = super.getResources();
		} else {		
			if(themeResources == null) {
				// Built from super's assets, metrics and configuration; calling this overridden
				// getResources here would re-enter this branch while themeResources is still null
				// and recurse without end.
				themeResources = new ThemeResources(super.getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration());
			}
			res = themeResources;
		}
		return res;
	}
	
	/**
	 * Provides the activity name for the easy tracker. The default 
	 * implementations returns the title.
	 * 
	 * @return activityName a string name of activity 
	 *
	 */
	protected String getActivityName() {
		// Subclasses that need a tracking name other than the current title override this.
		return getTitle().toString();
	}

	/**
     * Tracks a click event.
     * 
     * @param category
     *            The event category.
     * @param action
     *            The event action.
     * @param label
     *            The event label.
     * @param value
     *            The event value
     */
    protected void addTrackEvent(String category, String action, String label, int value) {
    	// Passes the four values straight to the tracker; unlike the lifecycle methods, neither
    	// this nor addTrackPage checks isTrackerSet.
    	EasyTracker.getTracker().trackEvent(category, action, label, value);
    }

    /**
	 * Track a page view.
	 * @param url
	 *            The page URL.
	 */
    protected void addTrackPage(String url) {
    	EasyTracker.getTracker().trackPageView(url);
    }
    
    protected void setFocusFlowRightToBB(View v, int viewID){
    	// With the standard bottom bar, focus moves from v to the chant icon when the bar has one,
    	// otherwise to the contact icon; any other layout uses the main-app icon. The target icons
    	// point left and up back to viewID so focus can return.
    	if(bottomBarType == R.layout.ui_bottombar) {
    		if(bb.hasChant()) {
				v.setNextFocusDownId(R.id.bottombar_chant_icon);
				v.setNextFocusRightId(R.id.bottombar_chant_icon);	
    		} else {
    			v.setNextFocusDownId(R.id.bottombar_contact_icon);
				v.setNextFocusRightId(R.id.bottombar_contact_icon);	
    		}
			
			findViewById(R.id.bottombar_chant_icon).setNextFocusLeftId(viewID);
			findViewById(R.id.bottombar_chant_icon).setNextFocusUpId(viewID);
			
			findViewById(R.id.bottombar_contact_icon).setNextFocusLeftId(viewID);
			findViewById(R.id.bottombar_contact_icon).setNextFocusUpId(viewID);
		} else {
			v.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			v.setNextFocusRightId(R.id.bottombar_mainapp_icon);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusLeftId(viewID);			
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusUpId(viewID);
		}
    }
    
    public void getFocusFlowToContent(final int[] viewIds) {
		// Links the ids into a two-way chain in array order: for {a, b, c}, right and down go a to
		// b to c, and left and up go c to b to a. With zero or one id neither loop runs and no
		// view changes. Every id must resolve to a view in this activity.
		final int length = viewIds.length;
		for(int i=0;i<length-1;i++) {
			// Each listed view is focusable only when accessibility is enabled; otherwise
			// setFocusable(false) is applied.
			findViewById(viewIds[i]).setFocusable(ApplicationController.isAccessibilityEnabled());
			findViewById(viewIds[i]).setNextFocusRightId(viewIds[i+1]);
			findViewById(viewIds[i]).setNextFocusDownId(viewIds[i+1]);
		}
		
		for(int i=length-1;i>0;i--) {
			findViewById(viewIds[i]).setFocusable(ApplicationController.isAccessibilityEnabled());
			findViewById(viewIds[i]).setNextFocusLeftId(viewIds[i-1]);
			findViewById(viewIds[i]).setNextFocusUpId(viewIds[i-1]);
		}
		
	}
    
    /** Resources that log every lookup of drawables, colors, strings and layouts. **/
    class ThemeResources extends Resources {
    	
    	private String TAG="ThemeResources";
    	

		/**
		 * Takes the activity's own assets, metrics and configuration, so lookups resolve as they
		 * would through the default Resources.
		 */
		public ThemeResources(AssetManager assets, DisplayMetrics metrics,
				Configuration config) {
			super(assets, metrics, config);
		}
		
		@Override
		public Drawable getDrawable(int id) throws NotFoundException {
			// Each override logs the resource entry name and then delegates, so callers get the
			// same values as from plain Resources.
			Log.d(TAG, "Res accessed "+ getResourceEntryName(id));
			return super.getDrawable(id);
		}
		
		@Override
		public int getColor(int id) throws NotFoundException {
			Log.d(TAG, "color "+ getResourceEntryName(id));
			return super.getColor(id);
		}
		
		@Override
		public String getString(int id) throws NotFoundException {
			Log.d(TAG, "String "+ getResourceEntryName(id));
			return super.getString(id);
		}
		
		@Override
		public XmlResourceParser getLayout(int id) throws NotFoundException {
			// The layout log also prints the numeric id next to the entry name.
			Log.d(TAG, "id is " + id+" name "+ getResourceEntryName(id));
			return super.getLayout(id);
		}
    }
    
}
