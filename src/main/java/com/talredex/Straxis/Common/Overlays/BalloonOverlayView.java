package com.talredex.Straxis.Common.Overlays;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

/**
 * A view representing a MapView marker information balloon.
 * 
 * @see BalloonItemizedOverlay
 */
public class BalloonOverlayView extends FrameLayout {
	/** The view containing the details part of the view */
	private LinearLayout innerLayout;
	/** The title view */
	private TextView title;

	private ApplicationController controller;
	private LinearLayout holder;

	/**
	 * Create a new BalloonOverlayView.
	 * 
	 * @param context
	 *            - The activity context.
	 * @param balloonBottomOffset
	 *            - The offset of the overlay map marker from the bottom of the
	 *            MapView.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// The cast requires the application object to be an ApplicationController.
		controller = (ApplicationController) context.getApplicationContext();
		// Fixed side padding; the bottom offset lifts the balloon above the marker
		setPadding(10, 0, 10, balloonBottomOffset);
		innerLayout = new LinearLayout(context);
		innerLayout.setVisibility(View.VISIBLE);
		// Inflate the layout and get references to its children
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With innerLayout as the root, the inflated views are attached to it and innerLayout is
		// returned, so the lookups below search its children.
		View v = inflater.inflate(R.layout.common_overlays_balloonoverlayview, innerLayout);
		holder = (LinearLayout) v.findViewById(R.id.common_overlays_balloon_inner_layout);
		// Focus links are set only when accessibility is on. Left and right point back at the
		// holder, which keeps focus from leaving sideways.
		if (ApplicationController.isAccessibilityEnabled()) {
			holder.setNextFocusLeftId(R.id.common_overlays_balloon_inner_layout);
			holder.setNextFocusRightId(R.id.common_overlays_balloon_inner_layout);
			// For module ids other than these three, no up-focus target is set.
			if (controller.getCurrentModuleId() == 7
			        || controller.getCurrentModuleId() == 23) {
				holder.setNextFocusUpId(R.id.xcampusmap_header_map_view);
			} else if (controller.getCurrentModuleId() == 19) {
				holder.setNextFocusUpId(R.id.campustour_map_mapicon);
			}
			// primary_ui is compared ignoring case; useContact must be exactly "true".
			if (getResources().getString(R.string.primary_ui).equalsIgnoreCase("coverflow")) {
				if (getResources().getString(R.string.useContact).equals("true")) {
					holder.setNextFocusDownId(R.id.bottombar_contact_icon);
				} else {
					holder.setNextFocusDownId(R.id.bottombar_chant_icon);
				}
			} else {
				holder.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			}
			Utils.enableFocus(context, holder);
		}

		title = (TextView) v.findViewById(R.id.common_overlays_balloon_item_title);
		ImageView closeImg = (ImageView) v.findViewById(R.id.common_overlays_close_img_button);
		closeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Close hides only the inner layout. setData makes it visible again on the next
				// tap.
				BalloonOverlayView.this.innerLayout.setVisibility(View.GONE);
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(innerLayout, params);
	}

	/**
	 * Sets the view data from a given overlay item.
	 * 
	 * @param item
	 *            - The overlay item containing the relevant view data (title).
	 */
	public void setData(OverlayItem item) {
		innerLayout.setVisibility(View.VISIBLE);
		// A null title hides the text view; an empty title still shows it.
		if (item.getTitle() != null) {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}
	}
}
