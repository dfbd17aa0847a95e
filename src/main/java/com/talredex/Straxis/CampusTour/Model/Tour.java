package com.talredex.Straxis.CampusTour.Model;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

/**
 * A tour: its places in visiting order and the points of the path between them.
 */
public class Tour {

	private ArrayList<Place> placeList = new ArrayList<Place>();
	private ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();

	public ArrayList<Place> getPlaceList() {
		return placeList;
	}

	public void addPlace(Place place) {
		placeList.add(place);
	}

	public ArrayList<GeoPoint> getWaypoints() {
		return waypoints;
	}

	public void addWaypoint(GeoPoint waypoint) {
		waypoints.add(waypoint);
	}
}
