/*
 * Checks that RadioFeedParser turns a RADIO feed into RadioDetails in feed order, and that a
 * parser reused for a second parse keeps only the newer stations. It also checks that parsed
 * stations survive a round trip through the Utils cache. Feeds.parse returns the parser it was
 * given, so a test can read results from the return value or reuse the same instance.
 */
package com.talredex.Straxis.Radio.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Straxis.Radio.Model.RadioDetails;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.jvmhost.Feeds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioFeedParserTest {
	/**
	 * The first station pads its title with spaces and carries both IMAGE and LOGO; the second has
	 * neither, so the tests cover trimming and absent tags.
	 */
	private static final String FEED = "<RADIO><STATION><TITLE> KXYZ </TITLE><URL>http://s/1.mp3</URL><IMAGE>default</IMAGE><LOGO>default</LOGO></STATION>"
			+ "<STATION><TITLE>Campus FM</TITLE><URL>http://s/2</URL></STATION></RADIO>";

	@Test
	public void eachStationKeepsTitleUrlAndTokensInFeedOrder() throws Exception {
		// Feeds.parse hands back the parser itself, so getParsedData is read straight off the
		// returned instance.
		List<RadioDetails> stations = Feeds.parse(new RadioFeedParser(), FEED).getParsedData();
		assertEquals(2, stations.size());
		RadioDetails first = stations.get(0);
		// " KXYZ " comes back as "KXYZ", so surrounding whitespace in TITLE is trimmed; the fields
		// are joined with "|" to compare all four in one assertion.
		assertEquals("KXYZ|http://s/1.mp3|default|default", first.getTitle() + "|" + first.getUrl() + "|" + first.getImageToken() + "|" + first.getLogoToken());
		assertEquals("Campus FM|http://s/2", stations.get(1).getTitle() + "|" + stations.get(1).getUrl());
		// A station without a LOGO tag leaves its logo token null rather than an empty string.
		assertNull(stations.get(1).getLogoToken());
	}

	@Test
	public void aSecondParseReplacesTheFirst() throws Exception {
		RadioFeedParser parser = Feeds.parse(new RadioFeedParser(), FEED);
		// The same parser instance parses a one-station feed; a size of 1 rather than 3 shows that
		// parsing clears earlier results instead of appending.
		Feeds.parse(parser, "<RADIO><STATION><URL>http://s/3</URL></STATION></RADIO>");
		assertEquals(1, parser.getParsedData().size());
	}

	@Test
	public void theParsedStationsComeBackFromTheCache() throws Exception {
		RadioFeedParser parser = Feeds.parse(new RadioFeedParser(), FEED);
		// Robolectric's application cache directory gives the write and the read a shared real
		// path.
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
		Utils.writeToCache(dir, parser.getParsedData(), parser.getCacheFileName());
		List<RadioDetails> cached = new ArrayList<RadioDetails>();
		// readFromCache fills the caller's list in place, using the parser's model creator to
		// rebuild each RadioDetails under the parser's own cache file name.
		Utils.readFromCache(dir, parser.getCacheFileName(), cached, parser.getModelCreator());
		assertEquals(2, cached.size());
		assertEquals("KXYZ|http://s/1.mp3|default|default", cached.get(0).getTitle() + "|" + cached.get(0).getUrl() + "|" + cached.get(0).getImageToken() + "|" + cached.get(0).getLogoToken());
	}
}
