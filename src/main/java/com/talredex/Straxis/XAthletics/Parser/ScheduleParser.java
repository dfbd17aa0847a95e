/*
 * Builds a Schedule from schedule XML as a SAX handler. characters collects element text into one
 * buffer, and startElement opens a new Game or Category and reads attributes. endElement copies
 * the trimmed text into the current game and adds each finished game to the schedule. The buffer
 * is cleared after every end tag, so an element's text is whatever arrived since the previous end
 * tag. Exceptions in each callback are logged and swallowed, so parsing goes on past a bad
 * element.
 */
package com.talredex.Straxis.XAthletics.Parser;

import android.util.Log;

import com.talredex.Straxis.XAthletics.Model.Category;
import com.talredex.Straxis.XAthletics.Model.Game;
import com.talredex.Straxis.XAthletics.Model.Schedule;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScheduleParser extends DefaultHandler {
	
	private static final String TAG = "AthleticsScheduleParser";
	private Schedule schedule;	
	private StringBuffer nodeData;
	private Game game;
	private Category category;
	/**
	 * True between a game's start and end tags; endElement uses it to ignore child elements that
	 * are not inside a game.
	 */
	private boolean inGame;
	SimpleDateFormat sdf;
	
	public ScheduleParser() {
		nodeData = new StringBuffer();
		schedule = new Schedule();
		game = null;
		category = null;
		// Locale.US keeps English month abbreviations such as "Oct" parseable whatever the device
		// language is.
		sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		try{
		if(localName.equalsIgnoreCase("SCHEDULE")) {
			schedule.setHomeTeam(attributes.getValue("HOMETEAM"));
			schedule.setHomeImage(attributes.getValue("HOMEIMAGE"));
		} else if(localName.equalsIgnoreCase("game")) {
			inGame = true;
			game = new Game();
		} else if(localName.equalsIgnoreCase("category")) {
			category = new Category();
			category.setSportID(attributes.getValue("sportid"));
		} else if(localName.equalsIgnoreCase("campus")){
			// campus and eventtime attributes go on the current game; outside a game, game is null
			// and the resulting exception is only logged.
			game.setCampusID(attributes.getValue("campusid"));
		}else if(localName.equalsIgnoreCase("eventtime")){
			game.setTimeOverride(attributes.getValue("timeoverride"));
		}
		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
		}
	}
	
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try{
		String data = nodeData.toString().trim();
		
		if(localName.equalsIgnoreCase("schedule")) {
			Log.d(TAG, "Full Schedule: " + schedule.toString());
		} else if(localName.equalsIgnoreCase("game")) {
			Log.d(TAG, game.toString());
			schedule.addGame(game);
			game = null;
			inGame = false;
		} else if(inGame){
			if(localName.equalsIgnoreCase("category")){
				// The Category got its sport id in startElement; its name is only known at the end
				// tag, so it is attached to the game here.
				category.setName(data);
				game.setCategory(category);
			}else if(localName.equalsIgnoreCase("campus")) {
				game.setCampus(data);
			}else if(localName.equalsIgnoreCase("opponent")) {
				game.setOpponent(data);
			} else if(localName.equalsIgnoreCase("opponentimage")) {
				game.setOpponentImage(data);
			} else if(localName.equalsIgnoreCase("title")) {
				game.setTitle(data);
			}else if(localName.equalsIgnoreCase("location")) {
				game.setLocation(data);
			} else if(localName.equalsIgnoreCase("eventtime")) {
				game.setEventTime(data); 
				
				// The text is split at the last space before the first ':'. For "Sat, 12 Oct
				// 2013 07:00 PM", this gives date "Sat, 12 Oct 2013" and time "07:00PM".
				int timeStart = data.lastIndexOf(' ', data.indexOf(':'));
				// With no ':' in the text, indexOf gives -1, lastIndexOf then gives -1, and date
				// and time stay unset.
				if(timeStart >= 0) {
					String dateStr = data.substring(0, timeStart);
					String timeStr = data.substring(timeStart + 1).replaceAll(" ", "");
					// ParsePosition(5) skips the five characters "Sat, ", so only "12 Oct 2013" is
					// parsed; if parsing fails, this overload returns null as the date.
					game.setDate(sdf.parse(dateStr,new ParsePosition(5)));
					game.setTime(timeStr);
				}
			} else if(localName.equalsIgnoreCase("homescore")) {
				game.setHomeScore(data);
			} else if(localName.equalsIgnoreCase("opponentscore")) {
				game.setOpponentScore(data);
			} else if(localName.equalsIgnoreCase("result")) {
				game.setResult(data);
			} else if(localName.equalsIgnoreCase("iservguid")) {
				game.setIservGuid(data);
			}
		}
		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in endElement()..."+e.toString());
		}finally {
			// Clearing in finally keeps a failing element's text out of the next element.
			nodeData.setLength(0);
		}
	}
	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {		
		
		try{		
		nodeData.append(ch, start, length);
		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..."+e.toString());
		}
	}
	
	public Schedule getSchedule() {
		return schedule;
	}

}
