/*
 * Unit tests for the static helpers in Utils: feed URL building and form encoding, the file cache,
 * the XOR Encryptor, content-string unescaping, and PDF and content-type detection against a local
 * HttpServer. Each test runs under Robolectric so string resources and the app's cache directory
 * are available.
 */
package com.talredex.Straxis.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.talredex.Straxis.Config.Model.Segment;
import com.talredex.Straxis.R;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private static Segment segment(String id, String title) {
		Segment s = new Segment();
		s.setId(id);
		s.setTitle(title);
		return s;
	}

	@Test
	public void feedUrlsAreBaseVersionFeedInstanceThenEncodedParams() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Expected feed prefix: base URL, version and feed path from resources, then the i
		// parameter carrying the instance name. Extra params follow it after an ampersand.
		String base = ctx.getString(R.string.baseFeedUrl) + ctx.getString(R.string.feedVersion)
				+ ctx.getString(R.string.newsFeed) + "?i=" + ctx.getString(R.string.instanceName);
		List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.<NameValuePair>asList(
				new BasicNameValuePair("m", "20"), new BasicNameValuePair("q", "a b&c=d")));

		assertEquals(base, Utils.buildFeedUrl(ctx, R.string.newsFeed));
		// Params are form-encoded: a space becomes +, & becomes %26 and = becomes %3D, so the
		// value a b&c=d yields q=a+b%26c%3Dd.
		assertEquals(base + "&m=20&q=a+b%26c%3Dd", Utils.buildFeedUrl(ctx, R.string.newsFeed, params));
		// Passing true switches to the HTTPS base URL; only the prefix is checked.
		assertTrue(Utils.buildFeedUrl(ctx, R.string.newsFeed, params, true)
				.startsWith(ctx.getString(R.string.baseHTTPSFeedUrl) + ctx.getString(R.string.feedVersion)));
		// a URL with a query gets "&", one without gets "?"
		assertEquals("http://h/f?x=1&m=20&q=a+b%26c%3Dd", Utils.buildFeedUrl("http://h/f?x=1", params));
		assertEquals("http://h/f?m=20&q=a+b%26c%3Dd", Utils.buildFeedUrl("http://h/f", params));
		assertEquals(ctx.getString(R.string.u360socialBaseUrl) + ctx.getString(R.string.u360Discussions)
				+ "?i=" + ctx.getString(R.string.u360socialInstance), Utils.buildU360Url(ctx, R.string.u360Discussions));
		// A null value encodes as empty, giving password= with nothing after it, and @ becomes
		// %40.
		assertEquals("email=a%40b.edu&password=", Utils.encodePostBody(Arrays.<NameValuePair>asList(
				new BasicNameValuePair("email", "a@b.edu"), new BasicNameValuePair("password", null))));
	}

	@Test
	public void cacheRoundTripsOneObjectAndAList() {
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
		// writeToCache takes a directory, an object and a file name; reading by the same name and
		// class returns an equal Segment.
		Utils.writeToCache(dir, segment("s1", "Students"), "one");
		Segment read = (Segment) Utils.readFromCache(dir, "one", Segment.class);
		assertEquals("s1", read.getId());
		assertEquals("Students", read.getTitle());

		Utils.writeToCache(dir, Arrays.asList(segment("a", "A"), segment("b", "B")), "list");
		List<Segment> list = new ArrayList<Segment>();
		// The list form fills the caller's list through the Parcelable CREATOR and keeps order, so
		// index 1 holds B.
		Utils.readFromCache(dir, "list", list, Segment.CREATOR);
		assertEquals(2, list.size());
		assertEquals("B", list.get(1).getTitle());

		// A name never written reads back as null rather than throwing.
		assertNull(Utils.readFromCache(dir, "missing", Segment.class));
	}

	@Test
	public void encryptorXorsWithTheKeyAndRoundTrips() {
		// The key is static state on Encryptor and stays set for later calls, so the test sets it
		// before each use.
		Utils.Encryptor.setXorKey("key");
		String secret = Utils.Encryptor.encryptString("p\u00e4ss word");
		assertNotEquals("p\u00e4ss word", secret);
		// The ciphertext must hold no newline, and the non-ASCII ä must survive the round trip.
		assertFalse(secret.contains("\n"));
		assertEquals("p\u00e4ss word", Utils.Encryptor.decryptString(secret));
		Utils.Encryptor.setXorKey("other");
		// Decrypting with a different key must not reproduce the plaintext.
		assertNotEquals("p\u00e4ss word", Utils.Encryptor.decryptString(secret));
	}

	@Test
	public void pdfIsKnownByExtensionOrByTheServersContentType() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress. Each route
		// answers 200 with its content type and no body (length -1).
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (final String[] route : new String[][] { { "/doc", "application/pdf" }, { "/page", "text/html" },
				{ "/file", "application/msword" } })
			server.createContext(route[0], exchange -> {
				exchange.getResponseHeaders().set("Content-Type", route[1]);
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// The extension is taken from the last path segment with the query and fragment
			// dropped, keeping its case. A dot in a directory name does not count.
			assertEquals("PDF", Utils.getFileExtension("http://x.edu/a/Guide.PDF?v=2#p1"));
			assertEquals("", Utils.getFileExtension("http://x.edu/a.b/guide"));
			// Codes seen here are 1 for PDF, 2 for HTML, 5 for the Word type and 0 when nothing
			// answers. A .pdf extension gives 1 even for a host that cannot be resolved.
			assertEquals(1, Utils.getContentType("http://nowhere.invalid/guide.pdf"));
			assertEquals(1, Utils.getContentType(host + "/doc"));
			assertEquals(2, Utils.getContentType(host + "/page"));
			assertEquals(5, Utils.getContentType(host + "/file"));
			assertEquals(0, Utils.getContentType("http://127.0.0.1:1/none"));

			assertTrue(Utils.isUrlPdf("http://nowhere.invalid/x.pdf", false));
			// The second argument decides whether the server is asked. With false only the
			// extension counts, so /doc fails; with true its content type is read, so /doc passes
			// and /page does not.
			assertFalse(Utils.isUrlPdf(host + "/doc", false));
			assertTrue(Utils.isUrlPdf(host + "/doc", true));
			assertFalse(Utils.isUrlPdf(host + "/page", true));
		} finally {
			// Stopped in finally so a failed assertion does not leave the port bound.
			server.stop(0);
		}
	}

	@Test
	public void contentStringUndoesEscapesAndReadsABackslashUWithoutHexAsText() {
		// The input holds literal backslash escapes, which come out as é and a real newline. A
		// backslash with no hex after it is dropped and a lone % becomes %25.
		assertEquals("caf\u00e9\nline", Utils.getContentString("caf\\u00e9\\nline"));
		// a Windows path: the backslash before "users" starts no unicode escape
		assertEquals("Saved to C:users 50%25", Utils.getContentString("Saved to C:\\users 50%"));
	}
}
