/*
 * Gathers helpers that other screens call directly: building feed URLs with URL-encoded query
 * pairs, saving Parcelable objects and lists as marshalled files and reading them back, wiring
 * D-pad focus only while system accessibility is on, resolving and opening PDF links, and turning
 * feed text and dates into display strings. Cache reads must use the overload that matches the
 * write, because an object file holds one writeParcelable record and a list file holds a
 * writeTypedList record. The nested Encryptor is the one holder of state: its static key, set by
 * setXorKey, is shared by every later encrypt and decrypt call.
 */
package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

/**
 * Static helpers shared by the modules: feed URLs, the parcel cache, focus handling, PDFs and
 * text formatting.
 */
public class Utils {

	/**
	 * Return values of getConnectionStatus. NONE covers both the case with no active network and a
	 * network that is not yet connected.
	 */
	public static final int CONNECTION_WIFI = 1;
	public static final int CONNECTION_MOBILE = 2;
	public static final int CONNECTION_NONE = 3;

	/**
	 * Return values of getContentType. UNKNOWN is also returned on any network or parsing failure.
	 */
	public static final int CONTENT_UNKNOWN = 0;
	public static final int CONTENT_PDF = 1;
	public static final int CONTENT_HTML = 2;
	public static final int CONTENT_IMAGE = 3;
	public static final int CONTENT_MEDIA = 4;
	public static final int CONTENT_DOCUMENT = 5;

	public static String buildFeedUrl(Context context, int feedResource) {
		return buildFeedUrl(context, feedResource, null, false);
	}

	public static String buildFeedUrl(Context context, int feedResource, List<NameValuePair> params) {
		return buildFeedUrl(context, feedResource, params, false);
	}

	/**
	 * base (http or https) + feedVersion + feed + "?i=" + instanceName, then "&k=v" per param.
	 */
	public static String buildFeedUrl(Context context, int feedResource, List<NameValuePair> params, boolean isHttps) {
		// The base, version and feed resources are joined with no separator added, so any slashes
		// must be inside the resources themselves. Only the instance name is URL-encoded.
		String url = context.getString(isHttps ? R.string.baseHTTPSFeedUrl : R.string.baseFeedUrl)
				+ context.getString(R.string.feedVersion) + context.getString(feedResource)
				+ "?i=" + encode(context.getString(R.string.instanceName));
		// Extra pairs follow the i parameter. For example, a pair (q, "a b") adds "&q=a+b",
		// because URLEncoder writes a space as a plus.
		if (params != null && !params.isEmpty())
			url += "&" + encodePostBody(params);
		return url;
	}

	/** Appends params to a URL that may already have a query. */
	public static String buildFeedUrl(String url, List<NameValuePair> params) {
		// The separator depends on whether the URL already has a '?': "x?i=1" gets "&" and "x"
		// gets "?". A null or empty list still appends the separator, with nothing after it.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + encodePostBody(params);
	}

	public static String buildU360Url(Context context, int resource) {
		return context.getString(R.string.u360socialBaseUrl) + context.getString(resource)
				+ "?i=" + encode(context.getString(R.string.u360socialInstance));
	}

	public static String encodePostBody(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		// A null list encodes to "" instead of failing. Pairs are joined with '&', and the result
		// never starts with one.
		if (params == null)
			return "";
		for (NameValuePair pair : params) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty string, so a pair with a null value yields "name=".
			// UTF-8 is a required Java charset, so the catch branch is not expected to run.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 1 wifi, 2 mobile, 3 offline. */
	public static int getConnectionStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active. A network that exists but
		// is still connecting also counts as offline.
		if (info == null || !info.isConnected())
			return CONNECTION_NONE;
		// Any connected type other than wifi is reported as CONNECTION_MOBILE, not only cellular.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? CONNECTION_WIFI : CONNECTION_MOBILE;
	}

	public static Intent switchMainScreen(ApplicationController controller, Context context, boolean isPrimary) {
		String ui = context.getString(isPrimary ? R.string.primary_ui : R.string.alt_ui);
		return new Intent(context, controller.getUIClass(ui));
	}

	public static String getUIChoice(Context context) {
		// If the preference was never written, the primary UI is assumed.
		boolean isPrimary = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getBoolean("isPrimaryUI", true);
		return context.getString(isPrimary ? R.string.primary_ui : R.string.alt_ui);
	}

	// ---- Parcel cache: one file per object or list in dir ----

	public static void writeToCache(String dir, Parcelable object, String fileName) {
		Parcel parcel = Parcel.obtain();
		// writeParcelable records the object's class name before its data. That is what lets
		// readFromCache rebuild the object with only a class loader.
		parcel.writeParcelable(object, 0);
		writeParcel(parcel, dir, fileName);
	}

	public static <T extends Parcelable> void writeToCache(String dir, List<T> list, String fileName) {
		Parcel parcel = Parcel.obtain();
		// writeTypedList stores the count and the items without class names. The file must
		// therefore be read back with the overload that takes the matching Creator.
		parcel.writeTypedList(list);
		writeParcel(parcel, dir, fileName);
	}

	private static void writeParcel(Parcel parcel, String dir, String fileName) {
		FileOutputStream fos = null;
		try {
			// This overwrites any earlier file with the same name. The directory must already
			// exist, because it is not created here.
			fos = new FileOutputStream(new File(dir, fileName));
			fos.write(parcel.marshall());
			fos.close();
		} catch (Exception e) {
			if (fos != null)
				try { fos.close(); } catch (Exception ignored) { }
			// Deleting the file after a failed write stops a half-written file from being
			// unmarshalled later. A missing file simply reads back as no cache.
			new File(dir, fileName).delete();
		} finally {
			parcel.recycle();
		}
	}

	/** The class only supplies the ClassLoader. Null when there is no readable cache. */
	public static Parcelable readFromCache(String dir, String fileName, Class<?> cls) {
		// A missing or unreadable file gives null, so callers should treat null as an empty cache.
		Parcel parcel = readParcel(dir, fileName);
		if (parcel == null)
			return null;
		try {
			// Any failure while rebuilding the object, such as a file written by the list
			// overload, is turned into null.
			return parcel.readParcelable(cls.getClassLoader());
		} catch (Exception e) {
			return null;
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Fills the caller's list from a file written by the list overload of writeToCache. With no
	 * readable file the list is left as it was, and exceptions while reading are ignored.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void readFromCache(String dir, String fileName, List list, Parcelable.Creator creator) {
		Parcel parcel = readParcel(dir, fileName);
		if (parcel == null)
			return;
		try {
			parcel.readTypedList(list, creator);
		} catch (Exception e) {
		} finally {
			parcel.recycle();
		}
	}

	private static Parcel readParcel(String dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists())
			return null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole file is read into memory in 4 KB chunks, because unmarshall needs a single
			// byte array.
			byte[] buffer = new byte[4096];
			int length;
			while ((length = fis.read(buffer)) != -1)
				bos.write(buffer, 0, length);
			fis.close();
			byte[] bytes = bos.toByteArray();
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			// Reading must start at offset 0, where writeParcel's data began, so the position is
			// set explicitly before the parcel is returned.
			parcel.setDataPosition(0);
			return parcel;
		} catch (Exception e) {
			if (fis != null)
				try { fis.close(); } catch (Exception ignored) { }
			return null;
		}
	}

	// ---- Focus flow for accessibility (D-pad / trackball) ----

	private static boolean isAccessible(Context context) {
		// Reads the system accessibility flag and treats a missing setting as off. Every focus
		// helper below does nothing unless the flag is 1.
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
	}

	public static void enableFocus(Context context, View view) {
		if (view != null && isAccessible(context))
			view.setFocusable(true);
	}

	public static void enableFocusToList(Context context, ListView list) {
		if (list != null && isAccessible(context)) {
			list.setFocusable(true);
			// With items unable to take focus, D-pad focus lands on whole list rows instead of on
			// views inside them.
			list.setItemsCanFocus(false);
		}
	}

	public static void enableFocusToLayout(Context context, ViewGroup layout) {
		if (layout != null && isAccessible(context)) {
			layout.setFocusable(true);
			// Blocking descendants makes the whole layout one focus stop, so its children are
			// skipped.
			layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
	}

	public static void enableFocusToItems(ViewGroup layout) {
		enableFocusToItems(layout, false, null);
	}

	/** Makes the children focusable; with isFlow, focus moves through flowIds in order. */
	public static void enableFocusToItems(ViewGroup layout, boolean isFlow, int[] flowIds) {
		if (layout == null || !isAccessible(layout.getContext()))
			return;
		for (int i = 0; i < layout.getChildCount(); i++)
			layout.getChildAt(i).setFocusable(true);
		// Without flow, or with no ids, every child is just made focusable and the default focus
		// search decides the order.
		if (!isFlow || flowIds == null)
			return;
		// Links each id to its neighbours in the array. For ids {a, b, c}, b gets left and up set
		// to a and right and down set to c; a has no backward link and c has no forward link. An
		// id not found in the layout is skipped, but its neighbours still point to it.
		for (int i = 0; i < flowIds.length; i++) {
			View view = layout.findViewById(flowIds[i]);
			if (view == null)
				continue;
			view.setFocusable(true);
			if (i > 0) {
				view.setNextFocusLeftId(flowIds[i - 1]);
				view.setNextFocusUpId(flowIds[i - 1]);
			}
			if (i < flowIds.length - 1) {
				view.setNextFocusRightId(flowIds[i + 1]);
				view.setNextFocusDownId(flowIds[i + 1]);
			}
		}
	}

	/** Chains the children by their ids along the layout's orientation. */
	public static void enableFocusToLayoutItems(LinearLayout layout) {
		if (layout == null || !isAccessible(layout.getContext()))
			return;
		boolean isVertical = layout.getOrientation() == LinearLayout.VERTICAL;
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = layout.getChildAt(i);
			child.setFocusable(true);
			if (i > 0) {
				// Links use the children's ids, so each child needs an id for the chain to
				// resolve. A vertical layout sets only up and down; a horizontal one sets only
				// left and right.
				int prev = layout.getChildAt(i - 1).getId();
				if (isVertical)
					child.setNextFocusUpId(prev);
				else
					child.setNextFocusLeftId(prev);
			}
			if (i < count - 1) {
				int next = layout.getChildAt(i + 1).getId();
				if (isVertical)
					child.setNextFocusDownId(next);
				else
					child.setNextFocusRightId(next);
			}
		}
	}

	public static void setTopBarStyle(Activity activity, int halftoneId, int shineId) {
		ApplicationController controller = (ApplicationController) activity.getApplication();
		String ui = getUIChoice(activity);
		View halftone = activity.findViewById(halftoneId);
		View shine = activity.findViewById(shineId);
		if (halftone != null)
			halftone.setVisibility("VISIBLE".equals(controller.getHalfToneVisibility(ui)) ? View.VISIBLE : View.GONE);
		if (shine != null)
			shine.setVisibility("VISIBLE".equals(controller.getShineVisibility(ui)) ? View.VISIBLE : View.GONE);
	}

	public static int dipConverter(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A drawable by name when one is given and exists, else defaultResource. */
	public static Drawable getDrawable(Context context, String name, int defaultResource) {
		int id = 0;
		if (name != null)
			id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return context.getResources().getDrawable(id != 0 ? id : defaultResource);
	}

	// ---- Links, PDFs and intents ----

	/** Extension of the URL's last path segment, without query; "" if none. */
	public static String getFileExtension(String url) {
		if (url == null)
			return "";
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0)
			path = path.substring(0, cut);
		cut = path.indexOf('#');
		if (cut >= 0)
			path = path.substring(0, cut);
		path = path.substring(path.lastIndexOf('/') + 1);
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1);
	}

	/** CONTENT_* from the extension (pdf) or else from the server's Content-Type. */
	public static int getContentType(String url) {
		// A pdf extension is accepted without any network call.
		if (getFileExtension(url).equalsIgnoreCase("pdf"))
			return CONTENT_PDF;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A HEAD request reads only the headers. This is network I/O on the calling thread,
			// and any exception, whatever its cause, ends in CONTENT_UNKNOWN.
			conn.setRequestMethod("HEAD");
			String type = conn.getContentType();
			conn.disconnect();
			if (type == null)
				return CONTENT_UNKNOWN;
			type = type.toLowerCase(Locale.US);
			// application/pdf is tested before the general application/ prefix, so PDFs are not
			// reported as CONTENT_DOCUMENT. A type outside these prefixes, such as text/plain, is
			// unknown.
			if (type.startsWith("application/pdf"))
				return CONTENT_PDF;
			if (type.startsWith("text/html"))
				return CONTENT_HTML;
			if (type.startsWith("image/"))
				return CONTENT_IMAGE;
			if (type.startsWith("audio/") || type.startsWith("video/"))
				return CONTENT_MEDIA;
			if (type.startsWith("application/"))
				return CONTENT_DOCUMENT;
		} catch (Exception e) {
		}
		return CONTENT_UNKNOWN;
	}

	/** A .pdf link; with isHttpCheck an http link without the extension is asked for its type. */
	public static boolean isUrlPdf(String url, boolean isHttpCheck) {
		if (url == null)
			return false;
		if (getFileExtension(url).equalsIgnoreCase("pdf"))
			return true;
		// Short-circuit order puts the network request last. It runs only when isHttpCheck is set
		// and the URL starts with "http", which also covers https.
		return isHttpCheck && url.startsWith("http") && getContentType(url) == CONTENT_PDF;
	}

	public static void downloadPdf(Activity activity, String url) {
		String fileName = "pdfFile.pdf";
		try {
			// The last segment of the URL path becomes the local file name, and a malformed URL
			// keeps "pdfFile.pdf". The name has no .pdf extension if the path has none.
			fileName = new File(new URL(url).getPath()).getName();
		} catch (Exception e) {
		}
		openPdf(activity, url, fileName);
	}

	public static void downloadPdf(Activity activity, String url, String name) {
		// Spaces and slashes become dashes so the title stays a single file name: "Fall Guide 2/3"
		// becomes "Fall-Guide-2-3.pdf".
		openPdf(activity, url, name.replace(' ', '-').replace('/', '-') + ".pdf");
	}

	private static void openPdf(Activity activity, String url, String fileName) {
		// Files go in a folder named after the package on external storage, so a PDF with the same
		// name is reused across calls.
		String filePath = Environment.getExternalStorageDirectory() + File.separator
				+ activity.getPackageName() + File.separator + fileName;
		DownloadPdfTask task = new DownloadPdfTask(activity, url, filePath);
		// The viewer check comes first, so nothing is downloaded when no app can show a PDF.
		if (!isIntentAvailable(activity, Intent.ACTION_VIEW, "application/pdf")) {
			task.noPdfViewer();
			return;
		}
		File file = new File(filePath);
		// An already downloaded file is passed to the task without being fetched again, even if
		// the remote copy has changed.
		if (file.exists())
			task.checkPDFApp(file);
		else
			task.execute(activity.getApplication());
	}

	public static boolean isIntentAvailable(Context context, String action, String mimeType) {
		Intent intent = new Intent(action);
		intent.setType(mimeType);
		// MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
		// are the ones an implicit startActivity can reach.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static boolean isUriIntentAvailable(Context context, String action, Uri uri) {
		Intent intent = new Intent(action, uri);
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static void showEmailShareDialog(Activity activity, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.emailsharetitle)));
	}

	/** Follows redirects, also between http and https, and opens the final URL. */
	public static InputStream getFinalUrlStream(String url) throws java.io.IOException {
		// Follows at most five redirects by hand. A 3xx response without a Location header is
		// returned as the final response.
		for (int i = 0; i < 5; i++) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Automatic following is turned off because HttpURLConnection does not follow a
			// redirect that switches between http and https.
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			// For 4xx and 5xx codes, getInputStream throws an IOException, which reaches the
			// caller.
			if (code < 300 || code >= 400 || location == null)
				return conn.getInputStream();
			conn.disconnect();
			url = new URL(new URL(url), location).toString();
		}
		return new URL(url).openStream();
	}

	public static Location getLastKnownLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Only enabled providers are queried. The most recent fix by its time wins, and null is
		// returned when no provider has one.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	// ---- Text ----

	private static String removeCData(String text) {
		// Removes only the CDATA markers and keeps the content between them.
		return text.replace("<![CDATA[", "").replace("]]>", "");
	}

	/** Feed HTML as plain text, with line breaks where the HTML had them. */
	public static String getDesString(String text) {
		if (text == null)
			return "";
		// Html.fromHtml puts U+FFFC where images were, which would show as a box, so those
		// characters are removed.
		return Html.fromHtml(removeCData(text)).toString().replace("\uFFFC", "");
	}

	/** Undoes JSON escapes and escapes what WebView.loadData would misread. */
	public static String getContentString(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String s = removeCData(text);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (n == 'n')
					sb.append('\n');
				else if (n == 't')
					sb.append('\t');
				else if (n == 'r')
					sb.append('\r');
				else if (n == 'u' && i + 4 < s.length() && s.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
					sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
					i += 4;
				} else
					sb.append(n);
			} else
				sb.append(c);
		}
		// % is escaped before #, because escaping # first would produce "%23", whose % would then
		// be escaped again into "%2523".
		return sb.toString().replace("%", "%25").replace("#", "%23");
	}

	/** Decodes HTML entities left in feed text (escaped HTML, &amp;amp; in links). */
	public static String getWebString(String text) {
		if (text == null)
			return "";
		// &amp; is replaced last so that only one level is undone: "&amp;lt;" becomes "&lt;", not
		// "<".
		return text.trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/** "Tue, 10 Jun 2003 04:00:00 GMT" gives "Jun 10, 2003", the feed's own day as getTimeString gives its own clock; else the text before the time. */
	public static String getDateString(String text) {
		if (text == null)
			return "";
		String s = text.trim();
		// The patterns are tried in order. parse reads from the start and ignores trailing text,
		// so a trailing " GMT" does not stop a match.
		String[] patterns = { "EEE, dd MMM yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss", "EEE MMM dd yyyy HH:mm:ss" };
		for (String pattern : patterns) {
			try {
				Date date = new SimpleDateFormat(pattern, Locale.US).parse(s);
				return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date);
			} catch (Exception e) {
			}
		}
		String time = getTimeString(s);
		// Fallback when no pattern matches: the text up to the first word containing a colon, so
		// "June 10 2003 4:00 PM" gives "June 10 2003". With no such word, the trimmed text is
		// returned whole.
		return time.length() > 0 ? s.substring(0, s.indexOf(time)).trim() : s;
	}

	/** The first word with a colon, e.g. "04:00:00"; "" if none. */
	public static String getTimeString(String text) {
		if (text == null)
			return "";
		for (String word : text.trim().split("\\s+"))
			if (word.indexOf(':') > 0)
				return word;
		return "";
	}

	/** "16:05:00" gives "4:05 PM", or "04:05 PM" with isAppendZero. Other text is returned. */
	public static String getAmPmTimeString(String time, boolean isAppendZero) {
		try {
			// Seconds, if present, are ignored. Text without a colon, a non-number, or null makes
			// the catch return the input unchanged.
			String[] parts = time.trim().split(":");
			int hour = Integer.parseInt(parts[0]);
			int minute = Integer.parseInt(parts[1]);
			// Hours 0 and 12 both map to 12, while AM or PM follows the 24-hour value: "00:30"
			// gives "12:30 AM" and "12:00" gives "12:00 PM".
			int hour12 = hour % 12 == 0 ? 12 : hour % 12;
			return (isAppendZero && hour12 < 10 ? "0" : "") + hour12 + ":" + (minute < 10 ? "0" : "") + minute
					+ (hour < 12 ? " AM" : " PM");
		} catch (Exception e) {
			return time;
		}
	}

	/** The event's time of day as "7:00 PM". */
	public static String getFormattedTime(Date date, String time) {
		if (time == null)
			return "";
		// Takes the first word with a colon and reformats it, so "Jun 10 19:00" gives "7:00 PM".
		// Text with no such word is returned unchanged.
		String t = getTimeString(time);
		return t.length() == 0 ? time : getAmPmTimeString(t, false);
	}

	/** "5 minutes ago" for a date written as sdf expects. */
	public static String getTweetDiffTime(String createdAt, SimpleDateFormat sdf) {
		try {
			// Counts elapsed whole seconds and uses the largest unit that fits: 125 s gives "2
			// minutes ago" and 90000 s gives "1 day ago". A parse failure returns "".
			long seconds = (System.currentTimeMillis() - sdf.parse(createdAt).getTime()) / 1000;
			if (seconds < 60)
				return ago(seconds, "second");
			if (seconds < 3600)
				return ago(seconds / 60, "minute");
			if (seconds < 86400)
				return ago(seconds / 3600, "hour");
			return ago(seconds / 86400, "day");
		} catch (Exception e) {
			return "";
		}
	}

	private static String ago(long count, String unit) {
		// A date in the future gives a negative count, which is shown as 0, as in "0 seconds ago".
		if (count < 0)
			count = 0;
		return count + " " + unit + (count == 1 ? "" : "s") + " ago";
	}

	/** XOR with a key, stored as Base64 so it survives SharedPreferences. */
	public static class Encryptor {

		/**
		 * Shared by every encrypt and decrypt call. setXorKey replaces it for all later calls, so
		 * text must be decrypted under the key it was encrypted with.
		 */
		private static byte[] xorKey = new byte[] { 0 };

		public static void setXorKey(String key) {
			try {
				xorKey = key.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				xorKey = key.getBytes();
			}
		}

		private static byte[] xor(byte[] data) {
			byte[] out = new byte[data.length];
			for (int i = 0; i < data.length; i++)
				out[i] = (byte) (data[i] ^ xorKey[i % xorKey.length]);
			return out;
		}

		public static String encryptString(String text) {
			try {
				return Base64.encodeToString(xor(text.getBytes("UTF-8")), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		public static String decryptString(String text) {
			try {
				// Malformed Base64 throws an IllegalArgumentException, which is caught here and
				// gives "".
				return new String(xor(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
}
