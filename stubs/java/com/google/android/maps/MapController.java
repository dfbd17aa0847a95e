// Stands in for the Google Maps v1 add-on (com.google.android.maps), a renderer that can't be had here; it draws nothing of the world.
package com.google.android.maps;

/** Moves the centre and zoom of its MapView; moves are immediate (no animation). */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public void setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
	}

	public void zoomIn() {
		setZoom(mapView.getZoomLevel() + 1);
	}

	public void zoomOut() {
		setZoom(mapView.getZoomLevel() - 1);
	}

	/** Picks the closest zoom at which the spans, around the current centre, fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		GeoPoint c = mapView.getMapCenter();
		int width = mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
		int height = mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (MapView.pixelX(c.getLongitudeE6() + lonSpanE6 / 2, zoom) - MapView.pixelX(c.getLongitudeE6() - lonSpanE6 / 2, zoom) > width
				|| MapView.pixelY(c.getLatitudeE6() - latSpanE6 / 2, zoom) - MapView.pixelY(c.getLatitudeE6() + latSpanE6 / 2, zoom) > height)) {
			zoom--;
		}
		setZoom(zoom);
	}
}
