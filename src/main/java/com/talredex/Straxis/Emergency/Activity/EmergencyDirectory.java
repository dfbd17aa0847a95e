/*
 * Shows a list of emergency contacts from the directory feed and opens the phone dialer with a
 * contact's first number when its row is tapped. onResume calls retreiveFeed, which either reuses
 * data the feed parser already holds or starts a gzip download that reports back through
 * onFeedRetrevied. That callback shows dialog 0 for an empty result, dialog 1 for a non-OK status,
 * and otherwise calls setList. setList asks CustomAdapter for every row, a title header at
 * position 0 followed by one row per contact, and stacks them in a vertical LinearLayout, so the
 * row tagged i maps to contact i-1.
 */
package com.talredex.Straxis.Emergency.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.Straxis.Directory.Parser.DirectoryFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmergencyDirectory extends BaseFrameActivity implements OnFeedRetreivedListener {	
	private LinearLayout menuLayoutContainer;
	private DirectoryFeedParser feedParser;
	private DownloadOrRetreiveTask downloadTask;	
	private String subtitle = null;
	private LinearLayout listLayout;
	
	/**
	 * The parser is created along with the activity and keeps its data across onResume calls, so
	 * returning to the screen can skip the download.
	 */
	public EmergencyDirectory() {
		feedParser = new DirectoryFeedParser();						
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
						
		setContentPane(R.layout.emergency_emergencydirectory_main);
		setActivityTitle(R.string.emergencyheading);
		subtitle = getIntent().getStringExtra("Title");		
		
		menuLayoutContainer = (LinearLayout) findViewById(R.id.emergency_directory_main_top_layout_container);								
	}
	
	protected void onResume() {
		super.onResume();
		
		retreiveFeed();
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		
		// Reused data goes through the same callback as a finished download, so both paths end in
		// the same status and empty-list handling.
		if(feedParser.getData() != null && !feedParser.getData().isEmpty()) {			
			onFeedRetrevied(HttpURLConnection.HTTP_OK);										
		} else {
			List<Contact> result = null;
			
			// setup post values
			NameValuePair nameValuePair = new BasicNameValuePair("mid", "26");
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(nameValuePair);
		
			// build url
			String strURL = Utils.buildFeedUrl(this, R.string.directoryFeed, nameValuePairs);

			// service the feed
			downloadTask = new DownloadOrRetreiveTask(this, "EmergencyDirectory", null, strURL, feedParser, false, this);
			// The task is kept in a field so onDestroy can cancel it; its results are read back
			// from feedParser once onFeedRetrevied is called.
			downloadTask.setGzipMode(true);
			downloadTask.execute();									
		}				
	}
	
	protected void setList() {		
		// Clearing first keeps each onResume from stacking another copy of the list below the
		// previous one.
		menuLayoutContainer.removeAllViews();
		
		// 10dp in pixels, e.g. 20 at a density of 2.0, used as padding on the left, top and right
		// only.
		int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 10, getResources().getDisplayMetrics());
		
		listLayout = new LinearLayout(this);
		listLayout.setId(R.id.emergency_directory_list);        			            
		listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(DIP_10, DIP_10, DIP_10, 0);
        
		CustomAdapter custAdapter = new CustomAdapter(this, feedParser.getData());
		
        // Rows are built straight from the adapter without a ListView, and passing null as
        // convertView makes getView inflate a new view for each position. The header at position 0
        // is not enabled, so it is added without a click listener.
        for (int i = 0; i < custAdapter.getCount(); i++) {
            View view = custAdapter.getView(i, null, null);
            view.setTag(i);
            if (!custAdapter.isEnabled(i)) {
                listLayout.addView(view);
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// The tag minus one skips the header: the row tagged 3 dials contacts index 2,
					// and only that contact's first phone number is used.
					intent.setData(Uri.parse("tel:" + feedParser.getData().get((Integer) v.getTag()-1).getPhones().get(0).getNumber()));
					startActivityForResult(intent, 0);
					addTrackEvent("Emergency", "Selected Emergency Number", feedParser.getData().get((Integer) v.getTag()-1).getFullName(), 0);
				}
			});
            listLayout.addView(view);						
		}
        menuLayoutContainer.addView(listLayout);							
		
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {   				
		// An OK status with no contacts shows dialog 0, any other status shows dialog 1, and the
		// progress bar is hidden in both cases because setList is not reached.
		if(statusCode == HttpURLConnection.HTTP_OK){
			if(feedParser.getData().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else {
				setList();				
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
	
	/**
	 * Confirming the no-data dialog retries, either reusing parsed data or downloading again.
	 */
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null){
			downloadTask.cancel(true);
		}		
	}
	
	protected void onBackButtonPressed(View v) {
		finish();
	}

	protected void onForwardButtonPressed(View v) {
	}
	
	/**
	 * Presents the contacts behind one header row, so adapter position p holds contact p-1 for
	 * every p of at least 1.
	 */
	private class CustomAdapter extends BaseAdapter {	        	    
	    private static final int TYPE_HEADER = 0;
	    private static final int TYPE_ITEM = 1;
	    
	    private Activity context;
		private List<Contact> contacts;
			        			        			        		    			        			       
	    private CustomAdapter(Context context, List<Contact> contacts) {	        			    		  
	    	this.contacts = contacts;
	    	this.context = (Activity) context;
	    }
		
		@Override
		public int getCount() {
			// One extra position for the header, so three contacts give a count of 4.
			return contacts.size()+1;
		}

	    @Override	        						
	    public int getViewTypeCount() {	        			
	        return 2;
	    }

	    @Override
	    public int getItemViewType(int position) {	        		    
	        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
	    }
	     
	    @Override
	    public Object getItem(int position) {	        		    
	        return (position == 0) ? null : contacts.get(position-1);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	        	    
	    @Override
	    public boolean isEnabled(int position) {	        	        		    		    
	        // Only the header row is disabled, which setList relies on to leave it without a click
	        // handler.
	        return (position != 0) ? true : false;
	    }
	    	    
	    
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	       	    
			TextView tvTitle;
			TextView tvNumber;
			LayoutInflater inflater;
			    	    
	        switch(getItemViewType(position)) {
	        	case TYPE_HEADER:
	        		if (convertView == null || ((Integer) convertView.getTag()).intValue() != TYPE_HEADER) {
	        			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        			convertView = inflater.inflate(R.layout.emergency_common_innerheader_row, null);
	        		}
	        			       	        		
	        		tvTitle = (TextView) convertView.findViewById(R.id.emergency_common_tvTitle);
	        		// The header shows the Title extra, or "Important Numbers" when that extra is
	        		// missing or empty.
	        		if(subtitle != null && !subtitle.equals("")) {	        			        				 				
	        			tvTitle.setText(subtitle);
	        		} else {
	        			tvTitle.setText("Important Numbers");
	        		}	

				    Utils.enableFocus(this.context, tvTitle);
	        		// The view type is stored in the tag and is read back when a view is offered
	        		// for reuse.
	        		convertView.setTag(TYPE_HEADER);
	        		break;
	        		
	        	case TYPE_ITEM:	        		            				
	        		if (convertView == null || ((Integer) convertView.getTag()).intValue() != TYPE_HEADER) {
	        			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        			convertView = inflater.inflate(R.layout.emergency_emergencydirectory_row, null);	        			
	        		}
	        		convertView.setTag(TYPE_ITEM);       
	        		
	        		// The last position is the final contact, e.g. position 3 when the count is 4;
	        		// it gets the bottom-row background and hands focus on to the bottom bar,
	        		// while the other contacts get the middle-row background.
	        		if(position == getCount() - 1) {
	        			convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.emergency_inner_bottomrow));
	        			setFocusFlowToBB(convertView);
	        		} else {
	        			convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.emergency_inner_middlerow));
	        		}
	        					        			        			        				        			
	        			        		
					tvTitle = (TextView) convertView.findViewById(R.id.emergency_directory_row_tvTitle);
	        		Contact contact =(Contact)getItem(position);
	        		tvTitle.setText(contact.getFullName());
					
					tvNumber = (TextView) convertView.findViewById(R.id.emergency_directory_row_tvNumber);
					// A non-empty job title is put in front of the first number, e.g. Security -
					// followed by the number; otherwise only the number is shown.
					if(contact.getJobTitle() != null && contact.getJobTitle().length() > 0){
						tvNumber.setText(contact.getJobTitle() + " - " + contact.getPhones().get(0).getNumber());
					}else{
						tvNumber.setText(contact.getPhones().get(0).getNumber());
					}
					
					final RelativeLayout wrapper = (RelativeLayout) convertView.findViewById(R.id.emergency_directory_row_mainlayout);
					final RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.emergency_directory_row_container);		
	        		Utils.enableFocus(this.context, wrapper);	        				
		        	// Focus on the wrapper swaps the inner container's background between the
		        	// focus selector and a transparent one, which marks the focused row.
		        	wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener() {			        		
						public void onFocusChange(View v, boolean hasFocus) {					          
							if (hasFocus){
								container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_background_focus));
							} else {
								container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
							}
						}
					});	
	        		break;
	        }
	        
	        return ((BaseActivity)context).getCustomRow(context, convertView);
		}
	}
}
