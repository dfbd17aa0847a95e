/*
 * Drives DownloadOrRetreiveTask against CampusStandIn and a local HttpServer to check how it
 * downloads, parses and caches feeds and what status code it reports to its listener. fetch builds
 * a task around a listener that stores the code, executes it and polls until the code is set, so
 * each call is synchronous for the test. Tests stop and start CampusStandIn to switch between
 * online and offline, and the @After method starts it again so the next test begins online. 200 is
 * reported when data was parsed; 502 is reported when the feed could not be fetched, read from
 * cache or parsed.
 */
package com.talredex.Straxis.FeedDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.Debate.Model.DebateTimer;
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
		// The Config feed URL comes from Utils.buildFeedUrl with the configFeed resource, the same
		// way the screens build it. When force is true, any cached copy is ignored.
		return fetch(l -> new DownloadOrRetreiveTask(context, "Config", null, Utils.buildFeedUrl(context, R.string.configFeed),
				parser, force, l));
	}

	private static int fetch(Function<OnFeedRetreivedListener, DownloadOrRetreiveTask> task) throws Exception {
		// A one-element array lets the lambda write the code. Because 0 means "not yet called", a
		// listener that reported 0 would never be seen as done.
		final int[] status = { 0 };
		task.apply(code -> status[0] = code).execute();
		// The callback arrives on the main looper, so the test polls through App.waitFor instead
		// of reading the code right after execute.
		App.waitFor(() -> status[0] != 0);
		return status[0];
	}

	private String feed(String name) {
		// Builds a feed URL from the base URL and feed version resources plus a name, for feeds
		// that have no resource of their own.
		return context.getString(R.string.baseFeedUrl) + context.getString(R.string.feedVersion) + name;
	}

	@After
	public void serverBackUp() throws Exception {
		// Some tests leave the server stopped; restarting it here keeps the next test online.
		CampusStandIn.start();
	}

	@Test
	public void fetchesParsesCachesAndAnswersFromCacheWhenServerIsDown() throws Exception {
		CampusStandIn.start();
		ConfigFeedParser online = new ConfigFeedParser();
		// A forced fetch with the server up gives the parser a config with app name "Test U" and 3
		// modules, and leaves a cached copy for the next step.
		assertEquals(200, fetch(context, online, true));
		assertEquals("Test U", online.getParsedData().getAppName());
		assertEquals(3, online.getParsedData().getModules().size());

		CampusStandIn.stop();
		ConfigFeedParser offline = new ConfigFeedParser();
		// The same request, not forced, with the server down is answered from the cache written
		// just above; module 1 is still "Links".
		assertEquals(200, fetch(context, offline, false));
		assertEquals("Test U", offline.getParsedData().getAppName());
		assertEquals("Links", offline.getParsedData().getModules().get(1).getDisplayName());

		// a forced refresh with the server down fails, and drops the stale cache
		assertEquals(502, fetch(context, new ConfigFeedParser(), true));
		ConfigFeedParser none = new ConfigFeedParser();
		// This fetch is not forced and the server is down, yet it gives 502 and no data, so the
		// forced failure above left no cache.
		assertEquals(502, fetch(context, none, false));
		assertNull(none.getParsedData());
	}

	@Test
	public void aFailedItemLeavesTheNextItemOfTheListToLoad() throws Exception {
		CampusStandIn.start();
		ConfigFeedParser config = new ConfigFeedParser();
		// The first item points at a feed the server lacks. The list still reports 200 and the
		// second item is parsed, so one item's failure does not stop the rest.
		assertEquals(200, fetch(l -> new DownloadOrRetreiveTask(Arrays.asList(
				new DownloadTaskItem(context, "Missing", null, feed("noSuchFeed"), new ConfigFeedParser(), true),
				new DownloadTaskItem(context, "Config", null, Utils.buildFeedUrl(context, R.string.configFeed), config, true)), l)));
		assertEquals("Test U", config.getParsedData().getAppName());
	}

	@Test
	public void aJsonFeedThatLoadsOnTheRetryIsReportedAsLoaded() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		// Port 0 lets the OS pick a free port, which is read back with getAddress to build the
		// URL.
		HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		flaky.createContext("/", ex -> {
			byte[] body = Files.readAllBytes(Paths.get("stubs/feeds/countdown_townhall.json"));
			// The first request gets 500 and every later one gets 200 with the same body, so a 200
			// reaching the listener means the task tried again.
			ex.sendResponseHeaders(calls.getAndIncrement() == 0 ? 500 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		flaky.start();
		try {
			Object[] timer = { null };
			int[] status = { 0 };
			// This constructor takes a model class, DebateTimer, and hands the parsed model
			// together with the code to the listener instead of filling a parser.
			new DownloadOrRetreiveTask(context, "Countdown", null, "countdown", "http://127.0.0.1:" + flaky.getAddress().getPort() + "/countdown",
					new DebateTimer(), DebateTimer.class, true, (model, code) -> { timer[0] = model; status[0] = code; }).execute();
			App.waitFor(() -> status[0] != 0);
			assertEquals(200, status[0]);
			// The timestamp comes from the countdown_townhall.json body the server sends, so it
			// proves the retried response was parsed into the model.
			assertEquals("2032-10-07T19:00:00-0500", ((DebateTimer) timer[0]).getCountDownobject().getTimeStamp());
		} finally {
			flaky.stop(0);
		}
	}

	@Test
	public void aFeedThatFailsToParseIsReportedAsFailedAndNotCached() throws Exception {
		CampusStandIn.start();
		// A JSON file is given to the XML config parser, so the download succeeds but parsing
		// fails.
		String notXml = feed("countdown_townhall.json");
		assertEquals(502, fetch(l -> new DownloadOrRetreiveTask(context, "Config", null, notXml, new ConfigFeedParser(), true, l)));
		CampusStandIn.stop();
		// With the server down and no force, a cached copy would give 200; the 502 shows the
		// unparsable feed was never cached.
		assertEquals(502, fetch(l -> new DownloadOrRetreiveTask(context, "Config", null, notXml, new ConfigFeedParser(), false, l)));
	}
}
