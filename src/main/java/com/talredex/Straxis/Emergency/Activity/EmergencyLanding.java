/*
 * Builds the emergency landing screen from the submodule data passed to setList. Enabled
 * submodules in group "main" become call rows in a fixed layout, and those in group "list" become
 * rows of a scrolling list. Each row's tag holds its index, and its click handler maps that index
 * through listMap back to a SubModule to build the intent it starts. onCreate must run before
 * setList, because it finds the containers and computes the pixel sizes that setList uses. listMap
 * serves both groups and is cleared in setupCallElements, so call setup has to come before list
 * setup.
 */
package com.talredex.Straxis.Emergency.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmergencyLanding extends AbstractFramedSubModule {

    /**
     * Pixel equivalents of 10, 16 and 20 dp, computed in onCreate from the display metrics. They
     * are static, so all instances share them, and each onCreate recomputes them.
     */
    private static int DIP_10;
    private static int DIP_16;
    private static int DIP_20;

    /**
     * Group names compared case-sensitively with SubModule.getGroup to split entries between call
     * rows and list rows. Entries in any other group, or disabled ones, produce no row.
     */
    private static final String GROUP_CALL = "main";
    private static final String GROUP_LIST = "list";

    private ScrollView scrollView;
    private LinearLayout listLayout;
    private LinearLayout callLayout;
    private ArrayList<CurvedListItem> curvedListItems;
    private ArrayList<CurvedListItem> callItems;
    
    /**
     * Maps each row item object to the SubModule it came from, for both groups. It is cleared only
     * at the start of setupCallElements.
     */
    private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
    
    /**
     * Three drawables and two colors handed to CurvedListAdapter for the list group. The adapter
     * decides how each one is applied.
     */
    protected int[] resources = new int[] {
            R.drawable.emergency_toprow, R.drawable.emergency_middlerow, R.drawable.emergency_bottomrow, R.color.black,
            R.color.black };

    /**
     * Resource set for the call rows, in the same five-slot order as resources.
     */
    protected int[] call_resources = new int[] { R.drawable.emergency_911_row, R.drawable.emergency_policerow,
            R.drawable.emergency_policerow, R.color.emergencylist_title_color, R.color.emergencylist_subtitle_color };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.emergency_emergencylanding_main);
        setActivityTitle(title);
        
        callLayout = (LinearLayout)findViewById(R.id.emergency_landing_main_call_layout);
        scrollView = (ScrollView)findViewById(R.id.emergency_landing_main_scrollView);
        // Kept invisible until setList has filled it.
        scrollView.setVisibility(View.INVISIBLE);
        
        // applyDimension converts dp to pixels. At a density of 2.0, 10 dp becomes 20.0, and the
        // int cast truncates any fraction.
        DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics());
        DIP_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		16, getResources().getDisplayMetrics());
        
    }

    @Override
    protected String getDefaultParam() {
        return "26";
    }

    @Override
    protected String getDefaultTitle() {
        return "Emergency";
    }

    @Override
    protected void setList(SubModuleData subModuleData) {
    	// Both containers are emptied so that a repeated setList call does not stack duplicate
    	// rows.
    	scrollView.removeAllViews();
    	callLayout.removeAllViews();

    	// Runs first because it clears listMap, which setupListElements then adds to.
    	setupCallElements(subModuleData);
    	
        // Recreated on every call and filled by setupListElements, so it must exist before that
        // call.
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setupListElements(subModuleData);
        
        
        LinearLayout contentHolder = new LinearLayout(this);
        contentHolder.setOrientation(LinearLayout.VERTICAL);
        contentHolder.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        contentHolder.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        // Empty 20 dp spacer placed below the list inside the scroll view.
        LinearLayout blankspace = new LinearLayout(this);
        blankspace.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, DIP_20));
        
        // 10 dp padding on the left, top and right, with 20 dp at the bottom.
        listLayout.setPadding(DIP_10, DIP_10, DIP_10, DIP_20);
        callLayout.setVisibility(View.VISIBLE);
        
        contentHolder.addView(listLayout);
        contentHolder.addView(blankspace);
        
        scrollView.addView(contentHolder);
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    
    private void setupCallElements(SubModuleData subModuleData) {
    	        
        callItems = new ArrayList<CurvedListItem>();
        listMap.clear();
        // This initial item is replaced on each match and is never added to any list.
        CurvedListItem curvedListItem = new CurvedListItem();
        for (final SubModule element : subModuleData.getSubModules()) {
        	
            if (element.isEnabled()) {
            	if(element.getGroup().equals(GROUP_CALL)) {
            		curvedListItem = new CurvedListItem();
            		
            		curvedListItem.setTitle(element.getTitle());
            		callItems.add(curvedListItem);
            		listMap.put(curvedListItem, element);
            	}
            }
        }
        
        // The adapter serves only as a view factory. getView(i, null, null) builds a fresh view
        // for each index, which is added straight to callLayout.
        final CurvedListAdapter listAdapter = new CurvedListAdapter(this, callItems, call_resources);
        
        for (int i = 0; i < listAdapter.getCount(); i++) {
            final View view = listAdapter.getView(i, null, null);
            final RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.ui_curvedlist_wrapper);
            Utils.enableFocus(context, wrapper);
            final TextView title = (TextView)view.findViewById(R.id.ui_curvedlist_title);
            // The index stored here is read back in onClick to find the CurvedListItem in
            // callItems and then its SubModule in listMap.
            view.setTag(Integer.valueOf(i));
            // On focus gain or loss, the title background is set to the transparent drawable.
            wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
                    } else {
                        title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                 
                 @Override
                 public void onClick(View v) {
                	 SubModule item = listMap.get(callItems.get((Integer)v.getTag()));
                 	 // parseItemClick builds the intent from the SubModule, and it is started with
                 	 // request code 0.
                 	 Intent numberIntent = parseItemClick(item);                 	 
                 	 startActivityForResult(numberIntent, 0);
                 	 
                 	 addTrackEvent("Emergency", "Called Emergency Numbers", item.getTitle(), 0);
                 }
             }); 
            callLayout.addView(view);
        }
    }
    
    private void setupListElements(SubModuleData subModuleData) {
    	curvedListItems = new ArrayList<CurvedListItem>();
    	
    	CurvedListItem curvedListItem = new CurvedListItem();
    	for (final SubModule element : subModuleData.getSubModules()) {
            if (element.isEnabled()) {
            	if(element.getGroup().equals(GROUP_LIST)) {
            		curvedListItem = new CurvedListItem();
					curvedListItem.setTitle(element.getTitle());
					// codeIdentifier is matched case-insensitively to choose an icon. Any other
					// identifier leaves the row without one.
					if (element.getCodeIdentifier().equalsIgnoreCase("emergency_directory")) {
						curvedListItem.setIcon(getResources().getDrawable(R.drawable.emergency_contact_icon));
					} else if (element.getCodeIdentifier().equalsIgnoreCase(
							"emergency_link_safety")) {
						curvedListItem.setIcon(getResources().getDrawable(
								R.drawable.emergency_publicsafety_icon));
					} else if (element.getCodeIdentifier().equalsIgnoreCase("emergency_sub1")) {
						curvedListItem.setIcon(getResources().getDrawable(R.drawable.emergency_links_icon));
					}
					curvedListItems.add(curvedListItem);
					listMap.put(curvedListItem, element);
            	}
            }
    	}
    		
        final CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, resources);
        
        for (int i = 0; i < listAdapter.getCount(); i++) {
            final View view = listAdapter.getView(i, null, null);
            final TextView title = (TextView) view.findViewById(R.id.ui_curvedlist_title);
            // Each list title keeps its current typeface but is made bold.
            final Typeface typeFace = Typeface.create(title.getTypeface(), Typeface.BOLD);
            title.setTypeface(typeFace);
            // Only the first row gets extra top padding: 10 dp on the title and 16 dp on the icon.
            if (i == 0) {
                final ImageView icon = (ImageView) view.findViewById(R.id.ui_curvedlist_icon);
                title.setPadding(0, DIP_10, 0, 0);
                icon.setPadding(0, DIP_16, 0, 0);
            }
            
            view.setTag(Integer.valueOf(i));
            view.setOnClickListener(new View.OnClickListener() {
              
                @Override
                public void onClick(View v) {
	                final Intent numberIntent;
	                // Same index lookup as the call rows: the tag gives the index into
	                // curvedListItems, and listMap gives the SubModule.
	                final SubModule item = listMap.get(curvedListItems.get((Integer) v.getTag()));
	                // Directory and "emergency_sub1" entries open in-app activities and pass the
	                // item title as the "Title" extra. EmergencyLinks shows that extra as its
	                // header.
	                if(item.getCodeIdentifier().equalsIgnoreCase("emergency_directory")) {
	                	numberIntent = new Intent(EmergencyLanding.this, EmergencyDirectory.class);
	                	numberIntent.putExtra("Title", item.getTitle());
	                } else if(item.getCodeIdentifier().equalsIgnoreCase("emergency_sub1")) {
	                	numberIntent = new Intent(EmergencyLanding.this, EmergencyLinks.class);
	                	numberIntent.putExtra("Title", item.getTitle());
	                } else if (item.getCodeIdentifier().equalsIgnoreCase("emergency_link_safety")) {
	                	numberIntent = parseItemClick(item);
	                	TextView title = (TextView)v.findViewById(R.id.ui_curvedlist_title);
	                	String titleString = title.getText().toString();
		                numberIntent.putExtra("Title", titleString);
	                } else {
	                	// Entries with any other identifier go straight to parseItemClick with no
	                	// extras added.
	                	numberIntent = parseItemClick(item);
	                }
	                startActivityForResult(numberIntent, 0);
	                // Recorded for every list click, whichever branch built the intent.
	                addTrackEvent("Emergency", "Selected Emergency Module", item.getTitle(), 0);
                }
            });
            listLayout.addView(view);
            // We need to set ids on our curved list items to enable focus change on select
            listLayout.getChildAt(i).setId(i);
        }
        Utils.enableFocusToLayoutItems(listLayout);
        // When the list has rows, setFocusFlowRightToBB receives the last row and its id. That id
        // equals count - 1, because ids were set from the loop index.
        if(!listAdapter.isEmpty()) {
        	setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1), listLayout.getChildAt(listAdapter.getCount() - 1).getId());
        }
    }

    @Override
    protected void onBackButtonPressed(View view) {
        // The back button simply finishes this activity.
        this.finish();
    }

    @Override
    protected void onForwardButtonPressed(View view) {

    }

}
