package com.talredex.Straxis.Common.Overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Pins that open a balloon with the item's title. A tap on the balloon is passed on to the
 * OverlayTapListener with the item's index.
 */
public class BubbleBalloonItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Drawable marker;
	private OverlayTapListener listener;
	private boolean isButtonRemoved = false;

	public BubbleBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView,
			OverlayTapListener listener) {
		super(boundCenterBottom(defaultMarker), mapView);
		this.marker = defaultMarker;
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

	/**
	 * Draws a pin only where no plain pin layer of the map already has one, so that the pins of
	 * those layers (the tour's start and end pins, say) are not covered by this layer's marker.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point pt = new Point();
		for (OverlayItem item : overlays) {
			if (isPinnedElsewhere(item.getPoint(), mapView))
				continue;
			mapView.getProjection().toPixels(item.getPoint(), pt);
			canvas.save();
			canvas.translate(pt.x, pt.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	private boolean isPinnedElsewhere(GeoPoint point, MapView mapView) {
		for (Overlay overlay : mapView.getOverlays()) {
			if (!(overlay instanceof ItemizedOverlay) || overlay instanceof BalloonItemizedOverlay)
				continue;
			ItemizedOverlay<?> layer = (ItemizedOverlay<?>) overlay;
			for (int i = 0; i < layer.size(); i++) {
				GeoPoint other = layer.getItem(i).getPoint();
				if (other.getLatitudeE6() == point.getLatitudeE6() && other.getLongitudeE6() == point.getLongitudeE6())
					return true;
			}
		}
		return false;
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
