/*
 * Shows a searchable list of one campus's buildings, grouped under first-letter headers, and opens
 * the map screen for a picked building, for current location or for the plain map. The feed comes
 * either as a parcelable extra or from a DownloadOrRetreiveTask started in onResume, which reports
 * to onFeedRetrevied. That callback calls setList, which picks the campus, sorts the buildings
 * with digit-led names last, records header row positions in insertionPoints and installs
 * CustomListAdapter. Typing in the search box runs the adapter's filter, which builds a new
 * building list and header map off the UI thread and swaps both in together. Each navigation
 * action starts the next activity and then finishes this one.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;
import com.talredex.Straxis.XCampusMap.Parser.MapFeedParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Also acts as the feed listener, so download tasks created here report back to onFeedRetrevied on
 * this instance.
 */
public class CampusMapSearch extends BaseFrameActivity implements OnFeedRetreivedListener  {
	/**
	 * Campus whose buildings are listed; chosen in setList and then read by the row click handler
	 * and by every filter pass.
	 */
	private Campus currentCampus;	
	
	private static final String TAG = "CampusMapSearch";
	private RelativeLayout searchTab, gpsTab, mapTypeTab, showMapTab;	
	private String campusID;
	private CustomListAdapter adapter;
	/**
	 * Header map: each key is the row index of a section header in the combined
	 * header-plus-building list, and the value is its heading character. setList clears and
	 * refills this same instance, which the adapter holds until a filter pass gives it a map of
	 * its own.
	 */
	private LinkedHashMap<Integer, Character> insertionPoints = new LinkedHashMap<Integer, Character>();
	private ListView list;
	private EditText searchText;	
	
	private DownloadOrRetreiveTask downloadTask;	
	/**
	 * Receives downloaded feed data; onFeedRetrevied reads the feed from here, which is why
	 * onCreate copies an intent-supplied feed into it.
	 */
	public MapFeedParser mapFeedParser = new MapFeedParser();
	private MapFeed mapFeed;
	private String urlMapFeed, strTitle;
	
	private View.OnClickListener mapTypeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private boolean isFromChooser = false, isDefaultSearch = false;

	/**
	 * Opens the map in mode 2 with no building id, adding the feed only when one is loaded, then
	 * finishes so this screen does not stay under the map.
	 */
	private View.OnClickListener curLocationClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
						
				Intent onToMap = new Intent(CampusMapSearch.this, CampusMap.class);
				onToMap.putExtra("MapMode", 2);	
				onToMap.putExtra("Url", urlMapFeed);
				onToMap.putExtra("dontShowPinFirstTime", false);
				onToMap.putExtra("isDefaultSearch", isDefaultSearch);
				onToMap.putExtra("Title", strTitle);	
				onToMap.putExtra("fromChooser", isFromChooser);
				if (mapFeed != null) {
					onToMap.putExtra("mapFeed", mapFeed);
				}
			
				startActivity(onToMap);
				
				finish();
			}
	};

	/**
	 * Opens the map with no mode extra but with the campus id, carrying the same URL, title and
	 * flags, then finishes.
	 */
	private View.OnClickListener showMapTabClickListener = new View.OnClickListener() {
		  public void onClick(View v) {

			   Intent intent = new Intent(CampusMapSearch.this, CampusMap.class);		 
			   intent.putExtra("Url", urlMapFeed);
			   intent.putExtra("Title", strTitle);
			   intent.putExtra("isDefaultSearch", isDefaultSearch);
			   
			   if (mapFeed != null) {
				   intent.putExtra("mapFeed", mapFeed);
			   }
			   intent.putExtra("CampusID", campusID);
			   intent.putExtra("fromChooser", isFromChooser);		  
			   
			   startActivity(intent);		   			   
			   finish();
	 	}
	};
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_NO_DATA = 1;
	private static final int DIALOG_OUT_OF_CAMPUS = 2;
	private static final int DIALOG_NO_LOCATION = 3;	
	private static final int LOCATION_CHOOSER = 333;
	protected static final int LOCATION_SETTINGS = 999;
	
	private ImageView imgGPS;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xcampusmap_campusmapsearch_main);
        
        list = (ListView)inflatedView.findViewById(R.id.xcampusmap_search_list);
        list.setTextFilterEnabled(true);
        list.setSelector(R.drawable.list_view_normal_selector);
        Utils.enableFocusToList(this, list);
        
        searchText = (EditText) inflatedView.findViewById(R.id.xcampusmap_search_searchText);
        searchText.addTextChangedListener(searchTextWatcher);
    
        searchText.setCursorVisible(true);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Utils.setTopBarStyle(this, R.id.xcampusmap_header_farleftHalftone, R.id.xcampusmap_header_farleftShine);
		Utils.setTopBarStyle(this, R.id.xcampusmap_header_leftHalftone, R.id.xcampusmap_header_leftShine);
		Utils.setTopBarStyle(this, R.id.xcampusmap_header_rightHalftone, R.id.xcampusmap_header_rightShine);	
		Utils.setTopBarStyle(this, R.id.xcampusmap_header_farrightHalftone, R.id.xcampusmap_header_farrightShine);	
		
		setActivityTitle(R.string.campusmap);
		// A missing Title extra falls back to the campus map string, and whichever string results
		// replaces the title set just above.
		strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null) {
			strTitle = getResources().getString(R.string.campusmap);	
		}
		setActivityTitle(strTitle);
		
		// getExtras returns null for an intent with no extras, so this line needs the launching
		// intent to carry at least one extra.
		isFromChooser = getIntent().getExtras().getBoolean("fromChooser", false);
		
		forwardTextView.setVisibility(View.GONE);
		forwardButton.setVisibility(View.INVISIBLE);
		
		mapTypeTab = (RelativeLayout)inflatedView.findViewById(R.id.xcampusmap_header_tab_layout4);
		
		showMapTab = (RelativeLayout)inflatedView.findViewById(R.id.xcampusmap_header_tab_layout3);
		// Focus shows a border drawable. Losing focus sets a transparent drawable and then a solid
		// colour, so the tab ends on that colour rather than its earlier green resource.
		showMapTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showMapTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_view_border));
				} else {
					showMapTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
					showMapTab.setBackgroundColor(context.getResources().getColor(R.color.straxis_blue));
				}
			}
		});
		
		mapTypeTab.setBackgroundResource(R.drawable.green);
		showMapTab.setBackgroundResource(R.drawable.green);

		mapTypeTab.setOnClickListener(mapTypeClickListener);
		ImageView maptype = (ImageView) findViewById(R.id.xcampusmap_header_map_view);
		maptype.setOnClickListener(mapTypeClickListener);		
		showMapTab.setOnClickListener(showMapTabClickListener);
		
		searchTab = (RelativeLayout)findViewById(R.id.xcampusmap_header_tab_layout2);		
		searchTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_view_border));
				} else {
					searchTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));	
					searchTab.setBackgroundColor(context.getResources().getColor(R.color.hilite_blue));	
				}
			}
		});
		
		searchTab.setBackgroundResource(R.drawable.darkgreen);
		
		imgGPS = (ImageView) findViewById(R.id.xcampusmap_header_gps);
		gpsTab = (RelativeLayout)findViewById(R.id.xcampusmap_header_tab_layout1);		
		gpsTab.setBackgroundResource(R.drawable.green);
						
		imgGPS.setOnClickListener(curLocationClickListener);
		gpsTab.setOnClickListener(curLocationClickListener);
	
		// campusID may be null or empty; setList then looks for the campus flagged as default.
		campusID = getIntent().getStringExtra("CampusID");		
		mapFeed = getIntent().getParcelableExtra("mapFeed");
		urlMapFeed = getIntent().getStringExtra("Url");	
		isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch", false);
		
		// A feed handed in by intent is copied into the parser because onResume will take the
		// success path without downloading, and onFeedRetrevied reads buildings from the parser.
		// setList runs here and again from that path.
		if (mapFeed != null) {
			mapFeedParser.getMapFeed().setBuildings(mapFeed.getBuildings());
			setList(campusID);		
		}
	    // A null URL, or one shorter than three characters such as "ab", is replaced by the
	    // default feed URL built from the mapFeed resource.
	    if (urlMapFeed == null) {
			urlMapFeed = Utils.buildFeedUrl(this, R.string.mapFeed);
		} else if (urlMapFeed.length() < 3) {
			urlMapFeed = Utils.buildFeedUrl(this, R.string.mapFeed);
		}
    }
  	
	@Override
	protected void onResume() {
		 super.onResume();
		 
		 // Falls back to the intent only when no campus id is held yet.
		 if (campusID == null) {
			campusID = getIntent().getStringExtra("CampusID");	
		 }
		 
		 isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch", false);
		 Log.d(TAG, "CampusID " + campusID);
		 
		 // Runs on every resume. With no feed, or a feed with zero campuses, it downloads;
		 // otherwise it calls the success callback directly, so the list is rebuilt from the
		 // parser's feed.
		 if (mapFeed == null || mapFeed.getBuildings().getCampus().size() == 0) {
	         progressBar.setVisibility(View.VISIBLE);
		     // This activity is passed as the listener, so the task's status arrives at
		     // onFeedRetrevied.
		     downloadTask = new DownloadOrRetreiveTask(this, "CampusMap", null, urlMapFeed, mapFeedParser, false, this);
		     downloadTask.execute();
		 } else {
			 onFeedRetrevied(HttpURLConnection.HTTP_OK);
		 }
		 
	}
	
	@Override
	protected void onDestroy() {		
		 super.onDestroy();
		 // downloadTask is null when the feed came by intent and no download was started;
		 // otherwise cancel(true) asks a running task to stop.
		 if (downloadTask != null)
		 { 
			 downloadTask.cancel(true);
		 }
	}	
	
	@Override
	public void onFeedRetrevied(int status) {
		 if (status == HttpURLConnection.HTTP_OK) {
			 if (mapFeedParser.getMapFeed().getBuildings().getCampus().isEmpty()) {
				 progressBar.setVisibility(View.INVISIBLE);
				 showDialog(DIALOG_NO_DATA);
			 } else {			 
				 // From here on mapFeed and the parser refer to the same feed object.
				 mapFeed = mapFeedParser.getMapFeed();
				 setList(campusID);
			 }
		 } else {
			 progressBar.setVisibility(View.INVISIBLE);
			 showDialog(DIALOG_NO_NET);
		 }		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
	    case DIALOG_NO_NET:
	        builder
	        	.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
	            .setPositiveButton("Ok",
	            		new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	// With no network there is nothing to show, so OK closes the
	                        	// screen.
	                        	finish();

	                        }
	                    });
	            AlertDialog alert = builder.create();
	        dialog = alert;
	        break;
	    case DIALOG_NO_DATA:
	    	builder
	    		.setMessage(getResources().getString(R.string.noDataMessage))
	    		.setPositiveButton("Retry",
	    				new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	progressBar.setVisibility(View.VISIBLE);
             		     	// A fresh parser drops the empty result of the last attempt. The new
             		     	// task is bound to it, so onFeedRetrevied reads the retried data from
             		     	// this same field.
             		     	mapFeedParser = new MapFeedParser();
                    		downloadTask = new DownloadOrRetreiveTask(CampusMapSearch.this, "CampusMap", null, urlMapFeed, mapFeedParser, false, CampusMapSearch.this);
                    		downloadTask.execute();

                        }
                    })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	finish();
                    }
                });	    	
	    	AlertDialog noDataAlert = builder.create();
	    	dialog = noDataAlert;
	    	break;  
	    case DIALOG_OUT_OF_CAMPUS:
        	builder
        		.setIcon(R.drawable.icon)
        		.setTitle(getResources().getString(R.string.offCampusHeader))
	        	.setMessage(getResources().getString(R.string.offCampusMessage))
	            .setPositiveButton("Ok",
	            		new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            dialog.dismiss(); 
	                        }
	                    });
	    	AlertDialog offCampusAlert = builder.create();
	    	dialog = offCampusAlert;
	    	break;
	    case DIALOG_NO_LOCATION:
	    	builder
        		.setIcon(R.drawable.icon)
        		.setTitle("Location Unavailable")
	        	.setMessage(getResources().getString(R.string.gps_message))
	            .setPositiveButton("Settings",
	            		new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            dialog.dismiss();
	                            // The system location settings screen is opened for a result under
	                            // the LOCATION_SETTINGS request code.
	                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),LOCATION_SETTINGS);
	                        }
	            		})
	                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
	            	                public void onClick(DialogInterface dialog, int whichButton) {
	            	                	dialog.dismiss();	
	            	                }
	                    });
	        AlertDialog gpsAlert = builder.create();
	        dialog = gpsAlert;
	        break;
		}
	    return dialog;
	}	
	
	/**
	 * Needs mapFeed to be set. The parameter shadows the field, so the campus match below uses the
	 * value the caller passed.
	 */
	private void setList(final String campusID) {	  
		 ArrayList<Campus> campuses = mapFeed.getBuildings().getCampus();
	
		 // The forward control, which leads to onForwardButtonPressed and the location chooser,
		 // appears only when there are at least two campuses and the fromChooser extra was false.
		 if (campuses.size() > 1 && !isFromChooser) {
			forwardTextView.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.location));
			forwardButton.setVisibility(View.VISIBLE);
		 }
		 
		 // With accessibility on, sets an explicit focus order that starts at whichever top-bar
		 // control is visible: the forward text if shown, else the back arrow.
		 if (ApplicationController.isAccessibilityEnabled()) {
			 setFocusFlowRightToBB(list, R.id.xcampusmap_search_list);
			 getFocusFlowToContent(new int[] {
				 				   forwardTextView.getVisibility() == View.VISIBLE ? R.id.common_topbar_righttext : 
				 						R.id.common_topbar_leftarrow,
				 				   R.id.xcampusmap_header_gps,
				 				   R.id.xcampusmap_header_tab_layout2,
				 				   R.id.xcampusmap_header_tab_layout3,
				 				   R.id.xcampusmap_header_map_view,
				 				   R.id.xcampusmap_search_searchText, 
				 				   R.id.xcampusmap_search_searchicon,
				 				   R.id.xcampusmap_search_list});
		 }
		
		 for (Campus campus : mapFeed.getBuildings().getCampus()) {
			// A null or empty campusID selects the campus flagged as default; otherwise the id
			// must match exactly. If nothing matches, currentCampus keeps whatever it held before,
			// or takes the first campus when it held none.
			if (campusID == null || campusID.length() == 0) {
				if (campus.isDefault()) {
					currentCampus = campus;
					break;	
				}								
			} else {
				if (campus.getId().equals(campusID)) {
					currentCampus = campus;
					break;
				}
			}
		}

		if (currentCampus == null && !campuses.isEmpty()) {
			currentCampus = campuses.get(0);
		}

	    // insertionPoints is cleared before it is refilled because the adapter built below holds
	    // this same map, and headers from an earlier call would shift the row positions. The list
	    // getBuildings returned is sorted in place.
	    ArrayList<Building> buildings = currentCampus.getBuildings();
		insertionPoints.clear();
		Collections.sort(buildings);
		sortNumbersDown(buildings);
		// Example: Arts, Avon, Bell, 2nd gives headers A at row 0, B at row 3 and 2 at row 5, and
		// returns 3.
		int sectionCount = findSectionCount(buildings, insertionPoints);
		
		Log.d(TAG, "SectionCount " + sectionCount + " " + buildings.size() + " " + getCallingPackage());
				
		// The adapter keeps references to this list and map, not copies. Its row count is
		// buildings plus headers, seven rows in the example above.
		adapter = new CustomListAdapter(buildings, insertionPoints);
		
		if (list != null) {
			list.setAdapter(adapter);
			
			list.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
	
					// Header rows are disabled, so a click always lands on a building row and the
					// cast on getItem holds. Mode 1 plus the campus and building ids (under the
					// key "BuidingID") open the map on that building.
					Intent onToMap = new Intent(CampusMapSearch.this, CampusMap.class);				
					onToMap.putExtra("MapMode", 1);	
					onToMap.putExtra("CampusID", currentCampus.getId());
					onToMap.putExtra("BuidingID", ((Building)adapter.getItem(position)).getId());
					onToMap.putExtra("dontShowPinFirstTime", false);
					onToMap.putExtra("Url", urlMapFeed);
					onToMap.putExtra("Title", strTitle);	
					onToMap.putExtra("isDefaultSearch", isDefaultSearch);
					onToMap.putExtra("fromChooser", isFromChooser);
					startActivity(onToMap);
					
					finish();

					// finish only schedules the close, so this tracking call still runs
					// afterwards.
					addTrackEvent("Campus Map", "Location Selected", ((Building)adapter.getItem(position)).getName(), 0);
				}
			});
		}
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Moves every building whose name starts with a digit to the end of the list, keeping those
	 * names in their current order. Example: [12 Oak, Arts, 3 Elm, Bell] becomes [Arts, Bell, 12
	 * Oak, 3 Elm].
	 */
	private void sortNumbersDown(ArrayList<Building> buildings) {
        ArrayList<Building> numbersPushedDown = new ArrayList<Building>();
        for (Building building : buildings) {
                if (building.getName().toUpperCase().charAt(0) >= '0' && building.getName().toUpperCase().charAt(0) <= '9') {
                	numbersPushedDown.add(building);
                }
        }
        buildings.removeAll(numbersPushedDown);
        buildings.addAll(numbersPushedDown);
	}
	
	/**
	 * Walks the sorted list and opens a section whenever a name's upper-cased first character
	 * differs from the previous one. It records each header's row index in the given map and
	 * returns how many headers it added.
	 */
	private  int findSectionCount(ArrayList<Building> buildings, LinkedHashMap<Integer, Character> insertionPoints) {
		int sectionCount = 0, itemCount = 0;
		// '@' sits just below 'A', so a first name starting with a letter or digit differs from it
		// and opens the first section.
		char startChar = '@';		
		for (Building building : buildings) {
			if (building.getName().toUpperCase().charAt(0) > startChar) {
				// itemCount + sectionCount is the header's row index, since every earlier header
				// pushes later rows down by one. For Bell after Arts and Avon that is 2 + 1 = 3.
				insertionPoints.put(itemCount + sectionCount, building.getName().toUpperCase().charAt(0));
				sectionCount++;
				startChar = building.getName().toUpperCase().charAt(0);
			}else if (building.getName().toUpperCase().charAt(0) < startChar) {
				insertionPoints.put(itemCount + sectionCount, building.getName().toUpperCase().charAt(0));
				sectionCount++;
				startChar = building.getName().toUpperCase().charAt(0);
			}
			itemCount++;
		}
		return sectionCount;
	}
	
    @Override
    protected void onBackButtonPressed(View v) {
    	setResult(RESULT_OK);
    	finish();
    }
    
    @Override
    protected void onForwardButtonPressed(View v) {
    	Intent locationChooser = new Intent(this, CampusMapLocationChooser.class);
    	locationChooser.putExtra("Url", urlMapFeed);
    	locationChooser.putExtra("mapFeed", mapFeed);
    	locationChooser.putExtra("Title", strTitle);
    	locationChooser.putExtra("isDefaultSearch", isDefaultSearch);
    	    	
	    startActivity(locationChooser);

    	finish();

    }
    
    /**
     * Presents headers and buildings as one list. Header rows are looked up in insertionPoints,
     * and building rows are found by subtracting the headers that come before them.
     */
    private class CustomListAdapter extends BaseAdapter implements Filterable {
        public static final int TYPE_SECTION = 0;
        public static final int TYPE_TEXT = 1;
        /**
         * Held only in the unfiltered branch of performFiltering.
         */
        private final Object mLock = new Object();
        
        private ArrayList<Building> buildings;
    	private LinkedHashMap<Integer, Character> insertionPoints;
    	
    	public CustomListAdapter(ArrayList<Building> buildings, LinkedHashMap<Integer, Character> insertionPoints) {
    		this.buildings = buildings;
    		this.insertionPoints = insertionPoints;
    	}  	
    	
		@Override
		public int getCount() {
			return insertionPoints.size() + buildings.size();
		}
		
		 /**
		  * Two view types make the ListView hand back header views only for header rows and
		  * building views only for building rows, so convertView can be reused without checking
		  * its layout.
		  */
		 @Override
		 public int getViewTypeCount() {
		        return 2;
		 }
		
		 @Override
		 public boolean hasStableIds() {
		        return false;
		 }
		
		 @Override
		 public Object getItem(int position) {
		        // Example with headers at rows 0 and 3: row 4 has two headers before it, so it
		        // returns buildings.get(2). A row past the last building returns null.
		        if (insertionPoints != null && insertionPoints.containsKey(position)) {
		                return insertionPoints.get(position).toString();
		        } else {
		                int insertedItems = 0;
		                for (int i = 0; i < position; ++i) {
		                        if (insertionPoints != null && insertionPoints.containsKey(i)) {
		                                ++insertedItems;
		                        }
		                }
		                if (position - insertedItems < buildings.size()) {
		                        return buildings.get(position - insertedItems);
		                } else {
		                        return null;
		                }
		        }
		 }
		 
	     @Override
	     public int getItemViewType(int position) {
	             return (insertionPoints != null && insertionPoints.containsKey(position)) ? TYPE_SECTION : TYPE_TEXT;
	     }
	     
	     public void clear () {
	    	 buildings.clear();
	    	 insertionPoints.clear();
	    	 notifyDataSetChanged();
	     }

	     @Override
	     public long getItemId(int position) {
	             // The row position is used as the id, which fits hasStableIds returning false,
	             // since filtering shifts positions.
	             return position;
	     }
	
	     @Override
	     public boolean isEnabled(int position) {
	        // Header rows cannot be clicked. areAllItemsEnabled returning false makes the ListView
	        // check this for each row.
	        return !(insertionPoints != null && insertionPoints.containsKey(position));
	     }
	    	
	     @Override
	     public boolean areAllItemsEnabled() {
	        return false;
	     }
	     
	    	@Override
	    	public View getView(int position, View convertView, ViewGroup parent) {
	            // Header rows show the heading character as text; building rows show the name, or
	            // an empty string when getItem gives null.
	            View v = convertView;

	            int type = getItemViewType(position);
	            switch (type) {
	            	case TYPE_SECTION:
	                    if (v == null) {
	                            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                            v = inflater.inflate(R.layout.xcampusmap_common_listheader, null);
	                    }
	
	                    TextView tv = (TextView) v.findViewById(R.id.xcampusmap_listheader_header);
	                    if (tv != null) {
	                            tv.setText((String)getItem(position));
	                    }
	                    
	                    break;
	            	case TYPE_TEXT:
	                v = convertView;
	                    
	                if (v == null) {
	                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = inflater.inflate(R.layout.xcampusmap_common_listrow, null);
	                }
						
					// Unless the bottom bar uses the wheel layout, the last row gets bottom
					// padding of 40 dp, for example 60 px at density 1.5. Other rows reset it to
					// zero, since recycled views keep old padding.
					if (CampusMapSearch.this.bottomBarType != R.layout.ui_bottombar_wheel) {
						if (position == getCount() - 1) {
							int dp = (int) (40 * ApplicationController.density);
							v.setPadding(0, 0, 0, dp);
						} else {
							v.setPadding(0, 0, 0, 0);
						}
					}					
	                TextView tvRow = (TextView)v.findViewById(R.id.xcampusmap_listrow_Entry);
	                if (getItem(position) != null) {
		                if (tvRow != null) {
		                	tvRow.setText(((Building)getItem(position)).getName());
		                }
	                } else {
		                if (tvRow != null) {
		                	tvRow.setText("");
		                }
	                }
					
	                break;
	            }
	            // The finished row is passed through getCustomRow on context before it is
	            // returned.
	            return	context.getCustomRow(context, v);
	    	}
	
	        private ArrayFilter filter;
		 
		    @Override
		    public Filter getFilter() {
		        // Created on first use and reused for every later keystroke.
		        if (filter == null) {
		            filter = new ArrayFilter();
		        }
		        return filter;
		    }

		    private class ArrayFilter extends Filter {
		    	 
		         @Override
		         protected FilterResults performFiltering(CharSequence prefix) {
		            FilterResults results = new FilterResults();
		            // Each pass builds its own header map and hands it over with its building list
		            // in the results, so the header map and building list swap together.
		            LinkedHashMap<Integer, Character> sectionPoints;
		
		            // An empty query sorts the campus's full building list again and rebuilds its
		            // headers.
		            if (prefix == null || prefix.length() == 0) {
		                synchronized (mLock) {
		                	ArrayList<Building> list = currentCampus.getBuildings();
	                		Collections.sort(list);
		                	sortNumbersDown(list);
		                    results.values = list;
		                    sectionPoints = new LinkedHashMap<Integer, Character>();
		                    findSectionCount(list, sectionPoints);
		                    results.count = list.size() + sectionPoints.size();		                
		                }
		            } else {
		                // Matching ignores case and accepts a match at the start of the name or of
		                // any space-separated word. For example, "hall" matches "North Hall" and
		                // "ha" matches "Hall B", but "all" matches neither.
		                String prefixString = prefix.toString().toLowerCase();
		
		                ArrayList<Building> values = currentCampus.getBuildings();
		                int count = values.size();
		
		                ArrayList<Building> newValues = new ArrayList<Building>(count);
		
		                for (int i = 0; i < count; i++) {
		                    Building value = values.get(i);
		                    String valueText = value.getName().toLowerCase();
		
		                    if (valueText.startsWith(prefixString)) {
		                        newValues.add(value);
		                    } else {
		                        String[] words = valueText.split(" ");
		                        int wordCount = words.length;
		
		                        for (int k = 0; k < wordCount; k++) {
		                            if (words[k].startsWith(prefixString)) {
		                                newValues.add(value);
		                                break;
		                            }
		                        }
		                    }
		                }		   
		                // Matches are sorted and sectioned the same way setList does it, so
		                // filtered and unfiltered lists share one layout.
		                Collections.sort(newValues);
		                sortNumbersDown(newValues);
		                results.values = newValues;
		                sectionPoints = new LinkedHashMap<Integer, Character>();
		                findSectionCount(newValues, sectionPoints);
	                    results.count = newValues.size() + sectionPoints.size();
		            }
		            
		            // Packs the list and its header map into one value so publishResults receives
		            // both. count includes header rows.
		            results.values = new Object[] { results.values, sectionPoints };
		            return results;
		         }
		
		         @SuppressWarnings("unchecked")
		         @Override
		         protected void publishResults(CharSequence constraint, FilterResults results) {
		        	 // Replaces only the adapter's own references, leaving the activity's
		        	 // insertionPoints field as setList left it, then redraws.
		        	 Object[] pair = (Object[]) results.values;
		        	 buildings = (ArrayList<Building>) pair[0];
		        	 insertionPoints = (LinkedHashMap<Integer, Character>) pair[1];
		             notifyDataSetChanged();
		         }
		    }
		 }
      
    /**
     * Only onTextChanged acts; each change re-runs the filter with the full current text.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) 
		{
								
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{		  											
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{		
			// adapter is null until setList has run, so text typed before the feed loads is not
			// filtered until the next change.
			if(adapter != null) {
				adapter.getFilter().filter(s);
			}
		}
	};

}
