/*
 * Checks that TwitterAccountFeedParser reads each ACCOUNT into a TwitterAccount with its trimmed
 * NAME and FEEDURL, and that reparsing with the same parser replaces the previous list.
 */
package com.talredex.Straxis.Twitter.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Straxis.Twitter.Model.TwitterAccount;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterAccountFeedParserTest {

	@Test
	public void eachAccountKeepsItsNameAndFeedUrl() throws Exception {
		TwitterAccountFeedParser parser = new TwitterAccountFeedParser();
		// Before any parse, getFeed returns null, not an empty list.
		assertNull(parser.getFeed());
		List<TwitterAccount> accounts = Feeds.parse(parser, "<ACCOUNTS>"
				+ "<ACCOUNT><NAME> Athletics </NAME><FEEDURL>http://x/a.xml</FEEDURL></ACCOUNT>"
				+ "<ACCOUNT><NAME>Library</NAME><FEEDURL>http://x/l.xml</FEEDURL></ACCOUNT></ACCOUNTS>").getFeed();
		assertEquals(2, accounts.size());
		// " Athletics " comes back trimmed to "Athletics".
		assertEquals("Athletics|http://x/a.xml", accounts.get(0).getAccount() + "|" + accounts.get(0).getFeedURL());
		assertEquals("Library|http://x/l.xml", accounts.get(1).getAccount() + "|" + accounts.get(1).getFeedURL());
	}

	@Test
	public void aSecondParseReplacesTheFirst() throws Exception {
		TwitterAccountFeedParser parser = Feeds.parse(new TwitterAccountFeedParser(), "<ACCOUNTS><ACCOUNT><NAME>A</NAME></ACCOUNT></ACCOUNTS>");
		// An empty ACCOUNTS element leaves an empty list, not null and not the earlier single
		// account.
		Feeds.parse(parser, "<ACCOUNTS/>");
		assertEquals(0, parser.getFeed().size());
	}
}
