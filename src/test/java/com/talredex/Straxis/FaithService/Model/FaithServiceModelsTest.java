/*
 * Checks that the FaithService model classes bind to the JSON keys of their feeds when read with
 * Gson, and that the Bible model keeps its nesting and list types through a Parcel round trip.
 * Each test parses an inline JSON literal into a top-level model, walks its getters and compares
 * the joined fields as one "|"-separated string, so one assert covers several fields and a
 * mismatch shows them all. The tests share only the Gson instance.
 */
package com.talredex.Straxis.FaithService.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FaithService feeds read with Gson, as DownloadOrRetreiveTask does. */
@RunWith(RobolectricTestRunner.class)
public class FaithServiceModelsTest {
	/**
	 * One Gson serves all tests; each fromJson call binds by the model class passed to it.
	 */
	private final Gson gson = new Gson();

	@Test
	public void listsAreReadFromTheirKeysAndPodcastsShareTheReadingsKey() {
		// ReadingId is present in the JSON but not asserted; only Title and PrayerText are
		// checked.
		Readings readings = gson.fromJson("{\"Readings\":[{\"ReadingId\":1,\"Title\":\"First Reading\",\"PrayerText\":\"<p>Is 55</p>\"}]}", Readings.class);
		assertEquals("First Reading|<p>Is 55</p>", readings.getReadings().get(0).getTitle() + "|" + readings.getReadings().get(0).getPrayerText());
		// Podcasts is fed a "Readings" array, not a "Podcasts" one, and still fills its list.
		// ReadingId 3 comes back from getPodcastId and Audio comes back from getAudioUrl.
		Podcasts podcasts = gson.fromJson("{\"Readings\":[{\"ReadingId\":3,\"Title\":\"Gospel\",\"Audio\":\"http://x/g.mp3\",\"PubDate\":\"2013-04-01 00:00:00\"}]}", Podcasts.class);
		Podcast podcast = podcasts.getReadings().get(0);
		assertEquals("3|Gospel|http://x/g.mp3|2013-04-01 00:00:00", podcast.getPodcastId() + "|" + podcast.getTitle() + "|" + podcast.getAudioUrl() + "|" + podcast.getPubDate());
		// The second prayer has no PrayerText yet still counts toward the size of 2, so a missing
		// field does not drop an entry.
		Prayers prayers = gson.fromJson("{\"Prayers\":[{\"Title\":\"Our Father\",\"PrayerText\":\"Our Father...\"},{\"Title\":\"Hail Mary\"}]}", Prayers.class);
		assertEquals(2, prayers.getPrayers().size());
		assertEquals("Our Father|Our Father...", prayers.getPrayers().get(0).getTitle() + "|" + prayers.getPrayers().get(0).getPrayerText());
	}

	@Test
	public void saintKeysAndNoAudioMeansNoPlayer() {
		// The second saint has no TextContent or Audio key at all, which sets up the null check
		// below.
		Saints saints = gson.fromJson("{\"Saints\":[{\"Title\":\"St. Joseph\",\"PubDate\":\"2013-03-19 00:00:00\",\"TextContent\":\"<b>Patron</b>\",\"Audio\":\"http://x/j.mp3\"},"
				+ "{\"Title\":\"St. Patrick\",\"PubDate\":\"2013-03-17 00:00:00\"}]}", Saints.class);
		Saint joseph = saints.getSaints().get(0);
		assertEquals("St. Joseph|2013-03-19 00:00:00|<b>Patron</b>|http://x/j.mp3", joseph.getTitle() + "|" + joseph.getPubDate() + "|" + joseph.getTextContent() + "|" + joseph.getAudioUrl());
		// An absent Audio key leaves getAudioUrl null, which is the case the test name ties to
		// showing no player.
		assertNull(saints.getSaints().get(1).getAudioUrl());
	}

	@Test
	public void scheduleNestsPlacesGroupsAndTimesAndKeepsCoordinatesAsText() {
		// Latitude is sent as a JSON number and Longitude as a JSON string, yet both are expected
		// back as the same text, 30.41 and -91.18. The second place, Chapel, has only a name.
		Schedule schedule = gson.fromJson("{\"Places\":[{\"PlaceName\":\"St. Mary\",\"Street1\":\"1 Main St\",\"City\":\"Baton Rouge\",\"State\":\"LA\",\"Zip\":\"70803\","
				+ "\"Phone\":\"555-0100\",\"Email\":\"m@x.org\",\"Url\":\"http://x\",\"Latitude\":30.41,\"Longitude\":\"-91.18\","
				+ "\"Groups\":[{\"Title\":\"Weekend\",\"GroupTimes\":[{\"Days\":\"Sat\",\"Times\":\"5pm\",\"Notes\":\"Vigil\"},{\"Days\":\"Sun\",\"Times\":\"9am\"}]}]},"
				+ "{\"PlaceName\":\"Chapel\"}]}", Schedule.class);
		Schedule.Places mary = schedule.getPlaces().get(0);
		// Street2 is missing from the JSON, so string concatenation prints it as "null" in the
		// expected value.
		assertEquals("St. Mary|1 Main St|null|Baton Rouge|LA|70803|555-0100|m@x.org|http://x", mary.getPlaceName() + "|" + mary.getStreet1() + "|" + mary.getStreet2()
				+ "|" + mary.getCity() + "|" + mary.getState() + "|" + mary.getZip() + "|" + mary.getPhone() + "|" + mary.getEmail() + "|" + mary.getUrl());
		assertEquals("30.41|-91.18", mary.getLatitude() + "|" + mary.getLongitude());
		Schedule.Groups weekend = mary.getGroups().get(0);
		// "Weekend|2" checks the group title and that both GroupTimes entries were read, including
		// the Sun entry that lacks Notes.
		assertEquals("Weekend|2", weekend.getTitle() + "|" + weekend.getGroupTimes().size());
		Schedule.GroupTimes sat = weekend.getGroupTimes().get(0);
		assertEquals("Sat|5pm|Vigil", sat.getDays() + "|" + sat.getTimes() + "|" + sat.getNotes());
		Schedule.Places chapel = schedule.getPlaces().get(1);
		// Chapel has no Groups key, yet getGroups returns an empty list rather than null, so
		// callers can iterate it without a check.
		assertTrue(chapel.getGroups().isEmpty());
		// With no Latitude key the coordinate stays null, not zero or an empty string.
		assertNull(chapel.getLatitude());
	}

	@Test
	public void bibleNestsDownToChapterLinksAsArrayListsAlsoAfterTheCache() {
		// The JSON gives one path through every level: a testament, a book group, a book, and two
		// chapters of Mark with their links.
		Bible bible = gson.fromJson("{\"Testaments\":[{\"Title\":\"New Testament\",\"BookGroups\":[{\"Title\":\"Gospels\",\"Books\":["
				+ "{\"Title\":\"Mark\",\"Chapters\":[{\"Title\":\"1\",\"Link\":\"http://x/mk1\"},{\"Title\":\"2\",\"Link\":\"http://x/mk2\"}]}]}]}]}", Bible.class);
		// The list must be an ArrayList, not just any List, right after Gson parsing.
		assertTrue(bible.getTestaments() instanceof ArrayList);
		// Writes the Bible into a Parcel and reads it back, the way a cached copy would be
		// restored.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(bible, 0);
		// Writing leaves the position at the end, so it is rewound to 0 before reading; reading
		// from the end would find no data.
		parcel.setDataPosition(0);
		Bible cached = parcel.readParcelable(Bible.class.getClassLoader());
		// By this point, cached is already a separate object read out of the Parcel.
		parcel.recycle();
		// The same checks run on the parsed Bible and the restored one. A field lost on the way
		// through the Parcel, or a list read back as another type, fails here.
		for (Bible b : new Bible[] { bible, cached }) {
			assertTrue(b.getTestaments() instanceof ArrayList);
			Bible.Testament nt = b.getTestaments().get(0);
			Bible.BookGroup gospels = nt.getBookGroups().get(0);
			Bible.Book mark = gospels.getBooks().get(0);
			assertEquals("New Testament|Gospels|Mark|2", nt.getTitle() + "|" + gospels.getTitle() + "|" + mark.getTitle() + "|" + mark.getChapters().size());
			assertEquals("2|http://x/mk2", mark.getChapters().get(1).getTitle() + "|" + mark.getChapters().get(1).getLink());
		}
	}
}
