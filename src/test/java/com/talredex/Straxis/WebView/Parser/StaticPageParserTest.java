/*
 * Checks that StaticPageParser takes the page title trimmed and the CDATA text unparsed, and that
 * a page with neither leaves its data null.
 */
package com.talredex.Straxis.WebView.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticPageParserTest {

	@Test
	public void titleAndTextGoToThePage() throws Exception {
		StaticPageParser parser = Feeds.parse(new StaticPageParser(),
				"<PAGE><TITLE> About the app </TITLE>"
						+ "<TEXT><![CDATA[<SECTION><TITLE>Office</TITLE></SECTION>]]></TEXT></PAGE>");
		assertEquals("About the app", parser.getData().getTitle());
		// The CDATA body keeps its inner tags as text instead of being read as another TITLE
		// element.
		assertEquals("<SECTION><TITLE>Office</TITLE></SECTION>", parser.getData().getText());
	}

	@Test
	public void aPageWithoutTitleOrTextIsNoData() throws Exception {
		StaticPageParser parser = Feeds.parse(new StaticPageParser(), "<PAGE><OTHER>x</OTHER></PAGE>");
		assertNull(parser.getData());
	}
}
