/*
 * Parses small inline counselor feeds through Feeds.parse and checks that CounselorFeedParser
 * builds one Counselor per counselor element. It also checks that text is trimmed, that element
 * names match regardless of case, and that the customsearch block and the allowsearch and
 * customsearchenabled switches are read, with their defaults when absent.
 */
package com.talredex.Straxis.Admissions.Counselor.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CounselorFeedParserTest {

	/**
	 * Ann's entry uses a mixed-case FirstName with padded text. Bob's entry has only a first name.
	 * The second searchdata entry has a non-numeric id.
	 */
	private static final String FEED = "<counselors customsearchenabled=\"1\"><allowsearch>0</allowsearch>"
			+ "<counselor><id>7</id><FirstName> Ann </FirstName><lastname>Lee</lastname><iservguid>G-7</iservguid>"
			+ "<title>Counselor</title><subtitle>North</subtitle><phone>555-1</phone><email>ann@example.edu</email>"
			+ "<link>http://example.edu/ann</link><image>p.jpg</image><thumbnail>t.jpg</thumbnail>"
			+ "<largeimage>l.jpg</largeimage><details>&lt;p&gt;Bio&lt;/p&gt;</details></counselor>"
			+ "<counselor><firstname>Bob</firstname></counselor>"
			+ "<customsearch label=\"By school\"><searchdata><id>7</id><value>Central High</value></searchdata>"
			+ "<searchdata><id>x</id><value>Bad id</value></searchdata></customsearch>"
			+ "</counselors>";

	@Test
	public void counselorElementsFillOneCounselorEachWhateverTheirCase() throws Exception {
		// Feeds.parse runs the handler over the string and returns a parser whose getters hold the
		// results.
		CounselorFeedParser parser = Feeds.parse(new CounselorFeedParser(), FEED);
		assertEquals(2, parser.getCounselors().size());
		Counselor ann = parser.getCounselors().get(0);
		assertEquals("7", ann.getId());
		// FirstName is matched despite its case, its spaces are trimmed, and it is joined to
		// lastname by one space.
		assertEquals("Ann Lee", ann.getFullName());
		assertEquals("G-7", ann.getIServGUID());
		assertEquals("Counselor", ann.getTitle());
		assertEquals("North", ann.getSubTitle());
		assertEquals("555-1", ann.getPhone());
		assertEquals("ann@example.edu", ann.getEmail());
		assertEquals("http://example.edu/ann", ann.getLink());
		assertEquals("p.jpg", ann.getImgProfile());
		assertEquals("t.jpg", ann.getImgThumbnail());
		assertEquals("l.jpg", ann.getImgLarge());
		// The details text is entity-decoded, so &lt;p&gt; comes back as <p>.
		assertEquals("<p>Bio</p>", ann.getDetails());
		// missing elements stay "" (the details screen calls length() and equalsIgnoreCase on them)
		Counselor bob = parser.getCounselors().get(1);
		assertEquals("Bob", bob.getFullName());
		assertEquals("", bob.getIServGUID());
		assertEquals("", bob.getPhone());
	}

	@Test
	public void customSearchIsReadWhenEnabledAndOffWithoutTheAttribute() throws Exception {
		CounselorFeedParser parser = Feeds.parse(new CounselorFeedParser(), FEED);
		assertTrue(parser.isCustomSearchEnabled());
		assertEquals("By school", parser.getCustomSearchLabel());
		// The id element is read as an int, 7.
		assertEquals(7, parser.getCustomSearchData().get(0).getId());
		assertEquals("Central High", parser.getCustomSearchData().get(0).getValue());
		// The entry with a non-numeric id is still kept, and only its value is checked.
		assertEquals("Bad id", parser.getCustomSearchData().get(1).getValue());
		// Without the customsearchenabled attribute, custom search is off.
		assertFalse(Feeds.parse(new CounselorFeedParser(), "<counselors/>").isCustomSearchEnabled());
	}

	@Test
	public void allowSearchZeroTurnsSearchOffAndItsAbsenceLeavesItOn() throws Exception {
		assertFalse(Feeds.parse(new CounselorFeedParser(), FEED).isSearchEnabled());
		// An empty counselors element leaves search enabled.
		assertTrue(Feeds.parse(new CounselorFeedParser(), "<counselors/>").isSearchEnabled());
	}
}
