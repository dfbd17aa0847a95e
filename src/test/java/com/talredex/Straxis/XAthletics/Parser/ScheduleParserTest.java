/*
 * Parses schedule feeds with ScheduleParser through the Feeds helper. Each game element must yield
 * one Game, and the event time string must be split into a Date and a compact time string. The
 * cases cover a timeoverride attribute, a date that cannot be read, a TBD time and a one-digit
 * hour, and none of them may drop the game or its other fields.
 */
package com.talredex.Straxis.XAthletics.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Straxis.XAthletics.Model.Game;
import com.talredex.jvmhost.Feeds;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleParserTest {

	/**
	 * The root attributes carry the home team. The first game fills every field, while the second
	 * has only an opponent and an event time with a timeoverride attribute.
	 */
	private static final String FEED = "<schedule HOMETEAM=\"Egrets\" HOMEIMAGE=\"http://example.edu/t.png\">"
			+ "<game><category sportid=\"5\">Football</category><campus campusid=\"3\">Main</campus>"
			+ "<opponent> Bears </opponent><title>Homecoming</title><location>Stadium</location>"
			+ "<eventtime>Sat, 12 Oct 2013 07:00 PM</eventtime>"
			+ "<homescore>21</homescore><opponentscore>14</opponentscore><result>W</result><iservguid>g1</iservguid></game>"
			+ "<game><opponent>Lions</opponent><eventtime timeoverride=\"Noon\">Sun, 03 Nov 2013 12:00 PM</eventtime></game>"
			+ "</schedule>";

	@Test
	public void gameElementsFillOneGameEachInFeedOrder() throws Exception {
		ScheduleParser parser = Feeds.parse(new ScheduleParser(), FEED);
		assertEquals(2, parser.getSchedule().getGameCount());
		Game game = parser.getSchedule().getGames().get(0);
		assertEquals("Bears", game.getOpponent());
		assertEquals("Stadium", game.getLocation());
		assertEquals("21", game.getHomeScore());
		assertEquals("14", game.getOpponentScore());
		assertEquals("W", game.getResult());
		// fields a game's feed lacks keep their defaults
		Game second = parser.getSchedule().getGames().get(1);
		assertEquals("Lions", second.getOpponent());
		assertNull(second.getLocation());
		// Missing fields default differently: a missing location stays null, but a missing result
		// is an empty string.
		assertEquals("", second.getResult());
	}

	@Test
	public void eventTimeSplitsIntoDateAndTime() throws Exception {
		Game game = Feeds.parse(new ScheduleParser(), FEED).getSchedule().getGames().get(0);
		assertEquals("Sat, 12 Oct 2013 07:00 PM", game.getEventTime());
		// The time part drops the space before the meridiem, so "07:00 PM" becomes "07:00PM".
		assertEquals("07:00PM", game.getTime());
		Calendar date = Calendar.getInstance();
		date.setTime(game.getDate());
		assertEquals(2013, date.get(Calendar.YEAR));
		assertEquals(Calendar.OCTOBER, date.get(Calendar.MONTH));
		assertEquals(12, date.get(Calendar.DAY_OF_MONTH));
		// Without the timeoverride attribute the override is null.
		assertNull(game.getTimeOverride());

		Game noon = Feeds.parse(new ScheduleParser(), FEED).getSchedule().getGames().get(1);
		assertEquals("Noon", noon.getTimeOverride());
		// The override is stored separately. The time string still comes from the event time text,
		// so "12:00 PM" gives "12:00PM".
		assertEquals("12:00PM", noon.getTime());
	}

	@Test
	public void anUnreadableDateLeavesTheDateNull() throws Exception {
		ScheduleParser parser = Feeds.parse(new ScheduleParser(),
				"<schedule><game><eventtime>Sat, xx Foo 2013 07:00 PM</eventtime><opponent>Owls</opponent></game></schedule>");
		Game game = parser.getSchedule().getGames().get(0);
		// The day and month cannot be read, so the date stays null. The time part is still
		// extracted, and the opponent after it still parses.
		assertNull(game.getDate());
		assertEquals("07:00PM", game.getTime());
		assertEquals("Owls", game.getOpponent());
	}

	@Test
	public void aTimeToBeDecidedOrAOneDigitHourKeepsTheGameIntact() throws Exception {
		ScheduleParser parser = Feeds.parse(new ScheduleParser(), "<schedule>"
				+ "<game><eventtime>TBD</eventtime><homescore>21</homescore></game>"
				+ "<game><eventtime>Sat, 12 Oct 2013 7:00 PM</eventtime></game></schedule>");
		Game tbd = parser.getSchedule().getGames().get(0);
		// TBD has no date or time in it, so the event time is kept exactly as written. The home
		// score that follows still lands on the game.
		assertEquals("TBD", tbd.getEventTime());
		assertEquals("21", tbd.getHomeScore());

		Game early = parser.getSchedule().getGames().get(1);
		// A one-digit hour keeps its single digit, giving "7:00PM" with no padding. The date is
		// still read in full.
		assertEquals("7:00PM", early.getTime());
		Calendar date = Calendar.getInstance();
		date.setTime(early.getDate());
		assertEquals(2013, date.get(Calendar.YEAR));
		assertEquals(12, date.get(Calendar.DAY_OF_MONTH));
	}
}
