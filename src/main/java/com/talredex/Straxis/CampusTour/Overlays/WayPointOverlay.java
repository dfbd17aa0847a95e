/*
 * On every draw, projects each waypoint to screen pixels and strokes one connected line through
 * them in list order, so the path follows the map as it is panned and zoomed.
 */
package com.talredex.Straxis.CampusTour.Overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * Draws the tour path: a line through the waypoints in order.
 */
public class WayPointOverlay extends Overlay {

	private List<GeoPoint> waypoints;
	private Paint paint = new Paint();

	public WayPointOverlay(List<GeoPoint> waypoints) {
		this.waypoints = waypoints;
		// The colour is opaque blue; setAlpha(120) then overrides its alpha (out of 255), so the
		// line is about half transparent and the map shows through.
		paint.setColor(0xFF0000FF);
		paint.setAlpha(120);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass is skipped so the line is drawn once per frame, and fewer than two
		// points make no segment.
		if (shadow || waypoints.size() < 2)
			return;
		Path path = new Path();
		Point point = new Point();
		for (int i = 0; i < waypoints.size(); i++) {
			mapView.getProjection().toPixels(waypoints.get(i), point);
			if (i == 0)
				path.moveTo(point.x, point.y);
			else
				path.lineTo(point.x, point.y);
		}
		canvas.drawPath(path, paint);
	}
}
