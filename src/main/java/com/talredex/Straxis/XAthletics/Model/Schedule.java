/*
 * Groups a schedule feed's games in feed order with the home team's name and image. addGame
 * appends, and getGames hands out the live list itself, so callers that change it change this
 * schedule.
 */
package com.talredex.Straxis.XAthletics.Model;

import java.util.ArrayList;

/**
 * A schedule feed: the home team and its games in feed order.
 */
public class Schedule {
	private String homeTeam;
	private String homeImage;
	private ArrayList<Game> games = new ArrayList<Game>();

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public void setHomeImage(String homeImage) {
		this.homeImage = homeImage;
	}

	public void addGame(Game game) {
		games.add(game);
	}

	public int getGameCount() {
		return games.size();
	}

	public ArrayList<Game> getGames() {
		return games;
	}

	@Override
	public String toString() {
		return "Schedule [" + homeTeam + ", " + homeImage + ", " + games.size() + " games]";
	}
}
