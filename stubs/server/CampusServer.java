/*
 * Stand-in for the institution's campus content server, which can't be had here.
 * Run without a build: java stubs/server/CampusServer.java FEED_DIR PORT [TLS_PORT]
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
		{ // Discussion (4), Groups (5): u360 social. Lists per account (NAME_<email>), posts per topic/group (NAME_<id>) plus the replies recorded
			class Social {
				static String feed(CampusServer s, String name, String key) {
					Path f = s.find(name, Map.of("key", key));
					try {
						return f == null ? null : Files.readString(f);
					} catch (IOException e) {
						throw new java.io.UncheckedIOException(e);
					}
				}

				/** The account's list feed (u360Discussions / u360Groups); null when the login is wrong or it has none. */
				static String mine(CampusServer s, Map<String, String> p, String list) {
					return s.account(p.get("email"), p.get("password")) ? feed(s, list, p.get("email")) : null;
				}

				/** True when the account's list has a TAG (topic or group) with this id. */
				static boolean sees(CampusServer s, Map<String, String> p, String list, String tag, String id) {
					String f = mine(s, p, list);
					return f != null && id != null && java.util.regex.Pattern.compile("<" + tag + ">\\s*<id>\\s*"
							+ java.util.regex.Pattern.quote(id) + "\\s*</id>").matcher(f).find();
				}

				static String esc(String t) {
					return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				}

				static String posts(CampusServer s, Map<String, String> p, String list, String tag, String name) {
					String id = p.get("id");
					if (!sees(s, p, list, tag, id))
						return "<posts/>";
					StringBuilder added = new StringBuilder();
					for (String line : s.records(name)) {
						String[] r = line.split("\t", 4);
						if (r[0].equals(id))
							added.append("<post><description>").append(esc(URLDecoder.decode(r[3], StandardCharsets.UTF_8)))
									.append("</description><pubdate>").append(r[2]).append("</pubdate><author>")
									.append(esc(r[1])).append("</author><authorimage></authorimage></post>\n");
					}
					String f = feed(s, name, id);
					if (f == null)
						f = "<posts>\n</posts>";
					int end = f.lastIndexOf("</");
					return f.substring(0, end) + added + f.substring(end);
				}

				static String reply(CampusServer s, Map<String, String> p, String list, String tag, String id, String name) {
					String text = p.getOrDefault("replyText", "").trim();
					if (text.isEmpty() || !sees(s, p, list, tag, id))
						return "0";
					s.record(name, id + "\t" + p.get("email") + "\t"
							+ java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC))
							+ "\t" + java.net.URLEncoder.encode(text, StandardCharsets.UTF_8));
					return "1";
				}
			}
			ENDPOINTS.put("u360PrivateLogin", (s, p) -> s.account(p.get("email"), p.get("password")) ? "1" : "0");
			ENDPOINTS.put("u360Discussions", (s, p) -> {
				String f = Social.mine(s, p, "u360Discussions");
				return f == null ? "<discussions/>" : f;
			});
			ENDPOINTS.put("u360DiscussionPosts", (s, p) -> Social.posts(s, p, "u360Discussions", "topic", "u360DiscussionPosts"));
			ENDPOINTS.put("u360DiscussionReply", (s, p) -> Social.reply(s, p, "u360Discussions", "topic", p.get("topicId"), "u360DiscussionPosts"));
			ENDPOINTS.put("u360Groups", (s, p) -> {
				String f = Social.mine(s, p, "u360Groups");
				return f == null ? "<groups/>" : f;
			});
			ENDPOINTS.put("u360GroupMembers", (s, p) -> {
				String f = Social.sees(s, p, "u360Groups", "group", p.get("id")) ? Social.feed(s, "u360GroupMembers", p.get("id")) : null;
				return f == null ? "<members/>" : f;
			});
			ENDPOINTS.put("u360GroupDiscussions", (s, p) -> Social.posts(s, p, "u360Groups", "group", "u360GroupDiscussions"));
			ENDPOINTS.put("u360GroupReply", (s, p) -> Social.reply(s, p, "u360Groups", "group", p.get("id"), "u360GroupDiscussions"));
		}
		{ // Directory (15), Admissions (22): directory login and people search; counselors by territory (FEED_DIR/counselorTerritories.txt)
			class People {
				static String read(Path f) {
					try {
						return f == null ? null : Files.readString(f);
					} catch (IOException e) {
						throw new java.io.UncheckedIOException(e);
					}
				}

				/** Text of the first ELEMENT in the block, "" when absent. */
				static String text(String block, String element) {
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + element + "[^>]*>(.*?)</" + element + ">",
							java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.CASE_INSENSITIVE).matcher(block);
					return m.find() ? m.group(1).trim() : "";
				}

				/** The feed with only the TAG blocks that KEEP accepts, in feed order. */
				static String filter(String feed, String tag, java.util.function.Predicate<String> keep) {
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*<" + tag + "[ >].*?</" + tag + ">", java.util.regex.Pattern.DOTALL).matcher(feed);
					StringBuilder out = new StringBuilder();
					int last = 0;
					while (m.find()) {
						out.append(feed, last, m.start());
						if (keep.test(m.group()))
							out.append(m.group());
						last = m.end();
					}
					return out.append(feed.substring(last)).toString();
				}

				static boolean given(Map<String, String> p, String name) {
					return p.get(name) != null && !p.get(name).isBlank();
				}

				/** Lines "id|country|state|zip zip..|lat,lng|high school;high school.." matching the given refine fields. */
				static List<String[]> territories(CampusServer s, Map<String, String> p) {
					List<String[]> out = new ArrayList<>();
					String all = read(s.dir.resolve("counselorTerritories.txt"));
					for (String line : all == null ? new String[0] : all.split("\n")) {
						String[] t = line.trim().split("\\|", -1);
						if (t.length < 6 || line.startsWith("#")
								|| given(p, "country") && !t[1].equalsIgnoreCase(p.get("country"))
								|| given(p, "state") && !t[2].equalsIgnoreCase(p.get("state"))
								|| given(p, "zip") && !java.util.Arrays.asList(t[3].split(" ")).contains(p.get("zip"))
								|| given(p, "highschool") && !java.util.Arrays.asList(t[5].split(";")).contains(p.get("highschool")))
							continue;
						out.add(t);
					}
					return out;
				}

				/** Great-circle miles between two "lat,lng" points. */
				static double miles(String a, String b) {
					String[] x = a.split(","), y = b.split(",");
					double la1 = Math.toRadians(Double.parseDouble(x[0].trim())), la2 = Math.toRadians(Double.parseDouble(y[0].trim()));
					double dl = Math.toRadians(Double.parseDouble(y[1].trim()) - Double.parseDouble(x[1].trim()));
					double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
					return 3958.8 * 2 * Math.asin(Math.sqrt(h));
				}
			}
			ENDPOINTS.put("directoryLogin", (s, p) -> s.account(p.getOrDefault("username", p.getOrDefault("uname", p.get("email"))),
					p.getOrDefault("password", p.get("pass"))) ? "1" : "0");
			// q: people whose name, job title, department or e-mail contains it; without q the feed file is served
			ENDPOINTS.put("directoryFeed", (s, p) -> {
				String q = p.get("q") == null ? null : p.get("q").trim().toLowerCase();
				String feed = q == null ? null : People.read(s.find("directoryFeed", Map.of()));
				return feed == null ? null : People.filter(feed, "contact", c -> (People.text(c, "fullname") + "\n" + People.text(c, "jobtitle")
						+ "\n" + People.text(c, "department") + "\n" + People.text(c, "email")).toLowerCase().contains(q));
			});
			// the counselors of counselorFeed whose territory matches every given field; with latitude/longitude,
			// those within radius miles (default 100), nearest first
			ENDPOINTS.put("findCounselorSubmit", (s, p) -> {
				String feed = People.read(s.find("counselorFeed", Map.of()));
				if (feed == null)
					return null;
				String here = People.given(p, "latitude") && People.given(p, "longitude") ? p.get("latitude") + "," + p.get("longitude") : null;
				double radius = Double.parseDouble(p.getOrDefault("radius", "100"));
				Map<String, Double> found = new LinkedHashMap<>();
				for (String[] t : People.territories(s, p)) {
					double d = here == null ? 0 : People.miles(here, t[4]);
					if (d <= radius)
						found.merge(t[0], d, Math::min);
				}
				List<String> ids = new ArrayList<>(found.keySet());
				ids.sort(java.util.Comparator.comparing(found::get));
				Map<String, String> blocks = new LinkedHashMap<>();
				People.filter(feed, "counselor", c -> blocks.put(People.text(c, "id"), c.trim()) == null);
				StringBuilder out = new StringBuilder("<counselors customsearchenabled=\"0\">\n"); // the answer carries no customsearch block
				for (String id : ids)
					if (blocks.containsKey(id))
						out.append(blocks.get(id)).append("\n");
				return out.append("</counselors>").toString();
			});
			// the high schools of the territories in the given country and state
			ENDPOINTS.put("getHighSchools", (s, p) -> {
				java.util.Set<String> schools = new java.util.TreeSet<>();
				for (String[] t : People.territories(s, p))
					for (String h : t[5].split(";"))
						if (!h.isBlank())
							schools.add(h.trim());
				StringBuilder out = new StringBuilder("<highschools>\n");
				for (String h : schools)
					out.append("<highschool>").append(h.replace("&", "&amp;").replace("<", "&lt;")).append("</highschool>\n");
				return out.append("</highschools>").toString();
			});
		}
		{ // Contact form (1008), news item by guid (push), module login's password request
			class Shared {
				/** The news feed NAME would serve without the guid, with only its items whose guid is GUID. */
				static String byGuid(CampusServer s, String name, Map<String, String> p) {
					Map<String, String> rest = new LinkedHashMap<>(p);
					String guid = rest.remove("guid").trim();
					Path f = s.find(name, rest);
					String feed;
					try {
						feed = f == null ? null : Files.readString(f);
					} catch (IOException e) {
						throw new java.io.UncheckedIOException(e);
					}
					if (feed == null)
						return null;
					java.util.regex.Pattern guidTag = java.util.regex.Pattern.compile(
							"<guid[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:\\]\\]>)?\\s*</guid>", java.util.regex.Pattern.DOTALL);
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*<item[ >].*?</item>", java.util.regex.Pattern.DOTALL).matcher(feed);
					StringBuilder out = new StringBuilder();
					int last = 0;
					while (m.find()) {
						out.append(feed, last, m.start());
						java.util.regex.Matcher g = guidTag.matcher(m.group());
						if (g.find() && g.group(1).equals(guid))
							out.append(m.group());
						last = m.end();
					}
					return out.append(feed.substring(last)).toString();
				}

				static String field(Map<String, String> p, String name) {
					return p.getOrDefault(name, "").trim().replace("\t", " ").replace("\r", "").replace("\n", "\\n");
				}
			}
			for (String feed : new String[] { "newsFeed", "athleticsEntryFeed" }) {
				BiFunction<CampusServer, Map<String, String>, String> before = ENDPOINTS.get(feed);
				ENDPOINTS.put(feed, (s, p) -> p.get("guid") != null ? Shared.byGuid(s, feed, p) : before == null ? null : before.apply(s, p));
			}
			// records the inquiry; names and a well-formed email are required
			ENDPOINTS.put("contactSubmit", (s, p) -> {
				String email = Shared.field(p, "email");
				if (Shared.field(p, "firstName").isEmpty() || Shared.field(p, "lastName").isEmpty())
					return "FAILED [41] First and last name are required";
				if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}"))
					return "FAILED [42] Invalid email address";
				StringBuilder line = new StringBuilder();
				for (String k : new String[] { "instance", "deviceId", "firstName", "lastName", "email", "phone", "address", "city", "state",
						"zip", "country", "comments" })
					line.append(line.length() == 0 ? "" : "\t").append(Shared.field(p, k));
				s.record("contactSubmit", line.toString());
				return "SUCCESS";
			});
			// records the request (the password would be mailed); "1" when the email has an account, else "0"
			ENDPOINTS.put("requestPassword", (s, p) -> {
				String email = Shared.field(p, "email");
				s.record("requestPassword", email + "\t" + Shared.field(p, "i"));
				try {
					return !email.isEmpty() && Files.readAllLines(s.dir.resolve("accounts.txt")).stream().anyMatch(l -> l.startsWith(email + ":"))
							? "1" : "0";
				} catch (IOException e) {
					return "0";
				}
			});
		}
		{ // Library (23): catalogue search (q) and the lookup of one item by book id (b) or call number (c), over FEED_DIR/libraryCatalogue.xml
			class Catalogue {
				/** The catalogue's RECORD blocks, in file order. */
				static List<String> records(CampusServer s) {
					List<String> out = new ArrayList<>();
					Path f = s.dir.resolve("libraryCatalogue.xml");
					try {
						java.util.regex.Matcher m = java.util.regex.Pattern.compile("<RECORD>.*?</RECORD>", java.util.regex.Pattern.DOTALL)
								.matcher(Files.isRegularFile(f) ? Files.readString(f) : "");
						while (m.find())
							out.add(m.group());
					} catch (IOException e) {
						throw new java.io.UncheckedIOException(e);
					}
					return out;
				}

				/** Text of the first ELEMENT of the block, "" when absent. */
				static String text(String block, String element) {
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + element + ">(.*?)</" + element + ">",
							java.util.regex.Pattern.DOTALL).matcher(block);
					return m.find() ? m.group(1).trim() : "";
				}

				static String without(String block, String element) {
					return block.replaceAll("(?s)\\s*<" + element + ">.*?</" + element + ">", "");
				}

				/** What a search looks in: title, author, publisher, call number and the details, as plain lower-case text. */
				static String searchable(String brief) {
					return without(without(without(brief, "BOOKID"), "IMAGEURL"), "STATUS").replaceAll("<[^>]*>", " ")
							.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
							.replace("&amp;", "&").toLowerCase(java.util.Locale.ROOT);
				}
			}
			// the records that hold every word of the query; their HOLDINGS are left for the lookup
			ENDPOINTS.put("librarySearchSubmit", (s, p) -> {
				String q = p.getOrDefault("q", "").trim().toLowerCase(java.util.Locale.ROOT);
				StringBuilder out = new StringBuilder("<RECORDS>\n");
				for (String record : Catalogue.records(s)) {
					String brief = Catalogue.without(record, "HOLDINGS");
					boolean all = !q.isEmpty();
					for (String word : q.split("\\s+"))
						all &= Catalogue.searchable(brief).contains(word);
					if (all)
						out.append(brief).append("\n");
				}
				return out.append("</RECORDS>").toString();
			});
			// the HOLDINGS details of the record with that book id or call number
			ENDPOINTS.put("libraryBookDetailsFeed", (s, p) -> {
				String b = p.getOrDefault("b", "").trim();
				String c = p.getOrDefault("c", "").trim().replaceAll("\\s+", " ");
				for (String record : Catalogue.records(s))
					if (!b.isEmpty() && b.equals(Catalogue.text(record, "BOOKID"))
							|| !c.isEmpty() && c.equalsIgnoreCase(Catalogue.text(record, "CALLNUMBER").replaceAll("\\s+", " ")))
						return "<DETAILS>" + Catalogue.text(record, "HOLDINGS") + "</DETAILS>";
				return "<DETAILS/>";
			});
		}
		{ // Settings (18; u360PrivateLogin is above) and push registration (GCMTask)
			// Settings' group password (with the device's clientguid): "1" when an account has that password.
			ENDPOINTS.put("groupLogin", (s, p) -> {
				try {
					String password = p.getOrDefault("password", "");
					return !password.isEmpty() && Files.readAllLines(s.dir.resolve("accounts.txt")).stream()
							.anyMatch(line -> line.endsWith(":" + password)) ? "1" : "0";
				} catch (IOException e) {
					return "0";
				}
			});
			// Keeps the device's push token with its segment (usertype) and place; the answer's REGISTRATIONID
			// is the registration's number.
			ENDPOINTS.put("c2dmRegisterFeed", (s, p) -> {
				String device = p.getOrDefault("device", ""), token = p.getOrDefault("token", "");
				if (device.isEmpty() || token.isEmpty())
					return "<RESPONSE><TYPE>FAILED</TYPE><REGISTRATIONID></REGISTRATIONID></RESPONSE>";
				s.record("c2dmRegister", "device=" + device + " token=" + token + " usertype=" + p.getOrDefault("usertype", "")
						+ " latitude=" + p.getOrDefault("latitude", "") + " longitude=" + p.getOrDefault("longitude", ""));
				return "<RESPONSE><TYPE>SUCCESS</TYPE><REGISTRATIONID>" + s.records("c2dmRegister").size()
						+ "</REGISTRATIONID></RESPONSE>";
			});
		}
		{ // Calendar (3): calendarFeed serves the module's event file (calendarFeed_<mid>, else calendarFeed) narrowed by the
			// request: categoryId, guid, q (title, description or location), date=yyyyMMdd (events from that day on), and
			// unless q or guid is given, page (default 1) of PAGE events. calendarMonthFeed counts that file's events (of
			// categoryId) per day of ym=yyyyMM. An eventdate in the file may be "+N" or "-N": N days from the server's
			// today, so that sample events stay upcoming.
			class Events {
				static final int PAGE = 5;

				static String text(org.w3c.dom.Element e, String tag) {
					org.w3c.dom.NodeList l = e.getElementsByTagName(tag);
					return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
				}

				/** The module's event file with its relative dates resolved, or null; its events (of categoryId) in date and time order into out. */
				static org.w3c.dom.Document load(CampusServer s, Map<String, String> p, List<org.w3c.dom.Element> out) {
					Path f = s.find("calendarFeed", p.containsKey("mid") ? Map.of("mid", p.get("mid")) : Map.of());
					if (f == null)
						return null;
					try {
						org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile());
						org.w3c.dom.NodeList events = doc.getElementsByTagName("event");
						for (int i = 0; i < events.getLength(); i++) {
							org.w3c.dom.Element e = (org.w3c.dom.Element) events.item(i);
							org.w3c.dom.NodeList date = e.getElementsByTagName("eventdate");
							String d = text(e, "eventdate");
							if (d.matches("[+-]\\d+"))
								date.item(0).setTextContent(java.time.LocalDate.now().plusDays(Long.parseLong(d.replace("+", ""))).toString());
							String category = p.get("categoryId");
							if (category == null || category.equals(text(e, "categoryid")))
								out.add(e);
						}
						out.sort(java.util.Comparator.comparing((org.w3c.dom.Element e) -> text(e, "eventdate")).thenComparing(e -> text(e, "eventtime")));
						return doc;
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}

				static boolean matches(org.w3c.dom.Element e, Map<String, String> p) {
					String q = p.getOrDefault("q", "").trim().toLowerCase();
					String from = p.get("date");
					return (p.get("guid") == null || p.get("guid").trim().equals(text(e, "guid")))
							&& (from == null || text(e, "eventdate").compareTo(java.time.LocalDate.parse(from, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).toString()) >= 0)
							&& (text(e, "title") + "\n" + text(e, "description") + "\n" + text(e, "location")).toLowerCase().contains(q);
				}

				static String xml(org.w3c.dom.Document doc) {
					try {
						java.io.StringWriter out = new java.io.StringWriter();
						javax.xml.transform.TransformerFactory.newInstance().newTransformer()
								.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(out));
						return out.toString();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			}
			ENDPOINTS.put("calendarFeed", (s, p) -> {
				List<org.w3c.dom.Element> events = new ArrayList<>();
				org.w3c.dom.Document doc = Events.load(s, p, events);
				if (doc == null)
					return null;
				List<org.w3c.dom.Element> kept = new ArrayList<>();
				for (org.w3c.dom.Element e : events)
					if (Events.matches(e, p))
						kept.add(e);
				if (p.get("q") == null && p.get("guid") == null) {
					int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
					kept = kept.subList(Math.min(kept.size(), (page - 1) * Events.PAGE), Math.min(kept.size(), page * Events.PAGE));
				}
				for (org.w3c.dom.NodeList all = doc.getElementsByTagName("event"); all.getLength() > 0;)
					all.item(0).getParentNode().removeChild(all.item(0));
				for (org.w3c.dom.Element e : kept)
					doc.getDocumentElement().appendChild(e);
				return Events.xml(doc);
			});
			ENDPOINTS.put("calendarMonthFeed", (s, p) -> {
				List<org.w3c.dom.Element> events = new ArrayList<>();
				if (Events.load(s, p, events) == null)
					return null;
				String ym = p.getOrDefault("ym", "").trim();
				String month = ym.length() == 6 ? ym.substring(0, 4) + "-" + ym.substring(4) + "-" : "?";
				Map<String, Integer> counts = new java.util.TreeMap<>();
				for (org.w3c.dom.Element e : events)
					if (Events.text(e, "eventdate").startsWith(month))
						counts.merge(Events.text(e, "eventdate"), 1, Integer::sum);
				StringBuilder out = new StringBuilder("<days>\n");
				counts.forEach((day, n) -> out.append("<day><date>").append(day).append("</date><count>").append(n).append("</count></day>\n"));
				return out.append("</days>").toString();
			});
		}
		{ // Dining (31): an account's balances behind HTTP Basic auth. Polls (9): votes on the questions of pollsFeed and their tallies
			class Polls {
				/** The POLL of pollsFeed whose ISERVGUID is GUID, or null. */
				static org.w3c.dom.Element poll(CampusServer s, String guid) {
					Path f = s.find("pollsFeed", Map.of());
					if (f == null || guid == null)
						return null;
					try {
						org.w3c.dom.NodeList polls = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile())
								.getElementsByTagName("POLL");
						for (int i = 0; i < polls.getLength(); i++) {
							org.w3c.dom.Element poll = (org.w3c.dom.Element) polls.item(i);
							if (guid.trim().equals(text(poll, "ISERVGUID")))
								return poll;
						}
						return null;
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}

				static String text(org.w3c.dom.Element e, String tag) {
					org.w3c.dom.NodeList l = e.getElementsByTagName(tag);
					return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
				}

				static org.w3c.dom.NodeList options(org.w3c.dom.Element poll) {
					return poll.getElementsByTagName("OPTION");
				}
			}
			// the balances of the account named by the Basic credentials (dining_login_<user>); without a valid account, 401
			ENDPOINTS.put("dining_login", (s, p) -> {
				String auth = p.getOrDefault("Authorization", "").trim(), user = null, password = null;
				if (auth.regionMatches(true, 0, "Basic ", 0, 6)) {
					try {
						String pair = new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
						int colon = pair.indexOf(':');
						if (colon > 0) {
							user = pair.substring(0, colon);
							password = pair.substring(colon + 1);
						}
					} catch (IllegalArgumentException notBase64) {
					}
				}
				if (user == null || !s.account(user, password)) {
					p.put("WWW-Authenticate", "Basic realm=\"dining\"");
					return null;
				}
				Path f = s.find("dining_login", Map.of("user", user));
				try {
					return f == null ? "<balances/>" : Files.readString(f);
				} catch (IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
			});
			// a device's vote (ClientId) for an option of a poll of pollsFeed: "1" when recorded, "0" when no such poll or option
			ENDPOINTS.put("pollSubmit", (s, p) -> {
				org.w3c.dom.Element poll = Polls.poll(s, p.get("iservguid"));
				String option = p.getOrDefault("option", "").trim(), client = p.getOrDefault("ClientId", "").trim();
				if (poll == null || client.isEmpty())
					return "0";
				for (int i = 0; i < Polls.options(poll).getLength(); i++)
					if (option.equals(Polls.text((org.w3c.dom.Element) Polls.options(poll).item(i), "ID"))) {
						s.record("pollVotes", Polls.text(poll, "ISERVGUID") + "\t" + option + "\t" + client);
						return "1";
					}
				return "0";
			});
			// the poll (iservguid) with VOTES in each OPTION: the recorded votes, each device's last vote counting once
			ENDPOINTS.put("pollResultsFeed", (s, p) -> {
				org.w3c.dom.Element poll = Polls.poll(s, p.get("iservguid"));
				if (poll == null)
					return "<POLLS/>";
				String guid = Polls.text(poll, "ISERVGUID");
				Map<String, String> last = new LinkedHashMap<>();
				for (String line : s.records("pollVotes")) {
					String[] v = line.split("\t", 3);
					if (v.length == 3 && v[0].equals(guid))
						last.put(v[2], v[1]);
				}
				for (int i = 0; i < Polls.options(poll).getLength(); i++) {
					org.w3c.dom.Element option = (org.w3c.dom.Element) Polls.options(poll).item(i);
					String id = Polls.text(option, "ID");
					org.w3c.dom.Element votes = poll.getOwnerDocument().createElement("VOTES");
					votes.setTextContent(String.valueOf(last.values().stream().filter(id::equals).count()));
					option.appendChild(votes);
				}
				try {
					java.io.StringWriter out = new java.io.StringWriter();
					javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
					t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
					t.transform(new javax.xml.transform.dom.DOMSource(poll), new javax.xml.transform.stream.StreamResult(out));
					return "<POLLS>" + out + "</POLLS>";
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		}
		{ // Athletics (2): a game by guid (push), the first game of the schedule feeds with that iservguid; other guids go on to the news entries,
			// and a guid that neither has gets an empty schedule
			BiFunction<CampusServer, Map<String, String>, String> entries = ENDPOINTS.get("athleticsEntryFeed");
			ENDPOINTS.put("athleticsEntryFeed", (s, p) -> {
				String guid = p.get("guid") == null ? "" : p.get("guid").trim();
				java.util.regex.Pattern ofGuid = java.util.regex.Pattern.compile("<iservguid>\\s*" + java.util.regex.Pattern.quote(guid) + "\\s*</iservguid>");
				try (java.util.stream.Stream<Path> files = Files.list(s.dir)) {
					for (Path f : files.filter(f -> f.getFileName().toString().matches("athleticsScheduleFeed.*\\.xml")).sorted().toList()) {
						java.util.regex.Matcher game = java.util.regex.Pattern.compile("<game>.*?</game>", java.util.regex.Pattern.DOTALL).matcher(Files.readString(f));
						while (!guid.isEmpty() && game.find())
							if (ofGuid.matcher(game.group()).find())
								return "<schedule>\n" + game.group() + "\n</schedule>";
					}
				} catch (IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
				String entry = entries == null ? null : entries.apply(s, p);
				return entry != null ? entry : "<schedule>\n</schedule>";
			});
		}
		// endpoints end
	}

	final Path dir;

	CampusServer(Path dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		CampusServer campus = new CampusServer(Path.of(args[0]));
		if (args.length > 2) {
			// Optional third argument: also serve HTTPS on that port (baseHTTPSFeedUrl, used by push registration),
			// with the self-signed localhost key in stubs/server/campus-tls.p12 (password "campus"; made with keytool).
			try {
				java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
				try (java.io.InputStream in = Files.newInputStream(Path.of("stubs/server/campus-tls.p12"))) {
					keys.load(in, "campus".toCharArray());
				}
				javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keys, "campus".toCharArray());
				javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				com.sun.net.httpserver.HttpsServer tls = com.sun.net.httpserver.HttpsServer.create(
						new InetSocketAddress("127.0.0.1", Integer.parseInt(args[2])), 0);
				tls.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(ssl));
				tls.createContext("/", campus::handle);
				tls.start();
			} catch (java.security.GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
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
		if (ex.getRequestHeaders().containsKey("Authorization")) // HTTP auth, for the endpoints that check it
			params.put("Authorization", ex.getRequestHeaders().getFirst("Authorization"));
		String body = ENDPOINTS.containsKey(name) ? ENDPOINTS.get(name).apply(this, params) : null;
		if (params.containsKey("WWW-Authenticate")) { // put by an endpoint that wants HTTP auth credentials it lacks: 401
			ex.getResponseHeaders().set("WWW-Authenticate", params.get("WWW-Authenticate"));
			ex.sendResponseHeaders(401, -1);
			ex.close();
			return;
		}
		Path file = body == null ? find(name, params) : null;
		byte[] out = body != null ? body.getBytes(StandardCharsets.UTF_8) : file != null ? Files.readAllBytes(file) : null;
		String type = body != null ? "text/plain" : file != null && file.toString().endsWith(".json") ? "application/json" : "text/xml";
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		if (file != null && file.toString().matches(".*\\.(png|jpg|pdf|mp3|html)$")) ex.getResponseHeaders().set("Content-Type", java.net.URLConnection.guessContentTypeFromName(file.toString()));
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
