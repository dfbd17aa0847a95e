package com.talredex.Straxis.FeedDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadOrRetreiveTaskTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Runs the task as the screens do and waits for its callback on the main looper. */
	static int fetch(Context context, ConfigFeedParser parser, boolean force) throws Exception {
		final int[] status = { 0 };
		new DownloadOrRetreiveTask(context, "Config", null, Utils.buildFeedUrl(context, R.string.configFeed),
				parser, force, code -> status[0] = code).execute();
		App.waitFor(() -> status[0] != 0);
		return status[0];
	}

	@After
	public void serverBackUp() throws Exception {
		CampusStandIn.start();
	}

	@Test
	public void fetchesParsesCachesAndAnswersFromCacheWhenServerIsDown() throws Exception {
		CampusStandIn.start();
		ConfigFeedParser online = new ConfigFeedParser();
		assertEquals(200, fetch(context, online, true));
		assertEquals("Test U", online.getParsedData().getAppName());
		assertEquals(3, online.getParsedData().getModules().size());

		CampusStandIn.stop();
		ConfigFeedParser offline = new ConfigFeedParser();
		assertEquals(200, fetch(context, offline, false));
		assertEquals("Test U", offline.getParsedData().getAppName());
		assertEquals("Links", offline.getParsedData().getModules().get(1).getDisplayName());

		// a forced refresh with the server down fails, and drops the stale cache
		assertEquals(502, fetch(context, new ConfigFeedParser(), true));
		ConfigFeedParser none = new ConfigFeedParser();
		assertEquals(502, fetch(context, none, false));
		assertNull(none.getParsedData());
	}
}
