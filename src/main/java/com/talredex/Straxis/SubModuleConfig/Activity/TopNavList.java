package com.talredex.Straxis.SubModuleConfig.Activity;

import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;

import java.util.Iterator;

/***
 * A top nav activity whose content below the top nav bar is a ListView.
 * Inheriting classes handle the item clicks in onListItemClick.
 */
public abstract class TopNavList extends TopNavActivity {
	/**
	 * The lower content of the list, clicks on it are passed to
	 * onListItemClick.
	 */
	protected ListView listView;
	
	/**
	 * Remembers the position of the top list
	 */
	protected Parcelable listState;

	/**
	 * The list is built in code. R.id.topnavList is the id that every focus link below points at.
	 */
	@Override
	protected void addViewToContainer(RelativeLayout container) {
		listView = new ListView(this);
		listView.setId(R.id.topnavList);
		
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setFooterDividersEnabled(false);
		Utils.enableFocusToList(this, listView);

		listView.setSelector(R.drawable.list_view_normal_selector);
		
		listView.setNextFocusRightId(R.id.topnavList); 
		
	    setFocusFlowToBB(listView,R.id.topnavList);	  
		
		// hook up the click listener to the function that handles what happens to the list
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Saves the scroll position before the subclass handles the click, so
				// setListPositon can restore it later.
				listState = listView.onSaveInstanceState();
				
				TopNavList.this.onListItemClick(listView, v, position, id);
			}
		});
		
		// have to account for the situation when the top nav is gone
		if (topNavLayout.getChildCount() != 0) { 
			// up to the top nav
			listView.setNextFocusUpId(topNavLayout.getChildAt(topNavLayout.getChildCount()-1).getId());
			
			// make sure the back from the topnav goes back into the list
			topNavLayout.getChildAt(topNavLayout.getChildCount()-1).setNextFocusRightId(R.id.topnavList); 


		}
		
		// When tabs exist, focus up from the list goes to the last tab, and focus right from that
		// tab comes back. With the bar hidden there is nothing to link.
		container.addView(listView); 
	}

	@Override
	protected SubModuleData.SubModule getActiveSubModule() {
		SubModuleData.SubModule item = null;
		// subModuleItems must not be null here. The first submodule whose code identifier matches
		// wins, and null is returned when none matches.
		for (SubModuleData.SubModule curItem : subModuleItems) {
			if (curItem.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {
				item = curItem;
				break;
			}
		}
		
		return item;
	}

	protected abstract void onListItemClick(ListView l, View v, int position, long id);
	
	/**
	 * Sets the list back to where it was. Use when we want to resume a state
	 */
	protected void setListPositon() {
		// Does nothing until a list click has saved a position.
		if (listView != null && listState != null) {
        	listView.onRestoreInstanceState(listState);
		}
	}
}
