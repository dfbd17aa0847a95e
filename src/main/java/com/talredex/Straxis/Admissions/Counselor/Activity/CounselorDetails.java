/*
 * Shows one admissions counselor on a ViewFlipper with a large-photo face and a bio face that
 * holds name, title, email, phone, web link, profile photo and an HTML biography in a WebView.
 * onCreate resolves the counselor from the intent extras and the shared CounselorListHolder list,
 * fills the views, and makes the photo, bio and flip indicators all call flipView. flipView and
 * gridListener share the fromGrid flag and the flipper's current child to decide whether the
 * top-bar grid button flips back to the photo, closes the screen or is hidden. With accessibility
 * on, onCreate also builds explicit focus chains over only the fields it showed.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class CounselorDetails extends BaseFrameActivity {
    /**
     * flipView and gridListener read the id of its current child to know which face is showing.
     */
    private ViewFlipper         flipper;
    /**
     * Shared list from CounselorListHolder, scanned by GUID in onCreate.
     */
    private ArrayList<Counselor> counselors = null;
    /**
     * Starts as the parcelable extra and is replaced by the first list entry whose GUID matches;
     * if both sources give nothing it stays null and the screen closes.
     */
    private Counselor           counselor = null;
    /**
     * Taken from the counselorGuid extra and compared case-insensitively, so a null value matches
     * no entry.
     */
    private String              guid;
    private ImageLoader         imageLoader;
    private boolean 			fromGrid = false; //determines if the view was launched from the grid or the list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.admissions_counselor_counselordetails_main);

        // Shown by default here, then hidden a few lines down unless the fromGrid extra is true.
        gridButton.setVisibility(View.VISIBLE);
        gridButton.setContentDescription("Grid");
        gridButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bb.refreshView();
				}
			}});
        
        setActivityTitle(R.string.counselorheading);

        Bundle bundle = getIntent().getExtras();
        // The parcelable counselor is only a fallback for when the GUID scan below finds no match.
        counselor = bundle.getParcelable("counselor");
		guid = bundle.getString("counselorGuid");
        // fromGrid stays false when the extra is absent, as when the search list opens this screen
        // with only counselorGuid.
        if (bundle.containsKey("fromGrid")) fromGrid = bundle.getBoolean("fromGrid");
        if (!fromGrid) gridButton.setVisibility(View.GONE);
		
        imageLoader = new ImageLoader(this);
        counselors = CounselorListHolder.getInstance().getCounselors();

        // Linear scan where the first case-insensitive match wins, so with duplicate GUIDs the
        // earlier entry is shown.
        for (int i = 0; i < counselors.size(); i++){
			Counselor testCounselor = counselors.get(i);
			if (testCounselor.getIServGUID().equalsIgnoreCase(guid)) {
				counselor = testCounselor;
				break;
			}
		}

        if (counselor != null) {

        	// The phone line becomes the label resource, a space, then the number, e.g. phone
        	// "1234" gives "<label> 1234"; an empty phone stays empty so the row is hidden and
        	// left out of the focus flow.
        	StringBuilder phoneDisplay = new StringBuilder(counselor.getPhone());
        	if (phoneDisplay.length() > 0) phoneDisplay.insert(0, " ").insert(0, getResources().getString(R.string.counselorphone));
        	final String title = counselor.getTitle();
        	final String email = counselor.getEmail();
        	final String link = counselor.getLink();
        	String fullBio = counselor.getDetails();
        	
    		//set up viewflipper
    		flipper = (ViewFlipper) findViewById(R.id.admissions_counselordetails_main_flipper);
    		// These animations play on each showNext call made by flipView.
    		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_fade_in_center));
    		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.shrink_fade_out_center));
    		// All four views share flipListener, so tapping either face or either indicator
    		// toggles the flipper.
    		findViewById(R.id.admissions_counselordetails_main_bio).setOnClickListener(flipListener);
    		findViewById(R.id.admissions_counselordetails_main_flipIndicator2).setOnClickListener(flipListener);
    		findViewById(R.id.admissions_counselordetails_main_flipIndicator1).setOnClickListener(flipListener);
    		findViewById(R.id.admissions_counselordetails_main_photo).setOnClickListener(flipListener);
    		// The grid button gets its click action only on this path, when a counselor was found.
    		gridButton.setOnClickListener(gridListener);
    		
    		//set data on UI elements
            TextView counselorName = (TextView) findViewById(R.id.admissions_counselordetails_main_counselorName);
            TextView jobTitle = (TextView) findViewById(R.id.admissions_counselordetails_main_counselorTitle);
    		
    		TextView bioName = (TextView) findViewById(R.id.admissions_counselordetails_main_bioName);
    		TextView bioTitle = (TextView) findViewById(R.id.admissions_counselordetails_main_bioTitle);
    		ImageView bioEmail = (ImageView) findViewById(R.id.admissions_counselordetails_main_bioEmail);
    		TextView bioPhone = (TextView) findViewById(R.id.admissions_counselordetails_main_bioPhone);
    		TextView bioWeb = (TextView) findViewById(R.id.admissions_counselordetails_main_bioWeb);
    		
    		ImageView photoBig = (ImageView) findViewById(R.id.admissions_counselordetails_main_photoBig);
    		ImageView bioPhoto = (ImageView) findViewById(R.id.admissions_counselordetails_main_bioPhoto);
    		WebView wv = (WebView) findViewById(R.id.admissions_counselordetails_main_counselorBio);
    		// Sets UTF-8 as the default encoding; loadData below also passes utf-8 for the
    		// biography.
    		wv.getSettings().setDefaultTextEncodingName("utf-8");
    		       
    		counselorName.setText(counselor.getFullName());
    		bioName.setText(counselor.getFullName());
    		// An empty title hides both title views, and the focus flow and right-hand focus
    		// target below apply the same test.
    		if (title.length() > 0){
    			jobTitle.setText(title);
    			bioTitle.setText(title);
    		}
    		else {
    			jobTitle.setVisibility(View.GONE);
    			bioTitle.setVisibility(View.GONE);
    		}
    		// The email listener is attached either way, but a GONE view cannot be tapped, so an
    		// empty address never builds an intent.
    		if (email.length() == 0){
    			bioEmail.setVisibility(View.GONE);
    		}else{
    			bioEmail.setVisibility(View.VISIBLE);
            }
            //email icon launches an email client with the address specified
    		bioEmail.setOnClickListener(new View.OnClickListener(){
    	        @Override
    			public void onClick(View v){
    	            // ACTION_SEND with type message/rfc822 and a chooser lets the user pick a mail
    	            // app; the address is sent as a one-element EXTRA_EMAIL array.
    	            Intent intent = new Intent(Intent.ACTION_SEND);
    	            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
    	            intent.setType("message/rfc822");
    	            startActivity(Intent.createChooser(intent, getResources().getString(R.string.sendemail)));
    	        }
    		});
    		if (phoneDisplay.length() > 0) bioPhone.setText(phoneDisplay);
    		else bioPhone.setVisibility(View.GONE);
    		if (link.length() > 0) bioWeb.setText(link);
    		else bioWeb.setVisibility(View.GONE);
    			
    		wv.loadData(Utils.getWebString(fullBio), "text/html", "utf-8");
    		photoBig.setTag(counselor.getImgLarge());
    		bioPhoto.setTag(counselor.getImgProfile());
    		
    		//setup counselor photo images
    		imageLoader.displayImage(counselor.getImgLarge(), this, photoBig, null);
    		imageLoader.displayImage(counselor.getImgProfile(), this, bioPhoto, null);

    		if (ApplicationController.isAccessibilityEnabled()) {
    	        //set up focus chains
    			findViewById(R.id.admissions_counselordetails_main_photoBig).setNextFocusUpId(R.id.common_topbar_gridbutton);
    			findViewById(R.id.common_topbar_gridbutton).setNextFocusDownId(R.id.admissions_counselordetails_main_photoBig);

    			Utils.enableFocusToItems((ViewGroup) findViewById(R.id.admissions_counselordetails_main_photo));
    			
    			// Focus order for the bio face is grid button, flip indicator, photo and name,
    			// then only the optional fields that were shown; e.g. no title and no link gives
    			// grid, indicator, photo, name, email, phone.
    			ArrayList<Integer> flowIds = new ArrayList<Integer>();
    			flowIds.add(R.id.common_topbar_gridbutton);
    			flowIds.add(R.id.admissions_counselordetails_main_flipIndicator2);
    			flowIds.add(R.id.admissions_counselordetails_main_bioPhoto);
    			flowIds.add(R.id.admissions_counselordetails_main_bioName);
    			if (title.length() > 0) flowIds.add(R.id.admissions_counselordetails_main_bioTitle);
    	    	if (email.length() > 0) flowIds.add(R.id.admissions_counselordetails_main_bioEmail);
    	    	if (phoneDisplay.length() > 0) flowIds.add(R.id.admissions_counselordetails_main_bioPhone);
    	    	if (link.length() > 0) flowIds.add(R.id.admissions_counselordetails_main_bioWeb);

    			// Copied into an int[] for Utils.enableFocusToItems; the list always has the four
    			// fixed ids, so the last index used below is valid.
    			int[] flowIdArray = new int[flowIds.size()];
    			int i = 0; for (int id : flowIds) flowIdArray[i++] = id;
    			Utils.enableFocusToItems((ViewGroup) findViewById(R.id.admissions_counselordetails_main_bio), true, flowIdArray);
    
    			// The right-hand focus target is the job title when one is shown, otherwise the
    			// name.
    			setFocusFlowRightToBB((title.length() > 0) ? jobTitle : counselorName);
    			// The WebView's up and left focus go to the last field in the flow, e.g. bioName
    			// when no optional field is shown.
    			wv.setNextFocusUpId(flowIdArray[flowIds.size()-1]);
    			wv.setNextFocusLeftId(flowIdArray[flowIds.size()-1]);
    			setFocusFlowRightToBB(wv);

    		}
		} else {
			// Reached when neither the GUID scan nor the parcelable extra supplied a counselor.
			Toast.makeText(this, "Counselor not found", Toast.LENGTH_LONG).show();
			finish();
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /*click listener for grid button
     * If on profile do a view flip. Otherwise, if launched from the grid, return to it
     */
    private View.OnClickListener gridListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The id test depends on the bio face's root view carrying
			// admissions_counselordetails_main_bio; finish returns to whichever screen started
			// this one.
			if (flipper.getCurrentView().getId() == R.id.admissions_counselordetails_main_bio) flipView();
			else if (fromGrid) finish();
		}    	
    };
  
    /*click listener for the photo, profile and flip indicators
     * calls the actual flip view
     */
    private View.OnClickListener flipListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			flipView();
		}    	
    };
    
    //Flip the view between counselor image and counselor profile
	private void flipView(){
		// showNext moves to the following child, wrapping after the last.
		flipper.showNext();
		// On the bio face or the flipIndicator2 child, the grid button becomes a photo icon
		// labelled Profile that flips back through gridListener; on any other child it reverts to
		// the grid icon when fromGrid and is hidden otherwise.
		if (flipper.getCurrentView().getId() == R.id.admissions_counselordetails_main_bio || flipper.getCurrentView().getId() == R.id.admissions_counselordetails_main_flipIndicator2) {
			gridButton.setImageDrawable(getResources().getDrawable(R.drawable.bigphotoicon));
			gridButton.setContentDescription("Profile");
			gridButton.setVisibility(View.VISIBLE);
		} else {
			if (fromGrid) {
				gridButton.setImageDrawable(getResources().getDrawable(R.drawable.groupphotoicon));
				gridButton.setContentDescription("Grid");
				gridButton.setVisibility(View.VISIBLE);
			} else {
				gridButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
    protected void onBackButtonPressed(View v) {
        // Back always closes the screen, whichever face is showing.
        finish();
    }

    /**
     * Forward has no action on this screen.
     */
    @Override
    protected void onForwardButtonPressed(View v) {}
}
