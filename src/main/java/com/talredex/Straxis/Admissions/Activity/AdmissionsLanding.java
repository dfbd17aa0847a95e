/*
 * Builds the admissions landing menu as a vertical list of curved rows, one per enabled
 * sub-module. onCreate picks the row background drawables and text colors from string resources
 * and fills two maps keyed by code identifier: icons for the rows and activity classes to open on
 * click. setList then rebuilds the row views from the sub-module data, reading the icon map, so
 * onCreate's setup has to come first. Each row's click handler finds its sub-module through the
 * row's tag index and listMap, then opens a mapped activity, opens a parsed intent, or downloads a
 * PDF.
 */
package com.talredex.Straxis.Admissions.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talredex.Straxis.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Contact.Activity.ContactForm;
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

public class AdmissionsLanding extends AbstractFramedSubModule {
	
	private LinearLayout menuLayoutContainer;
	private LinearLayout listLayout;
	private ArrayList<CurvedListItem> curvedListItems;
	private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
	protected Map<String, Drawable> icons = new HashMap<String, Drawable>();
	
	/**
	 * Passed unchanged to CurvedListAdapter: indices 0 to 2 are the top, middle and bottom row
	 * backgrounds, and 3 and 4 are colors; onCreate may replace the drawables and always replaces
	 * both colors.
	 */
	protected int[] resources = { 
			R.drawable.toprow,
			R.drawable.middlerow,
			R.drawable.bottomrow,
			R.color.admissionslist,
			R.color.black
	};
	
	/**
	 * Code identifiers whose rows open a fixed activity class; the click handler checks this map
	 * before any feed URL handling.
	 */
	private Map<String, Class> activities = new HashMap<String,Class>();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentPane(R.layout.admission_admissionslanding_main);
		menuLayoutContainer = (LinearLayout)findViewById(R.id.admisssions_landing_listlayout);
		
		//reading from string.xml which resources to use
		if(getResources().getString(R.string.useDefaultRows_Admissions).equals("false")){
			
			boolean isUseAthleticsRows = getResources().getString(R.string.useAthleticsRows_Admissions).equals("true") ? true : false;
			boolean isUseLibraryRows = getResources().getString(R.string.useLibraryRows_Admissions).equals("true") ? true : false;
			
			// Both flags set counts as neither, so the rows fall back to the admis drawables; for
			// example athletics "true" and library "true" give admistoprow, admismiddlerow and
			// admisbottomrow.
			if(isUseAthleticsRows && isUseLibraryRows)
				isUseAthleticsRows = isUseLibraryRows = false;
			
			resources[0] = isUseAthleticsRows ? R.drawable.athleticstoprow : (isUseLibraryRows ? R.drawable.librarytoprow : R.drawable.admistoprow);
			resources[1] = isUseAthleticsRows ? R.drawable.athleticsmiddlerow : (isUseLibraryRows ? R.drawable.librarymiddlerow : R.drawable.admismiddlerow);
			resources[2] = isUseAthleticsRows ? R.drawable.athleticsbottomrow : (isUseLibraryRows ? R.drawable.librarybottomrow : R.drawable.admisbottomrow);					
		}
		// The colors are overwritten whether or not the default rows are kept.
		resources[3] = R.color.admissionslist_title_color;
		resources[4] = R.color.admissionslist_subtitle_color;
		setListIcons();
		setActivities();
		
			 
	}
	
	 protected void setListIcons(){
		 
		 // Any code identifier missing from this map gets the admissions_default icon in
		 // setupListElements.
		 icons.put("admissions_find", Utils.getDrawable(context, null, R.drawable.findicon));
		 icons.put("admissions_events", Utils.getDrawable(context, null, R.drawable.eventicon));
		 icons.put("admissions_news", Utils.getDrawable(context, null, R.drawable.news_row_thumb));
		 icons.put("admissions_contact", Utils.getDrawable(context, null, R.drawable.contacticon));
		 icons.put("admissions_link", Utils.getDrawable(context, null, R.drawable.linksicon));
		 icons.put("admissions_list", Utils.getDrawable(context, null, R.drawable.linksicon));
		 icons.put("admissions_facebook", Utils.getDrawable(context, null, R.drawable.fbicon));
		 icons.put("admissions_default", Utils.getDrawable(context, null, R.drawable.linksicon));
	 }
	
	 private void setActivities(){
		 ApplicationController c = (ApplicationController)getApplication();
		 // Uses the same code identifiers as the icon map, so one sub-module entry drives both its
		 // icon and its target screen.
		 activities.put("admissions_find", c.getCustomClasses("admissions_find", FindCounselor.class));
		 activities.put("admissions_contact", c.getCustomClasses("admissions_contact", ContactForm.class));
	 }
	
	protected String getDefaultParam() {
		return "22";
	}

	protected String getDefaultTitle() {
		return getResources().getString(R.string.admissionsheading);
	}
	
	@Override
	protected void setList(SubModuleData subModuleData) {
		// Clearing first means a repeated setList replaces the menu instead of appending a second
		// copy.
		menuLayoutContainer.removeAllViews();
		// Converts 10 dip to pixels and truncates; at density 1.5 this gives 15 px, and DIP_20
		// gives 30 px.
		int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);
		
		setupListElements(subModuleData);
		
		menuLayoutContainer.addView(listLayout);
		progressBar.setVisibility(View.GONE);
	}
	
	private void setupListElements(SubModuleData subModuleData) {
		curvedListItems = new ArrayList<CurvedListItem>();
		// The map is emptied so rows from an earlier build cannot resolve to stale sub-modules.
		listMap.clear();
		
		CurvedListItem listItem = new CurvedListItem();
		for(SubModule element : subModuleData.getSubModules()) {
			if(element.isEnabled()) {
				listItem = new CurvedListItem();
				listItem.setTitle(element.getTitle());
				if(icons.containsKey(element.getCodeIdentifier()))
					listItem.setIcon(icons.get(element.getCodeIdentifier()));
				else
					listItem.setIcon(icons.get("admissions_default"));
				
				curvedListItems.add(listItem);
				listMap.put(listItem, element);
			}
		}
				
		CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, resources);
		
		for(int i =0; i <listAdapter.getCount(); i++) {
			View view = listAdapter.getView(i, null, null);
			// The tag is the row's index in curvedListItems, which onClick turns back into its
			// SubModule through listMap.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SubModule subModuleItem = listMap.get(curvedListItems.get((Integer)v.getTag()));
					
					Intent i;
					// Precedence: a mapped activity wins, then a feed URL that is not a PDF is
					// turned into an intent by parseItemClick, and only a PDF URL is downloaded.
					if(activities.containsKey(subModuleItem.getCodeIdentifier())){	
						i = new Intent(AdmissionsLanding.this, activities.get(subModuleItem.getCodeIdentifier()));
						i.putExtra("Title", subModuleItem.getTitle());
						startActivityForResult(i, 0);
					} else if(isPdf(subModuleItem.getFeedURL(), false) == false){
						i = parseItemClick(subModuleItem);
						startActivityForResult(i, 0);
					} else {
						Utils.downloadPdf(context, subModuleItem.getFeedURL());
					}
					// The tracking event is sent after any of the three branches, using the item
					// title.
					addTrackEvent("Admissions", "Selected " + subModuleItem.getTitle(),
							subModuleItem.getTitle(), 0);
					
				}
			});
			listLayout.addView(view);
			// Child ids run 0 to n-1, so the last row's id is count-1 for the focus hand-off
			// below.
			listLayout.getChildAt(i).setId(i);
		}
		Utils.enableFocusToLayoutItems(listLayout);
		// With no enabled sub-modules there is no last child, so focus setup is skipped.
		if(!listAdapter.isEmpty()){
			setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount()-1), listLayout.getChildAt(listAdapter.getCount()-1).getId());
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
		
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		
	}
	
}
