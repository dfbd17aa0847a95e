// Stands in for the Google Maps v1 add-on (com.google.android.maps), a renderer that can't be had here; it draws nothing of the world.
package com.google.android.maps;

import android.graphics.Canvas;

/** A layer of a MapView: drawn over the (blank) map in list order, and offered taps from the top down. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
