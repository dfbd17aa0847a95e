package com.talredex.Straxis.Common.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

/**
 * BaseActivity class extends {@link Activity}.
 * It is a super class for all the Activity classes. 
 * 
 */
public class BaseActivity extends Activity {	

	/**
	 * Only droidFixTheme reads this flag. Nothing shown changes it from true.
	 */
	private boolean isDroidFix = true;
	/** Custom alert dialog stating no data was returned from the server */
	public static final int DIALOG_NO_DATA = 0;
	/** Custom alert dialog stating no network is available */
	public static final int DIALOG_NO_NET = 1;
	
	/**
	 * Every id here must exist inside the top bar view. setContentView(View, LayoutParams) calls
	 * setFocusable on each lookup without a null check.
	 */
	private int[] ids = {R.id.common_topbar_leftarrow,R.id.common_topbar_rightarrow,R.id.common_topbar_righttext,
						R.id.common_topbar_uparrow,R.id.common_topbar_downarrow,
						R.id.common_topbar_sharebutton,R.id.common_topbar_setwallpaper};
	
	private void droidFixTheme()
	{
		 
		
		// The custom theme is applied only on Gingerbread (API 9) and later.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			if(isDroidFix)
				setTheme(R.style.theme);
		}
	}
	
	
	/*======================================================================
	                           LIFECYCLE METHODS
	  ======================================================================*/    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // The theme must be set before super.onCreate and before any view is inflated, or it will
	    // not apply to them.
	    droidFixTheme();
		super.onCreate(savedInstanceState);
		
		// Tracking runs only when the tracker is set up and the account id is non-empty. onStart
		// and onStop use the same guard.
		if (ApplicationController.isTrackerSet && ApplicationController.gaAccountId.length() > 0) {
			EasyTracker.getTracker().setContext(this, ApplicationController.gaAccountId);
		}

	}

	
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
	@Override
	protected void onStop() {
		super.onStop();
		if (ApplicationController.isTrackerSet && ApplicationController.gaAccountId.length() > 0) {
			EasyTracker.getTracker().trackActivityStop(this);
		}
	}

    /**
     * {@inheritDoc}
     */
	@Override
	protected void onStart() {
		super.onStart();
		if (ApplicationController.isTrackerSet && ApplicationController.gaAccountId.length() > 0) {
			EasyTracker.getTracker().trackActivityStart(getActivityName());
		}
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Return any non-config instance data for a screen rotation.
		Object retained = super.onRetainNonConfigurationInstance();
		// Unlike onStart and onStop, this checks only isTrackerSet, not the account id.
		if (ApplicationController.isTrackerSet) {
			EasyTracker.getTracker().trackActivityRetainNonConfigurationInstance();
		}
		return retained;

	}


	
	/*======================================================================
               IMPLEMENTATIONS OF {@link android.app.Activity} METHODS
     ======================================================================*/ 
	/**{@inheritDoc} **/
	@Override
	public void setContentView(int LayoutResID)
	{
		super.setContentView(LayoutResID);
	}

	/**{@inheritDoc} **/
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{		
		
		boolean isAcessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		
		// With accessibility on, the back arrow takes focus only when both it and the top bar are
		// present in the new view.
		if (isAcessibilityEnabled)
		{
			View backbuttonView = view.findViewById(R.id.common_topbar_leftarrow);
			View topBarView = view.findViewById(R.id.common_baseframe_top_layout_ref);
			if(backbuttonView != null && topBarView != null)
				backbuttonView.requestFocus();
		}
		
		
		//setting focusability to top bar
		View topBarView = view.findViewById(R.id.common_baseframe_top_layout_ref);		
		// Top bar items can take focus only while accessibility is enabled. They are looked up
		// inside the top bar, not the whole view.
		if(topBarView != null)
		{			
			for(int i=0;i<ids.length;i++)
			{			
				View v = topBarView.findViewById(ids[i]);						
				v.setFocusable(isAcessibilityEnabled);
			
			}
			
		}
	
		// Focus is set up on the view before it is handed to the framework.
		Utils.enableFocus(this,view);
		super.setContentView(view, params);

	}

	/**{@inheritDoc} **/
	@Override
	public void setContentView(View view)
	{		
		boolean isAcessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		View backbuttonView = view.findViewById(R.id.common_baseframe_top_layout_ref);
		
		super.setContentView(view);
	}


	
	/*======================================================================
		   	          DIFFERENT DIALOG CREATION METHODS
	 ======================================================================*/ 
	/**
	 * Custom views will apply here
	 * 
	 * @param context , 
	 * 			Activity to append the custom view 
	 * @param customView , 
	 * 			View to be inserted
	 * @return 
	 * 		View object
	 */
	public View getCustomRow(Activity context, View customView){
		return customView;
	}
	
	/**
	 * Custom views will apply here
	 * 
	 * @param context ,
	 *            Activity to append the custom view
	 * @param customView ,
	 *            View to be inserted
	 * @return 
	 * 		View object
	 */
	public View getCustomRow(Activity context, ImageView customView) {
		return customView;
	}
	
	/**
	 * Custom views will apply here
	 * 
	 * @param context ,
	 *            Activity to append the custom view
	 * @param customButton ,
	 *            Button to be inserted
	 * @return 
	 * 		View object
	 */
	public View getCustomButton(Activity context,  Button customButton) {
		return customButton;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	protected Dialog onCreateDialog(int id) {
	    AlertDialog alertDialog;
	    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);;
	    
        // Unknown ids return null, so the framework shows no dialog.
        switch(id) {
	    case DIALOG_NO_DATA:
           // The no-data dialog cannot be dismissed with Back, so the user must choose Retry or
           // Cancel.
           builder.setCancelable(false); 
           
            builder.setMessage(getResources().getString(R.string.noDataMessage))
            .setPositiveButton("Retry", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton){
                    onNoDataDialogOKClicked();
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The subclass hook runs before the activity finishes.
                    onNoDataDialogCancelClicked();
                    BaseActivity.this.finish();
                }
            });
            
            alertDialog = builder.create();
            break;
        case DIALOG_NO_NET:           
            // This dialog keeps the builder's default of being cancelable. Back closes it without
            // finishing the activity; only Ok finishes.
            builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
            .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton){
                    BaseActivity.this.finish();
                }
            });
            
            alertDialog = builder.create();
            break;
        default:
            alertDialog = null;
        }
        
        return alertDialog;
    }

	/**
	 * Override this method in your subclass to take corresponding action after the user decides to retry 
	 * the request when the no data dialog shows
	 * */	
	protected void onNoDataDialogOKClicked() {	}
	 
    /**
     * Override this method in your subclass to take corresponding action after the user decides not to
     * return when the no data dialog shows
     * */
    protected void onNoDataDialogCancelClicked() {  }
    
    
    /**return activity name or title*/
    protected String getActivityName(){
    	// The window title is also the screen name that onStart reports to the tracker.
    	return this.getTitle().toString();
    }
    
    /**add track event Analytics*/
	protected void addTrackEvent(String category,String event,String description,int value){
		EasyTracker.getTracker().trackEvent(category, event, description, value);
	}
	
    /**add track page view Analytics*/
	protected void addTrackPage(String description){
		EasyTracker.getTracker().trackPageView(description);
	}

   
}
