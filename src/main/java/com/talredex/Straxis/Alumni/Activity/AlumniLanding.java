/*
 * An activity for the alumni section that shows enabled sub-modules as an icon grid and as a row
 * of social-media icons. Icons are loaded into two maps in onCreate, keyed by code identifier.
 * When setList receives the sub-module data, it fills the social row first and then the grid, each
 * from the entries whose group matches, and then hides the progress bar. A click on either view
 * resolves the tapped item back to its SubModule and turns it into an Intent through
 * parseItemClick. It starts that Intent if one is returned and records a tracking event.
 */
package com.talredex.Straxis.Alumni.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.UI.GridViewAdapter;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlumniLanding extends AbstractFramedSubModule {
	
	private static final String LIST_GROUP_ID = "list";
	
	private static final String SOCIAL_GROUP_ID = "social";
	
	/**
	 * Grid icons keyed by sub-module code identifier; setupListElements looks them up here.
	 */
	protected HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
	
	/**
	 * Social icons keyed the same way; both alumni_main_linkedin and alumni_main_linked map to the
	 * LinkedIn drawable.
	 */
	protected HashMap<String, Drawable> socialIcons = new HashMap<String, Drawable>();
	
	private LinearLayout socialLayout;
	private GridView gridView;
	
	private ArrayList<CurvedListItem> curvedListItems;
	
	/**
	 * Links each grid item back to its SubModule so a click position can be resolved to the module
	 * to open.
	 */
	private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
	
	/**
	 * Enabled sub-modules of the social group, in data order; once non-empty, it stops
	 * setupSocialElements from adding the views again.
	 */
	private List<SubModule> socialItems = new ArrayList<SubModule>();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.alumni_alumnilanding_main);
		
		socialLayout = (LinearLayout) findViewById(R.id.alumni_landing_main_socialLayout);
		gridView = (GridView) findViewById(R.id.alumni_landing_main_iconsGrid);
		gridView.setSelector(R.drawable.focus_selector);
		
		setFocusFlowToBB(gridView, R.id.alumni_landing_main_iconsGrid);
		
		//To enable touch mode on Grid view
		Utils.enableFocus(this,gridView);

		// Fills the icon maps that the list and social setup read by code identifier.
		setGridIcons();
		setSocialIcons();		
	}	

	@Override
	protected void onBackButtonPressed(View v) {
		// Back closes this screen; forward does nothing.
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		return;
	}

	protected void setGridIcons() {
		icons.put("alumni_news", Utils.getDrawable(context, null, R.drawable.alumninews));
		icons.put("alumni_events", Utils.getDrawable(context, null, R.drawable.alumnievents));
		icons.put("subfeature_reunion", Utils.getDrawable(context, null, R.drawable.alumnireunion));
		icons.put("alumni_involved", Utils.getDrawable(context, null, R.drawable.alumniinvolved));
		icons.put("alumni_members", Utils.getDrawable(context, null, R.drawable.alumnimembers));
		icons.put("alumni_links", Utils.getDrawable(context, null, R.drawable.alumnilinks));
		icons.put("alumni_connect", Utils.getDrawable(context, null, R.drawable.alumniconnect));
	}

	protected void setSocialIcons() {
		socialIcons.put("alumni_main_facebook", Utils.getDrawable(context, null, R.drawable.facebook));
		socialIcons.put("alumni_main_linkedin", Utils.getDrawable(context, null, R.drawable.linkedin));
		socialIcons.put("alumni_main_linked", Utils.getDrawable(context, null, R.drawable.linkedin));
		socialIcons.put("alumni_main_twitter", Utils.getDrawable(context, null, R.drawable.twitter));
		socialIcons.put("alumni_main_flickr", Utils.getDrawable(context, null, R.drawable.flickr));
		socialIcons.put("alumni_main_youtube", Utils.getDrawable(context, null, R.drawable.youtube));
	}

	@Override
	protected String getDefaultParam() {
		return "20";
	}

	@Override
	protected String getDefaultTitle() {
		return "Alumni";
	}

	@Override
	protected void setList(SubModuleData subModuleData) {
		
		// Social elements are built first, so their views exist before the focus chain below looks
		// up the last one.
		setupSocialElements(subModuleData);
		
		setupListElements(subModuleData);
		
		//To add the accessibility support.
		if(ApplicationController.isAccessibilityEnabled() && !socialItems.isEmpty()){
			Utils.enableFocusToLayoutItems(socialLayout);
			// Focus flows from the last child of the social row into the grid. That child is
			// always an icon, because no divider follows the last one.
			getFocusFlowToContent(new int[] {!socialItems.isEmpty() ? socialLayout.getChildAt(socialLayout.getChildCount()-1).getId() : R.id.common_topbar_leftarrow, R.id.alumni_landing_main_iconsGrid});
		}
		
		progressBar.setVisibility(View.GONE);
	}

	private void setupListElements(SubModuleData subModuleData) {
		curvedListItems = new ArrayList<CurvedListItem>();
		
		CurvedListItem curvedListItem = new CurvedListItem();
		List<SubModule> subModules = subModuleData.getSubModules();
		for (SubModule element : subModules) {
			// Only enabled entries of the list group become grid items; every other entry is
			// skipped.
			if (element.getGroup().equals(LIST_GROUP_ID) && element.isEnabled()) {
				curvedListItem = new CurvedListItem();
				curvedListItem.setTitle(element.getTitle());
				if (icons.containsKey(element.getCodeIdentifier())) {
					curvedListItem.setIcon(icons.get(element.getCodeIdentifier()));
				} else {
					// Any identifier without its own icon falls back to the alumni_links drawable.
					curvedListItem.setIcon(icons.get("alumni_links"));
				}
				curvedListItems.add(curvedListItem);
				listMap.put(curvedListItem, element);
			} 
		}
		GridViewAdapter listAdapter = new GridViewAdapter(this, R.layout.ui_gridview_item, getResources().getColor(R.color.alumniGridTextColor), curvedListItems);
		
		gridView.setAdapter(listAdapter);
		
		if (!curvedListItems.isEmpty()) {
			// Column width comes from the first item's icon width plus 10 dip of spacing, so every
			// column is sized as if its icon matched the first one.
			gridView.setColumnWidth(curvedListItems.get(0).getIcon().getIntrinsicWidth() + Utils.dipConverter(this, 10.0f));
		}
		
		gridView.setOnItemClickListener(gridClickListener);
	}

	private void setupSocialElements(SubModuleData subModuleData) {
		// Guard so that a repeated call does not add the social views a second time.
		if (socialItems.isEmpty()) {
			List<SubModule> subModules = subModuleData.getSubModules();
			for (int i = 0; i < subModules.size(); i++) {
				SubModule element = subModules.get(i);
				if (element.getGroup().equals(SOCIAL_GROUP_ID) && element.isEnabled()) {
					socialItems.add(element);
				}
			}
		 
			for (int i=0; i< socialItems.size(); i++) {
		
				ImageView iconButton = new ImageView(this);
				
				//To add the focus options for accessibility
				iconButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_selector));
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				iconButton.setLayoutParams(params);
				iconButton.setPadding(Utils.dipConverter(this, 15.0f), 
						Utils.dipConverter(this, 7.0f), 
						Utils.dipConverter(this, 15.0f), 
						0);
				
				// An identifier missing from socialIcons yields null, which leaves the button with
				// no image.
				iconButton.setImageDrawable(
						socialIcons.get(socialItems.get(i).getCodeIdentifier()));
				// The tag carries the SubModule that socialElementClickListener reads back.
				iconButton.setTag(socialItems.get(i));
				
				iconButton.setContentDescription(socialItems.get(i).getTitle());
				
				iconButton.setOnClickListener(socialElementClickListener);
				// Each child added to the row gets its index as its id, e.g. with three items the
				// icons get ids 0, 2 and 4 and the dividers get 1 and 3.
				socialLayout.addView(iconButton);
				
				//To add the accessibility support.
				socialLayout.getChildAt(socialLayout.getChildCount()-1).setId(socialLayout.getChildCount()-1);
					
				// A divider goes between icons only, never after the last one.
				if (i != socialItems.size() - 1) {

					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vertLayout = inflater.inflate(R.layout.alumni_alumnilanding_verticallines, null);
		
					socialLayout.addView(vertLayout);
					
					//To add the accessibility support.
					socialLayout.getChildAt(socialLayout.getChildCount()-1).setId(socialLayout.getChildCount()-1);
				}
			}
			
			// With no social items, the row's background is made transparent.
			if (socialItems.size() == 0) {
				socialLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		}
	}
	
	@Override
	protected Intent parseItemClick(SubModule subModule){
		// A null sub-module returns a null Intent instead of reaching the base class.
		Intent intent = null;
		if(subModule != null)
			intent = super.parseItemClick(subModule);
		return intent;
	}
	
	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The position indexes curvedListItems, the same list handed to the adapter, so it
			// matches the tapped cell.
			SubModule subModule = listMap.get(curvedListItems.get(position));
			Intent intent = parseItemClick(subModule);
			if (intent != null) {
				startActivityForResult(intent, 0);
			}
			addTrackEvent("Alumni", "Selected Module", subModule.getTitle(), 0);
		}
		
	};

	private View.OnClickListener socialElementClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The SubModule stored as this view's tag when the icon was built.
			SubModule subModule = (SubModule) v.getTag();
			Intent intent = parseItemClick(subModule);
			if (intent != null) {
				startActivityForResult(intent, 0);
			}
			addTrackEvent("Alumni", "Selected Social Media", subModule.getTitle(), 0);
		}
		
	};
	
	
}
