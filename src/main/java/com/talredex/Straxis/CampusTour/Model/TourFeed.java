/*
 * Keeps one process-wide holder, created when the class loads and reachable only through
 * getInstance because the constructor is private. The parser replaces both values at the end of a
 * document and the tour screens read them back.
 */
package com.talredex.Straxis.CampusTour.Model;

import java.util.List;

/**
 * The parsed tour feed, shared by the tour screens. getTours() stays null until a feed has been
 * parsed.
 */
public class TourFeed {

	private static TourFeed instance = new TourFeed();

	private WelcomeDescription welcomeDescription = new WelcomeDescription();
	private List<Tour> tours;

	private TourFeed() {
	}

	public static TourFeed getInstance() {
		return instance;
	}

	public List<Tour> getTours() {
		return tours;
	}

	public void setTours(List<Tour> tours) {
		this.tours = tours;
	}

	public WelcomeDescription getWelcomeDescription() {
		return welcomeDescription;
	}

	public void setWelcomeDescription(WelcomeDescription welcomeDescription) {
		this.welcomeDescription = welcomeDescription;
	}

	/**
	 * Both fields start as "", so a feed without a WELCOME element still gives empty text and an
	 * empty link.
	 */
	public static class WelcomeDescription {

		private String text = "";
		private String imageLink = "";

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageLink() {
			return imageLink;
		}

		public void setImageLink(String imageLink) {
			this.imageLink = imageLink;
		}
	}
}
