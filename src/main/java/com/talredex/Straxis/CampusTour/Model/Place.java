/*
 * Holds a tour stop's display texts, media links and coordinates in decimal degrees, and turns the
 * position into the map API's integer microdegree point for pins. The string fields start as ""
 * rather than null, so a stop whose feed lacks a field still returns "" from its getter.
 */
package com.talredex.Straxis.CampusTour.Model;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A stop of a tour: what is shown about it and where it is.
 */
public class Place {

	private String name = "";
	private String description = "";
	private String imageLink = "";
	private String audioLink = "";
	private String videoLink = "";
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getAudioLink() {
		return audioLink;
	}

	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Scales degrees by a million and casts, which truncates toward zero: 12.3456789 becomes
	 * 12345678 and -0.0000019 becomes -1. GeoPoint takes only this integer form.
	 */
	public int getLatitude1E6() {
		return (int) (latitude * 1E6);
	}

	public int getLongitude1E6() {
		return (int) (longitude * 1E6);
	}

	public OverlayItem toOverlayItem() {
		return toOverlayItem(name, description);
	}

	/**
	 * title and snippet are used as given, so a caller can label the pin with text other than the
	 * stop's own name and description.
	 */
	public OverlayItem toOverlayItem(String title, String snippet) {
		return new OverlayItem(new GeoPoint(getLatitude1E6(), getLongitude1E6()), title, snippet);
	}
}
