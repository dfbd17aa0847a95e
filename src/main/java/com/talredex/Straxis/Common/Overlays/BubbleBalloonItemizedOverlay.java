package com.talredex.Straxis.Common.Overlays;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Pins that open a balloon with the item's title. A tap on the balloon is passed on to the
 * OverlayTapListener with the item's index.
 */
public class BubbleBalloonItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private OverlayTapListener listener;
	private boolean isButtonRemoved = false;

	public BubbleBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView,
			OverlayTapListener listener) {
		super(boundCenterBottom(defaultMarker), mapView);
		this.listener = listener;
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	/**
	 * Opens the balloon of the item at index, as a tap on its pin would.
	 */
	public void setTap(int index) {
		onTap(index);
	}

	/**
	 * Takes the details button off the open balloon; its balloon taps are no longer passed on.
	 */
	public void removeButton() {
		isButtonRemoved = true;
		hideButton();
	}

	public int getIndex(OverlayItem item) {
		return overlays.indexOf(item);
	}

	// Declared here so that BalloonItemizedOverlay attaches its touch listener (it looks only at
	// this class's own methods).
	@Override
	protected boolean onBalloonTap(int index) {
		if (isButtonRemoved)
			return false;
		listener.onTap(index, false);
		return true;
	}

}
