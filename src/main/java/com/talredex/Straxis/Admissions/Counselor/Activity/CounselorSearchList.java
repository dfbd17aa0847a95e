/*
 * Looks up admissions counselors by a typed zip code, the device's last known location, or
 * advanced fields passed in the intent, and lists the results. Each search disables the list,
 * shows the progress bar and starts a RetreiveCounselorTask with this activity as its listener.
 * onCounselorsRetreived stores the results in both counselorSearchList and CounselorListHolder,
 * then re-enables the list and refreshes CounselorAdapter, which reads that field on every call.
 * Tapping a row, or getting exactly one result, opens CounselorDetails with only the counselor's
 * GUID. The latest task is kept in retreiveTask so onDestroy can cancel it.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.OnCounselorRetreivedListener;
import com.talredex.Straxis.Admissions.Counselor.RetreiveCounselorTask;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * Performs a search using the given zipcode and displays the list of counselors
 * found. Upon selecting a counselor from the list, a new activity showing more
 * details about the counselor is launched.
 * 
 */
public class CounselorSearchList extends BaseFrameActivity implements AdapterView.OnItemClickListener, View.OnClickListener, OnCounselorRetreivedListener{
    /**
     * Log tag used by setList.
     */
    private final static String TAG = "CounselorSearchListActivity";
    
    /**
     * Dialog id for the no-network alert; onCounselorsRetreived passes the literal 0, which
     * matches it.
     */
    private static final int DIALOG_NO_NET = 0;    
    /**
     * Request code for RefineSearch, which receives the current box text as its zipcode extra.
     */
    private static final int REQUEST_REFINE_SEARCH = 100;

    /**
     * Holds only the latest task; each search overwrites it, and onDestroy cancels whichever one
     * is current.
     */
    private RetreiveCounselorTask retreiveTask;
    
    /**
     * Adapter data; each result list replaces it, and because the adapter reads this field
     * directly, a reassignment plus notifyDataSetChanged is enough.
     */
    private ArrayList<Counselor> counselorSearchList;
    
    private CounselorAdapter counselorAdapter;

    private ListView listView;
    private EditText searchtext;
    
    private String state, zipCode, country, highschool;
    
    private boolean advancedSearch;
    
    private ImageLoader imageLoader;
    
    /**
     * Query passed in by the intent; performSearch() skips a request while the box holds exactly
     * this text, and nothing updates it afterwards.
     */
    private String previousSearchQuery = null;
    
    /**
     * Scroll state captured before opening details; setList restores it when it is non-null.
     */
    protected Parcelable listState;
	
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.admissions_counselor_counselorsearchlist_main);
        
        setActivityTitle(R.string.findcounselorheading);
    		
        findViewById(R.id.admissions_counselorsearch_main_searchGps).setOnClickListener(this);
    		
        listView = (ListView) findViewById(R.id.admissions_counselorsearch_main_list);
        listView.setOnItemClickListener(this);
		listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
			        if (bb.hasFocus()) bb.onFocusChanged(true);
				} else {
					bb.refreshView();
				}
		}});
		
        ImageView searchicon = (ImageView) findViewById(R.id.admissions_counselorsearch_main_searchicon);
        searchicon.setOnClickListener(this);
        
        searchtext = (EditText) findViewById(R.id.admissions_counselorsearch_main_searchtext);
        searchtext.setOnEditorActionListener(searchEditorActionListener);
        searchtext.setOnClickListener(this);
        
        findViewById(R.id.admissions_counselorsearch_main_refineButton).setOnClickListener(this);

        imageLoader = new ImageLoader(this);
        
        Bundle extra = getIntent().getExtras();
        // The stored query is also put in the box, so an unchanged box does not re-run that
        // search.
        previousSearchQuery = extra.getString("searchQuery");
        searchtext.setText(previousSearchQuery);
         
        advancedSearch = extra.getBoolean("advancedSearch", false);
        
        // An advanced search starts at once with all four fields, while setList below still runs
        // and first shows whatever results CounselorListHolder already holds.
        if (advancedSearch) {
        	state = extra.getString("state");
    		zipCode = extra.getString("zipCode");
    		country = extra.getString("country");
    		highschool = extra.getString("highschool");        	
        		
    		performSearch(country, state, zipCode, highschool);
        }

        setList();
        
        // Numeric input is set after the text is filled in; the search box click handler sets it
        // again.
        searchtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchtext.setCursorVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the current search, if any, as the screen goes away.
        if (retreiveTask != null)
            retreiveTask.cancel(true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Only DIALOG_NO_NET builds a dialog; any other id returns null.
        switch (id) {
        case DIALOG_NO_NET:
            builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
    
    private void processGPSClick() {
		Location myLocation = Utils.getLastKnownLocation(getApplicationContext());

		// A missing fix, or a latitude or longitude of exactly 0.0, counts as no location, so the
		// alert below is shown instead of a search.
		if (myLocation != null && myLocation.getLongitude() != 0.0	&& myLocation.getLatitude() != 0.0 ) {
			try 
	        {
				listView.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				// The zip box is cleared because this search sends coordinates only.
				searchtext.setText("");				
				// Coordinates become strings by concatenation, e.g. a longitude of -0.5 gives
				// "-0.5".
				String direction_lng  =  myLocation.getLongitude() + "";		
				String direction_lat =   myLocation.getLatitude() + "";
				
				retreiveTask = new RetreiveCounselorTask(this, this);
				retreiveTask.setLatitude(direction_lat);
				retreiveTask.setLongitude(direction_lng);  
		        retreiveTask.execute();
				
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
		} else {
			Dialog alert =  new AlertDialog.Builder(CounselorSearchList.this)
			.setIcon(R.drawable.icon)
			.setTitle("Location Unavailable")
			.setMessage(getResources().getString(R.string.gps_message))
			.setPositiveButton("Close", null)
			.create();
			alert.show();
		}
	}
    
    /**
     * Adapter over counselorSearchList; an item's id is simply its position.
     */
    private class CounselorAdapter extends BaseAdapter {
		
		public Object getItem(int position) {
			return counselorSearchList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return counselorSearchList.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses the recycled row when one is given; otherwise inflates a new one with no
			// parent.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.admissions_counselor_counselorsearchlist_row, null);
			}
			 
			Counselor counselor = counselorSearchList.get(position);
			
			TextView tvCounselorName = (TextView) row.findViewById(R.id.admissions_counselorsearch_row_counselorName);
			tvCounselorName.setText(counselor.getFullName());
			
			TextView tvCounselorTitle = (TextView) row.findViewById(R.id.admissions_counselorsearch_row_counselorTitle);
			tvCounselorTitle.setText(counselor.getTitle());
			
			TextView tvCounselorRegion = (TextView) row.findViewById(R.id.admissions_counselorsearch_row_counselorRegion);
			tvCounselorRegion.setText(counselor.getSubTitle());
			
			ImageView imgCounselor = (ImageView) row.findViewById(R.id.admissions_counselorsearch_row_counselorPhoto);
			String url = counselor.getImgProfile();
			// The photo is requested at the counselorSize dimensions, with the URL stored as the
			// view's tag.
			imgCounselor.setTag(url);
			imageLoader.displayImage(url, CounselorSearchList.this, imgCounselor, counselorSize);

			// The filled row passes through context.getCustomRow before it is returned.
			return context.getCustomRow(context, row);
		}
	}

	private void setList() {

		// Starts from the holder's stored search results, which may come from an earlier search.
		counselorSearchList = CounselorListHolder.getInstance().getSearchResults();
		Log.d(TAG, "Size of Searched List"+ counselorSearchList.size());
		counselorAdapter = new CounselorAdapter();
		TextView padding = new TextView(this);
		// A blank footer 40 density-independent pixels tall pads the end of the list, e.g. 60 px
		// at density 1.5.
		padding.setHeight((int) (ApplicationController.density * 40));
		
		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(padding);
		listView.setAdapter(counselorAdapter);
		Utils.enableFocusToList(this, listView);
        listView.setVisibility(View.VISIBLE);
		if (listState != null)
			listView.onRestoreInstanceState(listState);
	}
	
	protected void performSearch() {
		
		// Skipped when the box still equals the intent's query; e.g. launched with "12345",
		// pressing search without editing does nothing, while any other text, even empty, starts a
		// zip search.
		if (! previousSearchQuery.equals(searchtext.getText().toString())) {
			listView.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			
			String searchString = searchtext.getText().toString();

	        retreiveTask = new RetreiveCounselorTask(this, this);
	        retreiveTask.setZip(searchString);  
	        retreiveTask.execute();
		}
    }
	
	/**
	 * Unlike performSearch(), this overload always starts a request, setting country, state, zip
	 * and high school together.
	 */
	protected void performSearch(String country, String state, String zipCode, String highschool) {
		
		listView.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		
		retreiveTask = new RetreiveCounselorTask(this, this);
        retreiveTask.setCountry(country);
        retreiveTask.setState(state);
        retreiveTask.setZip(zipCode);
        retreiveTask.setHighSchool(highschool);
        retreiveTask.execute();
    }

	private TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled and consumed; returning false leaves
            // every other action to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
				
				performSearch();
                return true;
            }
            return false;
        }
    };
    
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// Scroll position is saved before leaving the list.
		listState = listView.onSaveInstanceState();
		Intent intent = new Intent(this, CounselorDetails.class);
		String guid = counselorSearchList.get(position).getIServGUID();
		// Only the GUID is sent, without fromGrid, so CounselorDetails hides its grid button and
		// looks the counselor up in CounselorListHolder's list.
		intent.putExtra("counselorGuid", guid);
		startActivityForResult(intent, 0);
		
		// The tracking event carries the chosen counselor's name with a value of 0.
		addTrackEvent("Admissions","Selected Counselor", counselorSearchList.get(position).getFullName(),0);
	}
	
	public void onClick(View v) {
		
		if (v.getId() == R.id.admissions_counselorsearch_main_searchGps) {
			
			processGPSClick();
			
		}else if (v.getId() == R.id.admissions_counselorsearch_main_searchicon) {
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
			
			performSearch();
		}else if (v.getId() == R.id.admissions_counselorsearch_main_searchtext) {
			
			// Each tap on the box re-applies numeric input and a visible cursor.
			searchtext.setInputType(InputType.TYPE_CLASS_NUMBER);
	        searchtext.setCursorVisible(true);
		}else if (v.getId() == R.id.admissions_counselorsearch_main_refineButton) {
			
			Intent i = new Intent(this, RefineSearch.class);
			// RefineSearch is told which screen called it and is given the current box text.
			i.putExtra("calledfrom", "CounselorSearchListActivity");
			i.putExtra("zipcode", searchtext.getText().toString());
	        startActivityForResult(i, REQUEST_REFINE_SEARCH);	
		}
	}

	public void onCounselorsRetreived(ArrayList<Counselor> counselors, int statusCode) {

		progressBar.setVisibility(View.GONE);        
        // A status of -1 stands for no network: the dialog is shown and the result list is not
        // touched.
        if (statusCode == -1 ) {
            showDialog(0);
        } else {
            
        	counselorSearchList = counselors;
        	// Kept in the holder so setList shows the same results if this screen is created
        	// again.
        	CounselorListHolder.getInstance().setSearchResults(counselorSearchList);
        	
    		if (counselorSearchList.size() <= 0) {
                Toast.makeText(this, "No counselors found", Toast.LENGTH_LONG).show();
            } else {
	            // Exactly one match opens its details straight away, and the list behind it is
	            // still refreshed.
	            if (counselorSearchList.size() == 1){
	            	Intent intent = new Intent(this, CounselorDetails.class);
					String guid = counselorSearchList.get(0).getIServGUID();
					intent.putExtra("counselorGuid", guid);
					startActivityForResult(intent, 0);
	            }
            }
            listView.setEnabled(true);
            counselorAdapter.notifyDataSetChanged();
        }
	}
	
	/**
	 * Row photo size is fixed in pixels on high- or low-resolution devices, otherwise 65 high by
	 * 50 wide scaled by density, e.g. 130 by 100 at density 2.0; the aspect ratio is not fixed.
	 */
	private ImageLoader.ImageConfig counselorSize = new ImageLoader.ImageConfig() {

		public boolean isFixAspect() { return false; }
		public int getHeight() {
			if (ApplicationController.isHighResolution)
				return 98;
			else if (ApplicationController.isLowResolution)
				return 49;
			return (int) (65 * ApplicationController.density);
		}

		public int getWidth() {
			if (ApplicationController.isHighResolution)
				return 75;
			else if (ApplicationController.isLowResolution)
				return 38;
			return (int) (50 * ApplicationController.density);
		}
	};

	@Override
	protected void onBackButtonPressed(View v) {
		// Back closes the list.
		finish();
	}

	/**
	 * Forward has no action on this screen.
	 */
	@Override
	protected void onForwardButtonPressed(View v) {

	} 
}
