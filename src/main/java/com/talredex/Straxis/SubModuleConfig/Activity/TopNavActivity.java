package com.talredex.Straxis.SubModuleConfig.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * Base screen with a horizontal tab bar built from the enabled submodules in the "topNavModules"
 * extra. Subclasses fill the area below it through addViewToContainer.
 */
public abstract class TopNavActivity extends BaseFrameActivity implements OnFeedRetreivedListener {
	
	/**
	 * Subclasses pass these to showDialog; onCreateDialog handles only these two ids.
	 */
	protected static final int DIALOG_NO_DATA = 0;
	protected static final int DIALOG_NO_NET = 1;
	
	// stores the list of SubModules to display
	protected ArrayList<SubModuleData.SubModule> subModuleItems;
	
	// the underlying async task responsible for downloading and parsing
	protected DownloadOrRetreiveTask downloadTask;
	
	// contains the tabs of the top nav bar
	protected LinearLayout topNavLayout;
	
	// holds the content added by the inheriting class
	private RelativeLayout container;
	
	// set a listener for the tab views
	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The same submodule is tagged on both the column and its title, so a tap on either
			// delivers it.
			onTopNavClicked(v, (SubModuleData.SubModule) v.getTag());
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentPane(R.layout.submoduleconfig_topnav_main);

		/******Configure the top nav bar******/
		
		// get the subModules
		subModuleItems = getIntent().getParcelableArrayListExtra(
				"topNavModules");
		
		// get the tab bar to set as visibility gone if this is not implemented correctly
		HorizontalScrollView topNav = (HorizontalScrollView) findViewById(R.id.submoduletopnav_main_topNav);
		
		// create the top navigation bar
		topNavLayout = (LinearLayout) findViewById(R.id.submoduletopnav_main_topNavLayout);

		// count all the enabled subModules will be needed for determining the background of the tab.
		int activeSubModuleCount = getActiveSubModuleCount();
		
		// turn off and dont' add the top nav bar if this is not implemented correctly
		if (subModuleItems == null || activeSubModuleCount<=1) {
			// The bar is hidden when the extra is missing or at most one submodule is enabled.
			// topNavLayout then has no children, which TopNavList checks.
			topNav.setVisibility(View.GONE);

		// add the tabs correctly
		} else {
			// i counts enabled items only, so it is the tab's index in topNavLayout. For example,
			// items [enabled, disabled, enabled] give tabs 0 and 1, each styled with a total of 2.
			int i = 0;
			for (SubModuleData.SubModule item : subModuleItems) {
				if (item.isEnabled()) {
					// get the layout inflafter
					LayoutInflater inflater = getLayoutInflater();
					// make a view out of the row xml
					View column = inflater.inflate(R.layout.submoduleconfig_topnav_row, null);
					
					// Change style properties based on that being plugged in
					if (item.equals(getActiveSubModule())) {
						// getActiveSubModule is called again for every enabled item.
						styleActiveColumn(column, i, activeSubModuleCount);
					} else {
						styleInActiveColumn(column, i, activeSubModuleCount);
					}
					
					final TextView title = (TextView) column.findViewById(R.id.submoduletopnav_row_title);
					
					Utils.enableFocus(context, column);
					column.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								// The focused tab's title turns red and goes back to white when
								// focus leaves.
								title.setTextColor(context.getResources().getColor(R.color.solid_red));
							} else {
								title.setTextColor(context.getResources().getColor(R.color.white));
							}
						}
					});

					// add the text to the textView
					title.setText(item.getTitle());
					// The title is clickable too, so taps on the text reach the same listener as
					// taps on the column.
					title.setClickable(true);
					
					// add the view to the layout
					topNavLayout.addView(column);
					
					// set the tag of the column to the item the user selected
					column.setTag(item);
					// Just below, each column's view id is set to its tab index. TopNavList uses
					// the last tab's id as the list's focus-up target.
					title.setTag(item);
					
					// set the id of the view
					topNavLayout.getChildAt(i).setId(i);
					
					// add the onclick events
					title.setOnClickListener(viewClickListener);
					column.setOnClickListener(viewClickListener);
					
					i++;
				}
			}
		}
		// Runs even when the bar is hidden and has no tabs.
		Utils.enableFocusToLayoutItems(topNavLayout);
		
		/****Setup the content after the top nav bar was setup*****/	
		container = (RelativeLayout) findViewById(R.id.submoduletopnav_main_container);
		
		// add the view calling the classes implementation
		addViewToContainer(container);
	}
	
	/**
	 * Counts enabled submodules; a null list counts as 0.
	 */
	private int getActiveSubModuleCount() {
		int count = 0;
		if (subModuleItems != null) {
			for (SubModuleData.SubModule item : subModuleItems) {
				if (item.isEnabled()) {
					count++;
				}
			}
		}
		
		return count;		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (downloadTask!=null) {
            downloadTask.cancel(true);
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert;
		switch (id) {
		case DIALOG_NO_NET:
			builder.setMessage(
					this.getResources().getString(
							R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									TopNavActivity.this.finish();
								}
							});
			alert = builder.create();
			break;
		case DIALOG_NO_DATA:
			builder.setMessage(
					this.getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry is left to the subclass's retreiveFeed.
									retreiveFeed();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									TopNavActivity.this.finish();
								}
							});
			alert = builder.create();
			break;
		default:
			alert = null;
		}
		
		return alert;
	}
	
	// to be implemented by inheriting classes
	/**
	 * Add the content the user wants to the activity
	 * 
	 * @param container the relative layout the user can but a child subview into
	 */
	protected abstract void addViewToContainer(RelativeLayout container);
	
	/**
	 * Returns which submodule is active based on the currentCodeSegmentIdentifier
	 * @return the current active submodule
	 */
	protected abstract SubModuleData.SubModule getActiveSubModule();

	/**
	 * 
	 * @return the string corisponding to what submodule is active
	 */
	protected abstract String getCurrentCodeSegmentIdentifier();
	
	protected abstract void onTopNavClicked(View subModuleView, SubModuleData.SubModule subModule);
	
	/**
	 * The middle argument is the tab's zero-based index among enabled submodules; totalCount is
	 * the number of enabled submodules.
	 */
	protected abstract void styleActiveColumn(View column, int activeSubModuleItems, int totalCount);

	protected abstract void styleInActiveColumn(View column, int activeSubModuleItems, int totalCount);
	
	/**
	 * Sets the list to be displayed, data is stored in the subModuleItems member
	 * variable of this class
	 */
	protected abstract void setList();
	
	/**
	 * Called when the forward button is clicked
	 * @param v
	 */
	@Override
	protected abstract void onForwardButtonPressed(View v);
	
	/**
	 * Called when the back button is clicked
	 * @param v
	 */
	@Override
	protected abstract void onBackButtonPressed(View v);

	/**
	 * Retreives the feed, called again when the user chooses Retry
	 */
	protected abstract void retreiveFeed();

	
}
