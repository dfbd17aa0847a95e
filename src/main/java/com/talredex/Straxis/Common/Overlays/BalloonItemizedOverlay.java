package com.talredex.Straxis.Common.Overlays;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.talredex.Straxis.R;

import java.util.List;

/**
 * A class extending ItemizedOverlay which shows a "balloon" over the marker
 * when it is tapped.
 * 
 * This class works in cooperation with the BalloonOverlayView class; both are
 * closely coupled.
 * 
 * @param <Item>
 */
public abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> {


	/**
	 * The MapView this overlay places its balloon on; the balloon is added to it as a child view
	 * on the first tap only.
	 */
	private MapView mapView;
	private BalloonOverlayView balloonView;
	private View balloonlayout, clickRegion;
	private int viewOffset;
	final MapController mc;
	/**
	 * Stays 0 until the first tap, so it does not by itself show that a balloon has been opened.
	 */
	private int currentActiveIndex = 0;

	/**
	 * Create a new BalloonItemizedOverlay
	 * 
	 * @param defaultMarker
	 *            - A bounded Drawable to be drawn on the map for each item in
	 *            the overlay.
	 * @param mapView
	 *            - The view on which the balloon will be displayed.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		viewOffset = 0;
		mc = mapView.getController();
	}

	/**
	 * Set the vertical distance between the marker and the bottom of the
	 * BalloonOverlayView.
	 * 
	 * @param pixels
	 */
	public void setBalloonBottomOffset(int pixels) {
		viewOffset = pixels;
	}

	/**
	 * Override this method to handle a "tap" on a balloon. By default, does
	 * nothing and returns false.
	 * 
	 * @param index
	 *            - The index of the item overlay that was tapped.
	 */
	protected boolean onBalloonTap(int index) {
		return false;
	}

	protected boolean onARTap(int index) {
		return false;
	}

	/**
	 * Return the currently active balloon index
	 * 
	 * @return {@link #currentActiveIndex}
	 */
	public int getCurrentActiveIndex() {
		return this.currentActiveIndex;
	}

	@Override
	protected final boolean onTap(int index) {
		boolean isRecycled;

		GeoPoint point = this.createItem(index).getPoint();
		// The balloon view and its child references are built once, on the first tap. Later taps
		// reuse the same view and only move it and refill it.
		if (balloonView == null) {
			balloonView = new BalloonOverlayView(mapView.getContext(), viewOffset);
			balloonlayout = balloonView.findViewById(R.id.common_overlays_balloon_inner_layout);
			clickRegion = balloonView.findViewById(R.id.common_overlays_close_img_button);
			isRecycled = false;
		} else {
			isRecycled = true;
		}

		// Kept hidden while its data, listeners and position change, then shown again below.
		balloonView.setVisibility(View.GONE);

		List<Overlay> mapOverlays = mapView.getOverlays();
		// Only one balloon shows across all balloon overlays on the map, so tapping here closes
		// the others.
		if (mapOverlays.size() > 1) {
			hideOtherBalloons(mapOverlays);
		}

		balloonView.setData(createItem(index));

		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, point,
		        MapView.LayoutParams.BOTTOM_CENTER);
		// MODE_MAP pins the balloon to the geo point, so it pans with the map. BOTTOM_CENTER puts
		// its bottom edge centred on the marker.
		params.mode = MapView.LayoutParams.MODE_MAP;

		setBalloonTouchListener(index);
		setBalloonClickListener(index);

		balloonView.setVisibility(View.VISIBLE);

		// A reused view already has the MapView as its parent, so it is moved with new layout
		// params. Adding it a second time would throw.
		if (isRecycled) {
			balloonView.setLayoutParams(params);
		} else {
			mapView.addView(balloonView, params);
		}

		// The map recentres on the tapped point before the index is recorded.
		mc.animateTo(point);
		this.currentActiveIndex = index;
		return true;
	}

	/**
	 * Hides this overlay's balloon view and removes its click listener.
	 */
	protected void hideBalloon() {
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
		if (balloonlayout != null) {
			balloonlayout.setOnClickListener(null);
		}
	}

	protected void hideButton() {
		if (clickRegion != null) {
			clickRegion.setVisibility(View.GONE);
		}
		balloonlayout.setOnClickListener(null);
	}

	/**
	 * Hides the balloon view for any other BalloonItemizedOverlay instances
	 * that might be present on the MapView.
	 * 
	 * @param overlays
	 *            - list of overlays (including this) on the MapView.
	 */
	private void hideOtherBalloons(List<Overlay> overlays) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
	}

	/**
	 * getDeclaredMethod only looks at the concrete class itself. An onBalloonTap override in an
	 * intermediate superclass does not count, and then no touch listener is attached.
	 */
	private void setBalloonTouchListener(final int thisIndex) {
		try {
			/**
			 * The listener code only works if the onBalloonTap method has been
			 * overridden.
			 */
			this.getClass().getDeclaredMethod("onBalloonTap", int.class);
			clickRegion.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					boolean touchConsumed = false;
					// Assumes the close region sits two levels below a view that contains the
					// balloon's main layout.
					View parent = (View) v.getParent().getParent();
					View parentLl = parent.findViewById(R.id.common_overlays_balloon_main_layout);
					Drawable bg = parentLl.getBackground();

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// setState returns true only when the drawable's look changed, so a redraw
						// is asked for only then.
						if (bg.setState(new int[] { android.R.attr.state_pressed })) {
							bg.invalidateSelf();
						}
						// ACTION_DOWN must be consumed, or the matching ACTION_UP never reaches
						// this listener.
						touchConsumed = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (bg.setState(new int[] {})) {
							bg.invalidateSelf();
						}
						onBalloonTap(thisIndex);
						touchConsumed = true;
					}
					return touchConsumed;
				}

			});
		} catch (SecurityException ex) {
			Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection SecurityException");
		} catch (NoSuchMethodException ex) {
			/*
			 * method not overridden - do nothing
			 */
		}
	}

	private void setBalloonClickListener(final int thisIndex) {

		// Replaced on every tap so the callback gets the current index. Unlike the touch listener,
		// it is always set.
		balloonlayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBalloonTap(thisIndex);
			}

		});

	}

}
