/*
 * Carries one game of a schedule feed, with the opponent, place, time, scores and result kept as
 * feed strings and a link to the Category of its sport. Six of its fields have setters but no
 * getters, so within this class only toString reads them. A Schedule collects these games in feed
 * order.
 */
package com.talredex.Straxis.XAthletics.Model;

import java.util.Date;

/**
 * One game of an athletics schedule. eventTime and result start empty, since the screens call
 * equalsIgnoreCase on them.
 */
public class Game {
	private String campusID;
	private String campus;
	private Category category;
	private String opponent;
	private String opponentImage;
	private String title;
	private String location;
	private String eventTime = "";
	private String timeOverride;
	private Date date;
	private String time;
	/**
	 * Scores stay strings, so whatever text the feed sends is kept as it is and no number parsing
	 * happens here.
	 */
	private String homeScore;
	private String opponentScore;
	private String result = "";
	private String iservGuid;

	public void setCampusID(String campusID) {
		this.campusID = campusID;
	}

	public void setCampus(String campus) {
		this.campus = campus;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getOpponent() {
		return opponent;
	}

	public void setOpponent(String opponent) {
		this.opponent = opponent;
	}

	public void setOpponentImage(String opponentImage) {
		this.opponentImage = opponentImage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getTimeOverride() {
		return timeOverride;
	}

	public void setTimeOverride(String timeOverride) {
		this.timeOverride = timeOverride;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(String homeScore) {
		this.homeScore = homeScore;
	}

	public String getOpponentScore() {
		return opponentScore;
	}

	public void setOpponentScore(String opponentScore) {
		this.opponentScore = opponentScore;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setIservGuid(String iservGuid) {
		this.iservGuid = iservGuid;
	}

	@Override
	public String toString() {
		// Builds a one-line debug form. With no category the sport name is left blank instead of
		// throwing, while other unset strings print as null, and date and time are not shown. With
		// scores "21" and "14" and the empty default result, the score part reads "21-14 "
		// followed by the title.
		return "Game [" + (category != null ? category.getName() : "") + " vs " + opponent
				+ ", " + eventTime + ", " + location + ", " + campus + "(" + campusID + "), "
				+ homeScore + "-" + opponentScore + " " + result + ", " + title + ", "
				+ opponentImage + ", " + iservGuid + "]";
	}
}
