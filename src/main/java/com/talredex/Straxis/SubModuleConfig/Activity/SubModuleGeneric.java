/*
 * Shows the submodule feed as a list of titles and opens the entry the user picks. The feed
 * callback hands the parsed data to setList, which stores it and fills the ListView; the click
 * listener then reads that same stored data by position, so clicks rely on setList having run
 * first. A PDF link is downloaded, while any other item becomes an intent through parseItemClick,
 * and a failed launch shows an error dialog instead. When the module id is 6 and the feed holds a
 * single item, that item opens at once instead of a list.
 */
package com.talredex.Straxis.SubModuleConfig.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class SubModuleGeneric extends AbstractFramedSubModule {
		
		private Activity context;
		
		// stores the list of SubModules to display
		private SubModuleData subModuleData;
		
		protected Parcelable listState;
		
		private ListView listView;
		
		protected AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(	AdapterView<?> a, View v, int position, long id) {
				// The scroll position is saved before leaving, so setList can restore it when the
				// data is shown again on resume.
				listState = listView.onSaveInstanceState();
				
				SubModuleData.SubModule item = subModuleData.getSubModules().get(position);
				
				if (!isPdf(item.getFeedURL(), false)) {
					// Any exception from building or starting the intent, such as no app being
					// able to handle it, shows the error dialog picked from the item's feed type
					// and media kind.
					try {
						Intent i = parseItemClick(item);
						
						startActivity(i);
					} catch (Exception e) {
						Dialog dialog = createErrorDialog(item);
						if (dialog != null) {
							dialog.show();
						}
					}
				} else { //download pdf
					Utils.downloadPdf(context, item.getFeedURL());
				}
			}
		};

	    /** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Kept so the anonymous click listener can pass the activity to Utils.downloadPdf.
	        context = this;

	        this.setContentPane(R.layout.submoduleconfig_submodulegeneric_main);
	        
	        listView = (ListView) findViewById(R.id.submodulegeneric_main_list);
	        listView.setOnItemClickListener(listClickListener);
	        Utils.enableFocusToList(this, listView);
	        listView.setNextFocusRightId(R.id.submodulegeneric_main_list); 
	        
	        setFocusFlowToBB(listView,R.id.submodulegeneric_main_list);	        
	        
	        setActivityTitle(title); 
	    }

		/**
		 * Called when the data had been retreived, actually displays results to the
		 * ListView
		 * @param subModData the retreived submodules
		 */
		@Override
		protected void setList(SubModuleData subModData) {
			
			subModuleData = subModData;
			
			// create our ArrayAdapter
			SubModuleListAdapter adapter = new SubModuleListAdapter(	getApplicationContext(), 
					R.layout.submoduleconfig_submodulegeneric_row,subModuleData.getSubModules());
			
			// setList is only reached with a non-empty list, because an empty feed shows the
			// no-data dialog instead, so get(0) below always has an item.
			if (moduleID == 6) {
				// if there is more then one item, display the list
				if (subModuleData.getSubModules().size() > 1) {
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
				// if there is only one item, launch it
				} else {
					try {
						Intent i = parseItemClick(subModuleData.getSubModules().get(0));
						
						startActivity(i);
					} catch (Exception e) {
						Dialog dialog = createErrorDialog(subModuleData.getSubModules().get(0));
						if (dialog != null) {
							dialog.show();
						}
					}
				}
			} else { // other lists, behave normally
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
			}
			
			// This is null on first display and is only set after a click, so a fresh list starts
			// at the top.
			if (listState != null) {
				listView.onRestoreInstanceState(listState);
			}
		}

		/**
		 * Defines what resources the adapter needs to correctly build the view
		 * for each elements of the array it takes in
		 * 
		 */
		private class SubModuleListAdapter extends ArrayAdapter<SubModuleData.SubModule> {
			
			private int resourceID;
		
			public SubModuleListAdapter(Context context, int textViewResourceId,
					ArrayList<SubModuleData.SubModule> items) {
				super(context, textViewResourceId, items);
				this.resourceID = textViewResourceId;
				
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					// A row is only inflated when there is no recycled view to reuse.
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
					v = vi.inflate(resourceID, null);
				}
				
				// add padding to the bottom of the last element
				if (bottomBarType != com.talredex.Straxis.R.layout.ui_bottombar_wheel) { 
					if (position == this.getCount()-1) {
						int dpPadding = (int) (40 * ApplicationController.density);
					
						v.setPadding(0, 0, 0, dpPadding);
					} else {
						v.setPadding(0, 0, 0, 0);
					}
				}

				SubModuleData.SubModule item = this.getItem(position);
				
				TextView tv = (TextView) v.findViewById(R.id.submodulegeneric_row_Entry);
				tv.setText(item.getTitle());
				
				return v; 
			}
		
		}

		@Override
		protected void onBackButtonPressed(View v) {
			this.finish();		
		}

		@Override
		protected void onForwardButtonPressed(View v) { }

		@Override protected String getDefaultParam() {
			// If there is no ModuleID extra, the default is 20; the base class parses this string
			// into moduleID.
			return String.valueOf(getIntent().getIntExtra("ModuleID", 20));
		}

		@Override
		protected String getDefaultTitle() {
			return "Alumni"; 
		}
}
