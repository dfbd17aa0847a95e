/*
 * Checks ResultParser on a POLLS feed. Each POLL becomes a Poll with trimmed text and its options
 * in feed order. A poll gets one vote result per option only when its options carry VOTES.
 * getResultPoll is null before any parse and gives the first poll after one. A later parse that
 * finds no polls sets it back to null.
 */
package com.talredex.Straxis.Polls.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talredex.Straxis.Polls.Model.Poll;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

	@Test
	public void eachPollKeepsItsOptionsAndTheirVotesInFeedOrder() throws Exception {
		ResultParser parser = new ResultParser();
		// There is no poll before the first parse.
		assertNull(parser.getResultPoll());
		Feeds.parse(parser, "<POLLS><POLL><ISERVGUID>g1</ISERVGUID><TEXT> Best hall? </TEXT>"
				+ "<OPTION><ID>7</ID><VALUE>North</VALUE><VOTES>3</VOTES></OPTION>"
				+ "<OPTION><ID>8</ID><VALUE>South</VALUE><VOTES>0</VOTES></OPTION></POLL>"
				+ "<POLL><ISERVGUID>g2</ISERVGUID><TEXT>Open late?</TEXT><OPTION><ID>1</ID><VALUE>Yes</VALUE></OPTION></POLL></POLLS>");
		assertEquals(2, parser.getPolls().size());
		Poll first = parser.getResultPoll();
		assertEquals("g1|Best hall?", first.getIservGuid() + "|" + first.getText());
		assertEquals("7|North|8|South", first.getOptions().get(0).getId() + "|" + first.getOptions().get(0).getValue()
				+ "|" + first.getOptions().get(1).getId() + "|" + first.getOptions().get(1).getValue());
		// VOTES of 3 and 0 both produce results, so a zero count is stored, not dropped.
		assertEquals(3, first.getResults().get(0).getVoteCount());
		assertEquals(0, first.getResults().get(1).getVoteCount());
		// A question without VOTES (polls feed) has options but no results.
		Poll second = parser.getPolls().get(1);
		assertEquals("g2|Yes", second.getIservGuid() + "|" + second.getOptions().get(0).getValue());
		assertTrue(second.getResults().isEmpty());
	}

	@Test
	public void aSecondParseReplacesTheFirst() throws Exception {
		// Only the state after the second parse is asserted: a feed with no POLL leaves no result
		// poll.
		ResultParser parser = Feeds.parse(new ResultParser(), "<POLL><TEXT>A</TEXT><OPTION><VALUE>x</VALUE><VOTES>1</VOTES></OPTION></POLL>");
		Feeds.parse(parser, "<POLLS/>");
		assertNull(parser.getResultPoll());
	}
}
