/*
 * Lists the counselor search results passed in the "searchdatas" intent extra as curved rows
 * titled with each SearchData value. Each row is tagged with its SearchData id; a click matches
 * that id against the counselors held by the CounselorListHolder singleton and opens
 * CounselorDetails for the match. The isListSet flag keeps onResume from building the rows again,
 * since items and listLayout only grow.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.Model.SearchData;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;

import java.util.ArrayList;

public class CounselorCustomSearch extends BaseFrameActivity {
	
	private ArrayList<SearchData> searchDatas;
	private ArrayList<Counselor> counselors;
	private LinearLayout listLayout;
	
	private int[] resources = { 
			R.drawable.toprow,
			R.drawable.middlerow,
			R.drawable.bottomrow,
			R.color.admissionslist,
			R.color.black
	};
	private CurvedListAdapter listAdapter;
	private ArrayList<CurvedListItem> items = new ArrayList<CurvedListItem>();
	
	private boolean isListSet = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.admissions_counselor_customsearch_list);
		// getParcelableArrayListExtra gives null when the extra is absent, and setList calls
		// isEmpty on it, so the launching intent needs to supply this list.
		searchDatas = getIntent().getParcelableArrayListExtra("searchdatas");
		listLayout = (LinearLayout)findViewById(R.id.admissions_counselorsearch_list_listLayout);
		setActivityTitle("Custom Search");
	}
	

	
	@Override
	protected void onResume(){
		super.onResume();
		
		if(!isListSet){
			progressBar.setVisibility(View.VISIBLE);
			setList();
		}
	}
	
	private void setList() {
		if(!searchDatas.isEmpty()){
			CurvedListItem listItem;
			for(SearchData data : searchDatas) {
				listItem = new CurvedListItem();
				listItem.setTitle(data.getValue());
				
				items.add(listItem);
			}
			
			listAdapter = new CurvedListAdapter(this, items, resources);
			for(int i = 0; i < listAdapter.getCount(); i ++) {
				
				
				View view = listAdapter.getView(i, null, null);
				// The id is parsed to an Integer, so a non-numeric id throws NumberFormatException
				// while the rows are built.
				view.setTag(Integer.valueOf(searchDatas.get(i).getId()));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						counselors = CounselorListHolder.getInstance().getCounselors();
						
						Counselor selectedCounselor = null;
						//find the counselor object from the id
						for(Counselor con : counselors){
							// Matching is by string form of the tag, and the loop does not stop
							// early, so the last counselor with that id is chosen.
							if(con.getId().equals(v.getTag().toString())){
								selectedCounselor = con;
							}
						}
						
						if(selectedCounselor != null){
							Intent i = new Intent(CounselorCustomSearch.this, CounselorDetails.class);
							i.putExtra("counselor", selectedCounselor);
							i.putExtra("fromGrid", false);
							startActivityForResult(i, 0);
							
							
						}
						
					}
				});
				listLayout.addView(view);
				
				// Stays false when searchDatas is empty, so each resume tries to build the list
				// again.
				isListSet = true;
			}
		}
		
		progressBar.setVisibility(View.GONE);
	}
	
	protected void onBackButtonPressed(View v) {
		finish();
		// Reset so a later onResume of this instance would rebuild.
		isListSet = false;
		
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		
	}
}
