/*
 * Shows one building's name, image, address and description, all taken from the launching intent's
 * extras. onCreate fills the views and, when accessibility is on, chooses which view the focus
 * flow starts from. Leaving by the hardware back key or the on-screen back button returns the feed
 * URL, campus id, building id and title to the caller as an OK result and finishes. The address
 * block and the description block are only made visible when their extras carry text.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

/**
 * This class will display the details of the searched building.
 */
public class CampusMapDetail extends BaseFrameActivity {
	/**
	 * These four values are read in onCreate only so they can be handed back in the result when
	 * the screen closes.
	 */
	private String urlMapFeed;
	private String currentCampusId;
	private String currentBuildingId;
	private String strTitle;
	private Parcelable mapFeed; 
	
	/** Code for the Building Image Size */
	private ImageLoader.ImageConfig buildingSize = new ImageLoader.ImageConfig() {
		@Override
		public int getWidth() {
			// Image size in pixels: 90 on high-resolution screens, 45 on low-resolution ones,
			// otherwise density times 60, e.g. 1.5 × 60 = 90.
			if (ApplicationController.isHighResolution) {
				return (90);
			}else{
				if (ApplicationController.isLowResolution) {
					return (45);
				}else{
			return (int) (ApplicationController.density * 60);
				}
			}
		}

		@Override
		public int getHeight() {
			if (ApplicationController.isHighResolution) {
				return (90);
			}else {
				if (ApplicationController.isLowResolution) {
					return (45);
				}else{
			return (int) (ApplicationController.density * 60);
				}
			}
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}

	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xcampusmap_campusmapdetails_main);
		mapFeed = getIntent().getParcelableExtra("mapFeed");
		urlMapFeed = getIntent().getStringExtra("Url");
		currentCampusId = getIntent().getStringExtra("CampusID");
		currentBuildingId = getIntent().getStringExtra("BuidingID");
		strTitle = getIntent().getStringExtra("Title");
		
		// declaring all the components
		TextView nameofBuilding = (TextView) inflatedView
		.findViewById(R.id.xcampusmap_details_displayname);
		
		nameofBuilding.setText(getIntent().getStringExtra("name"));
		ImageLoader imageLoader = new ImageLoader(this);
		ImageView buildIcon = (ImageView) inflatedView
				.findViewById(R.id.xcampusmap_details_image);
		// Tagging the view with the URL lets the image be matched to the view it was requested
		// for.
		buildIcon.setTag(getIntent().getStringExtra("imgURL"));
		imageLoader.displayImage(getIntent().getStringExtra("imgURL"), this,
				buildIcon, buildingSize);
		
		RelativeLayout addressLayout = (RelativeLayout) inflatedView
				.findViewById(R.id.xcampusmap_details_addresslayout);
		RelativeLayout addLayout = (RelativeLayout) inflatedView
				.findViewById(R.id.xcampusmap_details_addLayout);
		TextView address1 = (TextView) inflatedView
				.findViewById(R.id.xcampusmap_details_displayaddress);
		TextView address2 = (TextView) inflatedView
				.findViewById(R.id.xcampusmap_details_displayaddress1);
		TextView address3 = (TextView) inflatedView
				.findViewById(R.id.xcampusmap_details_displayaddress2);
		// The block is shown when any one of address1, address2, city, state or zip is non-null
		// and non-empty; with all five empty it keeps its layout default.
		if ((getIntent().getStringExtra("address1") != null
				&& getIntent().getStringExtra("address1").length() > 0)
				|| (getIntent().getStringExtra("address2") != null
						&& getIntent().getStringExtra("address2").length() > 0)
				|| (getIntent().getStringExtra("city") != null && getIntent()
						.getStringExtra("city").length() > 0)
				|| (getIntent().getStringExtra("state") != null && getIntent()
						.getStringExtra("state").length() > 0)
				|| (getIntent().getStringExtra("zip") != null && getIntent()
						.getStringExtra("zip").length() > 0)) {
			addressLayout.setVisibility(View.VISIBLE);
			// hasExtra only checks that the key is present, so an empty address1 still takes this
			// branch and leaves line one blank.
			if (getIntent().hasExtra("address1")) {
				address1.setVisibility(View.VISIBLE);
				address1.setText(getIntent().getStringExtra("address1"));
				if (getIntent().hasExtra("address2")) {
					address2.setVisibility(View.VISIBLE);
					address2.setText(getIntent().getStringExtra("address2"));
				}
				address3.setVisibility(View.VISIBLE);
				// extraOrEmpty turns a missing part into "", so city "Springfield" alone gives
				// "Springfield  " with two trailing spaces.
				address3.setText(extraOrEmpty("city") + " "
						+ extraOrEmpty("state") + " "
						+ extraOrEmpty("zip"));
			} else {
				// Without address1, line one carries the city, state and zip line instead, and
				// address2 is not shown.
				address1.setVisibility(View.VISIBLE);
				address1.setText(extraOrEmpty("city") + " "
						+ extraOrEmpty("state") + " "
						+ extraOrEmpty("zip"));
			}

		}
		LinearLayout descriptionLayout = (LinearLayout) inflatedView
				.findViewById(R.id.xcampusmap_details_descriptionlayout);
		TextView descriptionText = (TextView) inflatedView
				.findViewById(R.id.xcampusmap_details_displaydescription);
		// A present but null description leaves the description block in its layout default.
		if (getIntent().hasExtra("description")) {
			if (getIntent().getStringExtra("description") != null) {
				descriptionLayout.setVisibility(View.VISIBLE);
				descriptionText.setText(getIntent().getStringExtra(
						"description"));
			}
		}
		setActivityTitle(R.string.detailsHeading);
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocus(context, nameofBuilding);
			Utils.enableFocus(context, addLayout);
			Utils.enableFocus(context, descriptionText);

			// The view passed to setFocusFlowRightToBB is the last visible block: the description
			// if there is one, else the address when any address field has text, else the building
			// name.
			if (getIntent().hasExtra("description") && getIntent().getStringExtra("description") != null ) {
				Utils.enableFocus(context, descriptionText);
				setFocusFlowRightToBB(descriptionText,
						R.id.xcampusmap_details_displaydescription);

			} else {
				if ((getIntent().getStringExtra("address1") != null
						&& getIntent().getStringExtra("address1").length() > 0)
						|| (getIntent().getStringExtra("address2") != null
								&& getIntent().getStringExtra("address2")
										.length() > 0)
						|| (getIntent().getStringExtra("city") != null && getIntent()
								.getStringExtra("city").length() > 0)
						|| (getIntent().getStringExtra("state") != null && getIntent()
								.getStringExtra("state").length() > 0)
						|| (getIntent().getStringExtra("zip") != null && getIntent()
								.getStringExtra("zip").length() > 0)) {
					setFocusFlowRightToBB(addLayout,
							R.id.xcampusmap_details_addLayout);
				} else {
					setFocusFlowRightToBB(nameofBuilding,
							R.id.xcampusmap_details_displayname);
	
				}
			}
		}
	}

	/**
	 * Returns the string extra for key, with "" in place of null so it can be concatenated without
	 * printing "null".
	 */
	private String extraOrEmpty(String key) {
		String value = getIntent().getStringExtra(key);
		return value != null ? value : "";
	}

	/**
	 * For the back key the result is set and the activity finished, but the event still goes on to
	 * the superclass, whose return value is used.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent campusMap = new Intent(this, CampusMap.class);
			campusMap.putExtra("Url", urlMapFeed);
			campusMap.putExtra("CampusID", currentCampusId);
			// Keys match those read in onCreate, so the same values go back unchanged.
			campusMap.putExtra("BuidingID", currentBuildingId);
			campusMap.putExtra("Title", strTitle);
			setResult(RESULT_OK, campusMap);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onForwardButtonPressed(View viewMain) {}
	
	@Override
	protected void onBackButtonPressed(View viewMain) {
		Intent campusMap = new Intent(this, CampusMap.class);
		campusMap.putExtra("Url", urlMapFeed);
		campusMap.putExtra("CampusID", currentCampusId);
		campusMap.putExtra("BuidingID", currentBuildingId);
		campusMap.putExtra("Title", strTitle);
		setResult(RESULT_OK, campusMap);
		finish();
		
	}

}
