package com.talredex.Straxis.Common.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.Utils.Utils;

/**
 * BaseFrameActivity has basic frame ie. TopBar, BottomBar and one ContentPane.
 * It extends from {@link com.talredex.Straxis.Common.Activity.BaseActivity}
 *  
 */
public abstract class BaseFrameActivity extends BaseActivity {

    protected View inflatedView;
    protected FrameLayout topbarBgLayout;
    protected ImageView leftarrow;
    protected ImageButton forwardButton, expandButton, gridButton;
    protected ImageView  shareButton, setWallPaperButton;
    protected ProgressBar progressBar;
	protected TextView titleTextView, forwardTextView;
	protected BaseFrameActivity context;
	protected BottomBar bb;
	protected RelativeLayout contentPane;
	private RelativeLayout.LayoutParams Rlp1;
	protected int bottomBarType;
	protected boolean isAccessibilityEnabled = false;
	private View contentPaneView;

 
	/*======================================================================
	                   LIFECYCLE METHODS
	  ======================================================================*/     
	/**
	 * Create a BaseFrameLayout with TopBar,ContentPane and BottomBar
	 * 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate applies the theme and tracker context before any of the frame below is
		// built.
		super.onCreate(savedInstanceState);
		
		this.context = this;		
		RelativeLayout baseFrameLayout = new RelativeLayout(context);
		baseFrameLayout.setId(R.id.baseframe_layout);
		
		/**Inflate the baseFrame layout to get topbar ids*/
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is inflated with no parent, so its size comes from Rlp1 when it is added
		// below.
		inflatedView = inflater.inflate(R.layout.common_base_frame_layout, null);
		
		Rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// This leaves room for the bottom bar. For example, 40 dip at density 1.5 is 60 px, and
		// the cast drops any fraction.
		Rlp1.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		baseFrameLayout.addView(inflatedView, Rlp1);
		
		/**Add BottomBar layout over infalted BaseFrame layout*/
		bb = new BottomBar(this);
		RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom bar is added after the frame, so it is drawn above it and pinned to the
		// bottom edge.
		baseFrameLayout.addView(bb, Rlp2);
		// This goes through the one-argument setContentView. That skips the top bar focus setup in
		// BaseActivity's two-argument overload.
		setContentView(baseFrameLayout);
		
		// findViewById on the activity works only after setContentView. The views taken from
		// inflatedView above and below do not depend on that.
		topbarBgLayout = (FrameLayout)findViewById(R.id.common_topbar_framelayout);
		
		/**Get top bar elements*/
		leftarrow = (ImageView)inflatedView.findViewById(R.id.common_topbar_leftarrow);
		leftarrow.setOnClickListener(backListener);
		
		//setting focusability to top bar elements
		Utils.enableFocus(this, leftarrow);
		// Each of these top bar views must exist in common_base_frame_layout, because listeners
		// and focus are set on them without null checks.
		forwardButton = (ImageButton)findViewById(R.id.common_topbar_rightarrow);
		Utils.enableFocus(this, forwardButton);
		forwardButton.setOnClickListener(forwardClickListener);
		
		forwardTextView = (TextView)findViewById(R.id.common_topbar_righttext);
		Utils.enableFocus(this, forwardTextView);
		forwardTextView.setOnClickListener(forwardClickListener);
		if(ApplicationController.isXHighResolution) {
			// On extra-high-resolution screens the forward text is set to 16 sp.
			forwardTextView.setTextSize(16);
		}
		
		shareButton = (ImageView)findViewById(R.id.common_topbar_sharebutton);
		Utils.enableFocus(this, shareButton);
		
		setWallPaperButton = (ImageView)findViewById(R.id.common_topbar_setwallpaper);
		Utils.enableFocus(this, setWallPaperButton);
		
		gridButton = (ImageButton)findViewById(R.id.common_topbar_gridbutton);		
		Utils.enableFocus(this, gridButton);
		
		expandButton = (ImageButton)findViewById(R.id.common_topbar_expandbutton);
		Utils.enableFocus(this, expandButton);
		
		contentPane = (RelativeLayout)inflatedView.findViewById(R.id.common_baseframe_contentPane);
		progressBar = (ProgressBar)inflatedView.findViewById(R.id.common_baseframe_Progress);
		// The progress bar starts hidden, and subclasses show it while loading.
		progressBar.setVisibility(View.GONE);				
		titleTextView = (TextView)inflatedView.findViewById(R.id.common_topbar_title);

		Utils.setTopBarStyle(this,R.id.common_topbar_halftone,R.id.common_topbar_halfshine);
		
		//Get Bottombar layout type
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));

	}

	
	/*======================================================================
	                          PROTECTED METHODS
	  ======================================================================*/     
	/**
	 * Get activity title text view
	 * 
	 * @return Actual reference of title text view
	 */
	protected TextView getTitleTextView(){
		return titleTextView;
	}
	
    /**
     * Sets the content pane for this <code>Activity</code>
     * */
    protected void setContentPane(int contentLayoutRef){
        // Only this overload records contentPaneView. Calling setContentPane(View) directly leaves
        // it unchanged.
        contentPaneView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(contentLayoutRef, null);
        setContentPane(contentPaneView);
    }

    /**
     * Sets the content pane for this <code>Activity</code>
     * */
    protected void setContentPane(View view){
        
        // The pane holds one view at a time, and any earlier content is removed first.
        contentPane.removeAllViews();
        RelativeLayout.LayoutParams lparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        contentPane.addView(view, lparams1);
        
        // This tests the isAccessibilityEnabled field, which starts false, not
        // ApplicationController.
        if( isAccessibilityEnabled ){
        	view.setFocusable(true);
        	// Any layout other than the wheel sends focus down to the chant icon when the bar has
        	// one, otherwise to the contact icon. The setFocusFlow methods instead test for
        	// ui_bottombar, so a third layout type is treated differently there.
        	if(bottomBarType != R.layout.ui_bottombar_wheel){
        		if (bb.hasChant()) {
        			view.setNextFocusDownId(R.id.bottombar_chant_icon);
        		} else {
        				view.setNextFocusDownId(R.id.bottombar_contact_icon);
        		}
        	} else {
        		
        		view.setNextFocusDownId(R.id.bottombar_mainapp_icon);
        	}
        }
    }
    
    /**
     * Get ContaintPane
     * 
     * @return Actual BaseFrameActivity content pane view
     */
    protected View getContentPane(){
        return contentPane;
    }
    
    /** Get the root inflated view.
     * @return the inflatedView
     */
    public View getInflatedView() {
        return inflatedView;
    }
    
    protected View getContentPaneView() {
        return contentPaneView;
    }

	/** Set the root inflated view.
	 * @param inflatedView the inflatedView to set
	 */
	public void setInflatedView(View inflatedView) {
		this.inflatedView = inflatedView;
	}
    
    /**
     * Get Activity forward text view
     * 
     * @return Actual reference of forward text view
     */
    protected TextView getForwardTextView(){
    	return forwardTextView;
    }

    /**
     * setBottomMargin to content pane, given in dip
     *  
     */
    protected void setBottomMargin(int bottomMarginInDip){
    	// Only the margin field on Rlp1 changes here. The new value shows on the next layout pass,
    	// because no relayout is requested.
    	Rlp1.bottomMargin = Utils.dipConverter(context, bottomMarginInDip);
    }

	
    /**
     * getter method for BottomBar
     */
    protected BottomBar getBottomBar(){
    	return bb;
    }
    
    /**
     * Get the default fwd listener 
     * 
     * @return Returns forward button listener OnClickListener
     */
    protected View.OnClickListener getForwardListener(){
    	return this.forwardClickListener;
    }	 
	
	
	/** Set the Activity title
	 * 
	 * @param title ,
	 * 			Activity title
	 */
	protected void setActivityTitle(String title) {
		titleTextView.setText(title);
		// Only the String overload sets a content description for screen readers; the resource-id
		// overload does not.
		titleTextView.setContentDescription(title);
		setTitle(title);
	}
 
	/** Set the Activity title 
	 * 
	 * @param resourceid ,
	 * 			Activity title resource
	 */
	protected void setActivityTitle(int resourceid) {
		titleTextView.setText(resourceid);
		setTitle(resourceid);
	}

	/**
	 * Get the default title
	 * 
	 * @return  Returns activity title
	 */
	protected CharSequence getActivityTitle() {
		return titleTextView.getText();
	}

	/** Set focus flow to bottombar
	 * 
	 * @param view ,
	 * 		view which pointed to bottom bar
	 * @param nextView ,
	 * 		next view to which the focus flow should be set
	 */
	protected void setFocusFlowToBB(View view,int nextView){
		
		if(bottomBarType == R.layout.ui_bottombar){
			if (bb.hasChant()) {
				view.setNextFocusDownId(R.id.bottombar_chant_icon);
			} else {
					view.setNextFocusDownId(R.id.bottombar_contact_icon);
			}
				// Both the chant and contact icons are wired back to nextView, whether or not the
				// bar has a chant. Both ids must therefore resolve, or these calls throw.
				findViewById(R.id.bottombar_chant_icon).setNextFocusLeftId(nextView);
				findViewById(R.id.bottombar_chant_icon).setNextFocusUpId(nextView);
				findViewById(R.id.bottombar_contact_icon).setNextFocusLeftId(nextView);
				findViewById(R.id.bottombar_contact_icon).setNextFocusUpId(nextView);
		}
		else {
			view.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusLeftId(nextView);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusUpId(nextView);
		}
	}
	
	/** Set focus flow to bottombar
	 * @param view ,
	 * 		view which pointed to bottom bar
	 * 
	 */
	protected void setFocusFlowToBB(View view){
		
		if(bottomBarType == R.layout.ui_bottombar){
			if (bb.hasChant()) {
				view.setNextFocusDownId(R.id.bottombar_chant_icon);
			} else {
					view.setNextFocusDownId(R.id.bottombar_contact_icon);
			}
		}
		else {
			view.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		}
		
	}
	
	/** Set focus flow to bottombar, down and right
	 * @param view ,
	 * 		view which pointed to bottom bar
	 * @param nextView ,
	 * 		next view to which the focus flow should be set
	 */
	protected void setFocusFlowRightToBB(View view,int nextView){
		
		if(bottomBarType == R.layout.ui_bottombar){
			if (bb.hasChant()) {
				view.setNextFocusDownId(R.id.bottombar_chant_icon);
				view.setNextFocusRightId(R.id.bottombar_chant_icon);
			} else {
					view.setNextFocusDownId(R.id.bottombar_contact_icon);
					view.setNextFocusRightId(R.id.bottombar_contact_icon);
			}
				findViewById(R.id.bottombar_chant_icon).setNextFocusLeftId(nextView);
				findViewById(R.id.bottombar_chant_icon).setNextFocusUpId(nextView);
				findViewById(R.id.bottombar_contact_icon).setNextFocusLeftId(nextView);
				findViewById(R.id.bottombar_contact_icon).setNextFocusUpId(nextView);
		}
		else {
			view.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			view.setNextFocusRightId(R.id.bottombar_mainapp_icon);			
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusLeftId(nextView);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusUpId(nextView);
		}
	}
	
	/** Set focus flow to bottombar, down and right
	 * @param view ,
	 * 		view which pointed to bottom bar
	 */
	protected void setFocusFlowRightToBB(View view){
		
		if(bottomBarType == R.layout.ui_bottombar){
			if (bb.hasChant()) {
				view.setNextFocusDownId(R.id.bottombar_chant_icon);
				view.setNextFocusRightId(R.id.bottombar_chant_icon);
			} else {
					view.setNextFocusDownId(R.id.bottombar_contact_icon);
					view.setNextFocusRightId(R.id.bottombar_contact_icon);
			}
		}
		else {
			view.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			view.setNextFocusRightId(R.id.bottombar_mainapp_icon);			
		}
	}
	
	
	/**
	 * Get focus flow to Activity ContentPane 
	 * 
	 * @param idArray
	 * 			List of View id
	 */
	public void getFocusFlowToContent( int[] idArray){
		// Consecutive ids are linked both ways. For [a, b, c], Right/Down go a→b and b→c, while
		// Left/Up go c→b and b→a.
		int size = idArray.length;
		boolean isAccbile = ApplicationController.isAccessibilityEnabled();
		
		// With fewer than two ids neither loop runs, so not even the focusable state is changed.
		for(int i=0;i<size-1;i++)
		{	
			findViewById(idArray[i]).setFocusable(isAccbile);
			findViewById(idArray[i]).setNextFocusRightId(idArray[i+1]);
			findViewById(idArray[i]).setNextFocusDownId(idArray[i+1]);
		}
		for(int i=size-1;i>0;i--)
		{	
			findViewById(idArray[i]).setFocusable(isAccbile);
			findViewById(idArray[i]).setNextFocusLeftId(idArray[i-1]);
			findViewById(idArray[i]).setNextFocusUpId(idArray[i-1]);
		}
	}
	
	/**
	 * Extract String from JSON string
	 * 
	 * @param string
	 * 			String to extract.
	 * @return
	 * 		Normal string
	 */
	protected String getContentString( String string)
	{
		return Utils.getContentString(string);
	}
	
	/**
	 * Get date and time from 'string'
	 * 
	 * @param string
	 * 			String to extract
	 * @return
	 * 		String object
	 */
	protected String getDesString( String string)
	{			
		return Utils.getDesString(string);
	}
	
	/**
	 * Get date from 'string'
	 * 
	 * @param string
	 * 			String to extract
	 * @return
	 * 		String object
	 */
	protected String getDateString(String string)
	{			
		return Utils.getDateString(string);
	}
	
	/**
	 * Get time from 'string'
	 * 
	 * @param string
	 * 			String to extract
	 * @return
	 * 		String object
	 */
	protected String getTimeString(String string)
	{			
		return Utils.getTimeString(string);
	}
	
	/**
	 * Get Am/Pm time from 'string' and also appending zeros
	 * 
	 * @param string
	 * 			String to extract
	 * @return
	 * 		String object
	 */
	protected String getAmPmTimeString(String string)
	{			
		// By default zeros are appended.
		return getAmPmTimeString(string, true);
	}
	
	/**
	 * Get Am/Pm time from 'string' and append zeros as per 'isAppendZero'
	 * 
	 * @param string
	 * 			String to extract
	 * @param isAppendZero
	 * 			isAppendZero true/false
	 * @return
	 * 		String object
	 */
	protected String getAmPmTimeString(String string, boolean isAppendZero)
	{			
		return Utils.getAmPmTimeString(string, isAppendZero);
	}
	 	
	/** Abstract method. Called when there is a click on back button area
	 * 
	 * @param v ,
	 * 		View where click event is attached
	 */
	protected abstract void onBackButtonPressed(View v);
	
	/** Abstract method. Called when there is a click on forward button area
	 * 
	 * @param v ,
	 * 		View where click event is attached
	 */
	protected abstract void onForwardButtonPressed(View v);
    
    
	/**Left back button listener {@link com.talredex.Straxis.Common.Activity.BaseFrameActivity#onBackButtonPressed(View)} **/
	private View.OnClickListener backListener  = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {
        	// The listener fields are created when the object is built. onCreate attaches this one
        	// to the back arrow, and the forward listener to both the forward button and the
        	// forward text.
        	onBackButtonPressed(v);
        }
    };
    
	/**forwardClickListener **/
    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
    	
        public void onClick(View view) {
        	onForwardButtonPressed(view);
        }
    };
    

}
