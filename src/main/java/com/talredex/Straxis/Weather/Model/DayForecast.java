/*
 * Holds one forecast day as eight text fields with plain getters and setters. Each field starts as
 * "", so a day built from a partial feed returns empty text instead of null. Nothing is parsed or
 * checked here; the date format and the "*" marker are conventions that callers must handle.
 */
package com.talredex.Straxis.Weather.Model;

/**
 * One day of a station's forecast. Date is "yyyyMMdd"; precipitation "*" means not available.
 */
public class DayForecast {

	private String date = "";
	private String dayOfWeek = "";
	private String maxTemp = "";
	private String minTemp = "";
	private String precipitation = "";
	private String skyImage = "";
	private String sunRise = "";
	private String sunSet = "";

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(String maxTemp) {
		this.maxTemp = maxTemp;
	}

	public String getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(String minTemp) {
		this.minTemp = minTemp;
	}

	public String getPrecipitation() {
		return precipitation;
	}

	/**
	 * Stores the feed value as given, so callers must test for "*" before treating the value as a
	 * number.
	 */
	public void setPrecipitation(String precipitation) {
		this.precipitation = precipitation;
	}

	public String getSkyImage() {
		return skyImage;
	}

	public void setSkyImage(String skyImage) {
		this.skyImage = skyImage;
	}

	public String getSunRise() {
		return sunRise;
	}

	public void setSunRise(String sunRise) {
		this.sunRise = sunRise;
	}

	public String getSunSet() {
		return sunSet;
	}

	public void setSunSet(String sunSet) {
		this.sunSet = sunSet;
	}
}
