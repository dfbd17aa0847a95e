/*
 * Holds a station's readings as eight text fields with plain getters and setters. Every value is a
 * string, so units and number formats pass through unchanged, and any parsing is left to the code
 * that displays them.
 */
package com.talredex.Straxis.Weather.Model;

/**
 * Current conditions of one weather station. Values are kept as the feed gives them; an
 * element the feed leaves out stays "" (shown as not available).
 */
public class Station {

	private String city = "";
	private String temperature = "";
	private String relativeHumidity = "";
	private String dewpoint = "";
	private String windSpeed = "";
	private String skyImage = "";
	private String heatIndex = "";
	private String windChill = "";

	public String getCity() {
		return city;
	}

	/**
	 * Setters store what they are given without checks. Passing null replaces the "" default, so a
	 * getter can then return null.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getRelativeHumidity() {
		return relativeHumidity;
	}

	public void setRelativeHumidity(String relativeHumidity) {
		this.relativeHumidity = relativeHumidity;
	}

	public String getDewpoint() {
		return dewpoint;
	}

	public void setDewpoint(String dewpoint) {
		this.dewpoint = dewpoint;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getSkyImage() {
		return skyImage;
	}

	public void setSkyImage(String skyImage) {
		this.skyImage = skyImage;
	}

	public String getHeatIndex() {
		return heatIndex;
	}

	public void setHeatIndex(String heatIndex) {
		this.heatIndex = heatIndex;
	}

	public String getWindChill() {
		return windChill;
	}

	public void setWindChill(String windChill) {
		this.windChill = windChill;
	}
}
