/*
 * Checks that TermofUseHandeler, fed through Feeds.parse, joins the trimmed text of each TEXT
 * element, CDATA included, with a blank line between parts. It also checks that a TEXT holding
 * only whitespace leaves getParsedData empty.
 */
package com.talredex.Straxis.Info.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermofUseHandelerTest {

	/** What TermOfUse.setData puts on screen. */
	private static String shown(TermofUseHandeler handler) {
		String text = handler.getParsedData().toString().trim().replace("\r\n", "\n");
		// Line endings are turned from CRLF to LF so the comparison holds on any platform. The
		// text then loses a fixed 16-character prefix and 5-character suffix and is trimmed again.
		// Parsed text shorter than 21 characters makes substring throw.
		return text.substring(16, text.length() - 5).trim();
	}

	@Test
	public void textElementsAreJoinedAndShownWhole() throws Exception {
		TermofUseHandeler handler = Feeds.parse(new TermofUseHandeler(),
				"<TERMS><TITLE>Terms</TITLE><TEXT> By using, you agree, all of you. </TEXT>"
						+ "<TEXT><![CDATA[Second part.]]></TEXT></TERMS>");
		// The two parts are joined by exactly one blank line, with the outer spaces of the first
		// part trimmed away.
		assertEquals("By using, you agree, all of you.\n\nSecond part.", shown(handler));
	}

	@Test
	public void noTextGivesNoData() throws Exception {
		TermofUseHandeler handler = Feeds.parse(new TermofUseHandeler(), "<TERMS><TEXT> </TEXT></TERMS>");
		assertTrue(handler.getParsedData().isEmpty());
	}
}
