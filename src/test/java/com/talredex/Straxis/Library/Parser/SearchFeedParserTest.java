/*
 * Checks SearchFeedParser. Each RECORD becomes a Record holding its scalar fields and its DETAIL
 * entries in feed order, with the values of a multi-value detail joined by a newline. The
 * result-set TITLE outside any RECORD does not end up in a record. Every parse replaces the
 * previous results, and an empty RECORDS leaves none.
 */
package com.talredex.Straxis.Library.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Straxis.Library.Model.Record;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFeedParserTest {
	/**
	 * The second record carries only a TITLE, to show which getters fall back to empty strings.
	 */
	private static final String FEED = "<RECORDS><TITLE>Results for cats</TITLE>"
			+ "<RECORD><BOOKID>b1</BOOKID><TITLE> Cats </TITLE><AUTHOR>Eliot, T. S.</AUTHOR>"
			+ "<PUBLISHER>Faber</PUBLISHER><STATUS>Available</STATUS><IMAGEURL>http://x/c.jpg</IMAGEURL>"
			+ "<CALLNUMBER>PS3509 .L43</CALLNUMBER>"
			+ "<DETAIL><NAME>Subjects</NAME><VALUE>Cats</VALUE><VALUE>Poetry</VALUE></DETAIL>"
			+ "<DETAIL><NAME>Notes</NAME><VALUE>Illustrated</VALUE></DETAIL></RECORD>"
			+ "<RECORD><TITLE>Dogs</TITLE></RECORD>"
			+ "</RECORDS>";

	@Test
	public void fieldsAndDetailsGoToTheirRecordAndMissingFieldsStayEmpty() throws Exception {
		List<Record> records = Feeds.parse(new SearchFeedParser(), FEED).getData();
		assertEquals(2, records.size());
		Record cats = records.get(0);
		assertEquals("b1|Cats|Eliot, T. S.|Faber|Available|http://x/c.jpg|PS3509 .L43",
				cats.getBookid() + "|" + cats.getBookTitle() + "|" + cats.getAuthor() + "|" + cats.getPublisher()
						+ "|" + cats.getStatus() + "|" + cats.getImageURL() + "|" + cats.getCallNumber());
		assertEquals(2, cats.getDescription().size());
		// The Subjects detail's two VALUEs are joined as "Cats\nPoetry".
		assertEquals("Subjects|Cats\nPoetry", cats.getDescription().get(0).getName() + "|" + cats.getDescription().get(0).getValue());
		assertEquals("Notes|Illustrated", cats.getDescription().get(1).getName() + "|" + cats.getDescription().get(1).getValue());
		Record dogs = records.get(1);
		// Missing author, status and image URL read as empty strings, giving "Dogs||||0", where
		// the 0 is the empty description list.
		assertEquals("Dogs||||0", dogs.getBookTitle() + "|" + dogs.getAuthor() + "|" + dogs.getStatus() + "|"
				+ dogs.getImageURL() + "|" + dogs.getDescription().size());
	}

	@Test
	public void eachSearchReplacesThePreviousResults() throws Exception {
		SearchFeedParser parser = Feeds.parse(new SearchFeedParser(), FEED);
		Feeds.parse(parser, "<RECORDS><RECORD><TITLE>Birds</TITLE></RECORD></RECORDS>");
		assertEquals(1, parser.getData().size());
		assertEquals("Birds", parser.getData().get(0).getBookTitle());
		// A self-closing RECORDS still clears the list, so an empty search never shows the earlier
		// results.
		Feeds.parse(parser, "<RECORDS/>");
		assertEquals(0, parser.getData().size());
	}
}
