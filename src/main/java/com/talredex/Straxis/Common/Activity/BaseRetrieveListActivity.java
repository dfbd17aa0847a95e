/*
 * Provides a list screen that puts a ListView in the content pane, sends item taps and long
 * presses to subclass handlers, and keeps the list's scroll state. The state is captured on each
 * tap, long press and pause, and it is saved into the instance bundle under "listViewState" and
 * read back in onRestoreInstanceState. Subclasses apply it by calling setListPositon. Feed loading
 * is left to retreiveFeed, which the no-data dialog's retry calls again, and any started download
 * task is cancelled when the activity is destroyed.
 */
package com.talredex.Straxis.Common.Activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

/**
 * Abstract base for list based activities that retrieve a feed and
 * keep the list scroll position across clicks and state changes.
 *********************************************************************/
public abstract class BaseRetrieveListActivity extends BaseFrameActivity implements
		OnFeedRetreivedListener {
	
	/** Download task object. **/
	protected DownloadOrRetreiveTask downloadTask;
	/**
	 * Last captured scroll state; while it is null, setListPositon does nothing.
	 */
	private Parcelable listState;
	private Bundle savedInstanceState;
	
	protected ListView listView;
		
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content pane must be set before the lookup below, because the list lives in that
		// inflated layout.
		setContentPane(R.layout.common_baseretreivelistactivity_main);
		listView=(ListView)findViewById(R.id.common_baseretreivelistactivity_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The state is saved before the handler runs, so the position is already held if
				// the handler moves to another screen.
				listState=listView.onSaveInstanceState();
				onListItemClick(listView,view,position,id);
				
			}
		});
		// Right-key focus stays on the list itself; setFocusFlowToBB then links the list with the
		// bottom bar.
		listView.setNextFocusRightId(R.id.common_baseretreivelistactivity_list);
		setFocusFlowToBB(listView, R.id.common_baseretreivelistactivity_list);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				listState = listView.onSaveInstanceState();
				// The returned value tells the framework whether the long press was consumed; the
				// default onLongItemClick returns false.
				return onLongItemClick(listView,view,position,id);
			}
		});
		Utils.enableFocusToList(this, listView);
	}
	
	/** 
	 * Sets the activity title from a resource.
	 * 
	 */
	public void setText(final int title) {
		setActivityTitle(title);
	}
	
	 /** 
	  * Sets the activity title.
	  * 
	  */
	public void setText(final String title){
		setActivityTitle(title);
	}
	
	/**
	 * Destroys the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null task means no download was started; otherwise it is cancelled with true.
		if ( downloadTask != null ) {
			downloadTask.cancel( true );
		}
	}
		
	@Override
	protected abstract void onBackButtonPressed(View view);

	@Override
	protected abstract void onForwardButtonPressed(View view);
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if ( listView != null ) {
			Parcelable state = listView.onSaveInstanceState();
		    // Stored under the key that onRestoreInstanceState reads back.
		    outState.putParcelable("listViewState", state);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if ( listView != null ) {
			// Keeps the position in memory so a later setListPositon in the same instance can
			// restore it.
			listState = listView.onSaveInstanceState();
		}
	}
	
    protected abstract void setList();
    /**
     * Sets the previous scroll position in the ListView.
     */
    protected void setListPositon() {
    	if ( listView != null && listState != null ) {
    		
		    listView.onRestoreInstanceState(listState);
    	}
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// getParcelable gives null when the key is absent, and setListPositon then does nothing.
    	this.listState = savedInstanceState.getParcelable("listViewState");
    }
	
   /**
    * Retreives feed
    */
	protected abstract void retreiveFeed();    

	/**
	 * Handles list item select 
	 */
	protected abstract void onListItemClick(ListView l, View v, int position, long id);
	/**
	 * Handles long list item select 
	 */
	protected boolean onLongItemClick(ListView l, View v, int position, long id) {
		return false;
	}


	@Override
	protected void onNoDataDialogOKClicked() {
		// Retry in the no-data dialog fetches the feed again.
		retreiveFeed();		
	}	
}
