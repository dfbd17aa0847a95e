/*
 * Parses one fixed config feed with ConfigFeedParser and checks modules with their attributes, the
 * security links and parameter lists, the push settings, and a Parcel round trip of the result.
 * Module enabling depends on the static ApplicationController.isAccessible flag, so one test sets
 * it and @After clears it.
 */
package com.talredex.Straxis.Config.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Config;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Config.Model.Security;
import com.talredex.Straxis.Config.Model.Segment;
import com.talredex.jvmhost.Feeds;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigFeedParserTest {

	/**
	 * The DISPLAY text is escaped twice while FEEDURL is escaped once. Module 4 has no default
	 * attribute on FLOWSORT, and module 7 is enabled="0".
	 */
	private static final String FEED = "<CONFIG><APPNAME>Louisiana</APPNAME>"
			+ "<MODULE id=\"1\" enabled=\"1\"><MODNAME>news</MODNAME><DISPLAY>News &amp;amp; Events</DISPLAY>"
			+ "<FLOWSORT default=\"1\">2</FLOWSORT><LISTSORT>5</LISTSORT><SECURITY>protected</SECURITY>"
			+ "<FEEDURL>http://example.edu/news?a=1&amp;b=2</FEEDURL></MODULE>"
			+ "<MODULE id=\"4\" enabled=\"1\"><DISPLAY>Discussion</DISPLAY><FLOWSORT>1</FLOWSORT></MODULE>"
			+ "<MODULE id=\"7\" enabled=\"0\"><DISPLAY>Map</DISPLAY><FLOWSORT>3</FLOWSORT></MODULE>"
			+ "<SECURITY><PRIVATESUBMIT parameters=\"email,password\">http://example.edu/private</PRIVATESUBMIT>"
			+ "<PROTECTEDREQUEST parameters=\"email,i\">http://example.edu/req</PROTECTEDREQUEST>"
			+ "<PROTECTEDSUBMIT parameters=\"uname,pass\">http://example.edu/login</PROTECTEDSUBMIT>"
			+ "<PROTECTEDRESPONSESTR>Mail sent</PROTECTEDRESPONSESTR></SECURITY>"
			+ "<PUSH><GCMPROJECTID>12345</GCMPROJECTID><ENABLED>true</ENABLED>"
			+ "<SEGMENT><ID>s1</ID><TITLE>Students</TITLE></SEGMENT>"
			+ "<SEGMENT><ID>s2</ID><TITLE>Parents</TITLE></SEGMENT></PUSH></CONFIG>";

	@After
	public void resetAccessibility() {
		// The flag is static and outlives a test, so leaving it true would change the modules that
		// later tests parse.
		ApplicationController.isAccessible = false;
	}

	@Test
	public void modulesTakeTheirChildrenAndAttributes() throws Exception {
		Config config = Feeds.parse(new ConfigFeedParser(), FEED).getParsedData();
		assertEquals(3, config.getModules().size());
		Module news = config.getModules().get(0);
		assertEquals(1, news.getId());
		assertTrue(news.isEnabled());
		// XML decoding turns &amp;amp; into &amp;, and the parser's own unescaping turns that into
		// &, which gives "News & Events".
		assertEquals("News & Events", news.getDisplayName());
		assertEquals(2, news.getFlowSort());
		assertEquals(5, news.getListSort());
		// default="1" on FLOWSORT sets the default-in-flow flag. Module 4, which lacks the
		// attribute, reads false.
		assertTrue(news.isDefaultInFlow());
		assertEquals("protected", news.getSecurity());
		assertEquals("http://example.edu/news?a=1&b=2", news.getFeedURL());
		assertFalse(config.getModules().get(1).isDefaultInFlow());
		assertFalse(config.getModules().get(2).isEnabled());
	}

	@Test
	public void accessibilityModeDisablesItsModules() throws Exception {
		ApplicationController.isAccessible = true;
		Config config = Feeds.parse(new ConfigFeedParser(), FEED).getParsedData();
		assertTrue(config.getModules().get(0).isEnabled());
		// In accessibility mode module 4 is disabled even though its feed says enabled="1", while
		// module 1 stays enabled.
		assertFalse(config.getModules().get(1).isEnabled());
	}

	@Test
	public void topLevelSecurityGivesLinksAndParameters() throws Exception {
		Security security = Feeds.parse(new ConfigFeedParser(), FEED).getParsedData().getSecurity();
		assertEquals("http://example.edu/private", security.getPrivateLink());
		assertEquals("http://example.edu/req", security.getProtectedReqLink());
		assertEquals("http://example.edu/login", security.getProtectedSubmitLink());
		// The parameters attribute is split on commas into a list that keeps feed order.
		assertEquals(Arrays.asList("uname", "pass"), security.getProtectedSubParams());
		assertEquals(Arrays.asList("email", "i"), security.getProtectedReqParams());
		assertEquals("Mail sent", security.getProtectedResponseStr());
	}

	@Test
	public void pushGivesSenderFlagAndSegments() throws Exception {
		Config config = Feeds.parse(new ConfigFeedParser(), FEED).getParsedData();
		// The push id stays a string; it is not parsed as a number.
		assertEquals("12345", config.getPushId());
		assertTrue(config.isPushEnabled());
		assertEquals(2, config.getSegments().size());
		Segment segment = config.getSegments().get(1);
		assertEquals("s2", segment.getId());
		assertEquals("Parents", segment.getTitle());
	}

	@Test
	public void cachedParcelGivesTheSameConfig() throws Exception {
		Config config = Feeds.parse(new ConfigFeedParser(), FEED).getParsedData();
		Parcel parcel = Parcel.obtain();
		config.writeToParcel(parcel, 0);
		// The read must start at position 0, or createFromParcel would begin after the written
		// data.
		parcel.setDataPosition(0);
		Config copy = Config.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		Module news = copy.getModules().get(0);
		assertEquals(1, news.getId());
		assertEquals("News & Events", news.getDisplayName());
		assertEquals(5, news.getListSort());
		assertTrue(news.isDefaultInFlow());
		assertEquals("http://example.edu/news?a=1&b=2", news.getFeedURL());
		assertFalse(copy.getModules().get(2).isEnabled());
		assertEquals("Parents", copy.getSegments().get(1).getTitle());
		assertEquals("http://example.edu/login", copy.getSecurity().getProtectedSubmitLink());
		assertTrue(copy.isPushEnabled());
	}
}
