/*
 * Stand-in for the institution's campus content server, which can't be had here.
 * Run without a build: java stubs/server/CampusServer.java FEED_DIR PORT
 * GET /feeds/v1/NAME?i=INSTANCE&k=v... (and /social/NAME?...) serves a file of FEED_DIR: for the query's
 * values v1, v2... (in order, without i) the first that exists of NAME_v1_v2.., ..., NAME_v1, NAME,
 * each tried with .xml, .json and no extension. Endpoints that do work are in ENDPOINTS.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class CampusServer {
	/** An endpoint answers from the request's parameters (query and form body), or null to fall back to a file. */
	static final Map<String, BiFunction<CampusServer, Map<String, String>, String>> ENDPOINTS = new LinkedHashMap<>();

	static {
		// Endpoints: each module's block adds its own names here.
		// endpoints end
	}

	final Path dir;

	CampusServer(Path dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		CampusServer campus = new CampusServer(Path.of(args[0]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/", campus::handle);
		server.start();
		System.out.println("campus server on port " + args[1] + " serving " + args[0]);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.replaceFirst("^/(feeds/v1|social)/", "");
		Map<String, String> params = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), params);
		if ("POST".equals(ex.getRequestMethod()))
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String body = ENDPOINTS.containsKey(name) ? ENDPOINTS.get(name).apply(this, params) : null;
		Path file = body == null ? find(name, params) : null;
		byte[] out = body != null ? body.getBytes(StandardCharsets.UTF_8) : file != null ? Files.readAllBytes(file) : null;
		String type = body != null ? "text/plain" : file != null && file.toString().endsWith(".json") ? "application/json" : "text/xml";
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (out != null)
				os.write(out);
		}
	}

	/** True when accounts.txt in the feed folder has the line "user:password". */
	boolean account(String user, String password) {
		try {
			return Files.readAllLines(dir.resolve("accounts.txt")).contains(user + ":" + password);
		} catch (IOException e) {
			return false;
		}
	}

	/** Appends a line to FEED_DIR/records/NAME.txt (posts, votes, registrations), creating it as needed. */
	void record(String name, String line) {
		try {
			Path file = dir.resolve("records").resolve(name + ".txt");
			Files.createDirectories(file.getParent());
			Files.writeString(file, line + "\n", StandardCharsets.UTF_8, java.nio.file.StandardOpenOption.CREATE,
					java.nio.file.StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The lines recorded under NAME, oldest first. */
	List<String> records(String name) {
		try {
			Path file = dir.resolve("records").resolve(name + ".txt");
			return Files.isRegularFile(file) ? Files.readAllLines(file) : new ArrayList<>();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	Path find(String name, Map<String, String> params) {
		List<String> values = new ArrayList<>();
		params.forEach((k, v) -> {
			if (!k.equals("i"))
				values.add(v.replaceAll("[^A-Za-z0-9.-]", "-"));
		});
		for (int n = values.size(); n >= 0; n--) {
			String base = name + (n == 0 ? "" : "_" + String.join("_", values.subList(0, n)));
			for (String ext : new String[] { ".xml", ".json", "" }) {
				Path p = dir.resolve(base + ext);
				if (Files.isRegularFile(p))
					return p;
			}
		}
		return null;
	}
}
