/*
 * Downloads gallery images in the background into files under the app cache, so later image loads
 * find them on disk. execute either walks the URL list it was given or, when that list is null,
 * parses the cached multimedia feed files with MultimediaFeedParser to collect image URLs.
 * download then copies each URL that has no cache file yet. A subclass changes only which URL of
 * an image is used, where the file is stored, and the ID and priority.
 */
package com.talredex.Straxis.XMultimedia.Tasks;

import android.content.Context;
import android.util.Log;

import com.talredex.Straxis.BGService.Tasks.BGServiceTask;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Pre-fetches gallery thumbnails into ImageLoader's file cache (cacheDir/<URL hash>_img). Without
 * a URL list it takes the images of the multimedia feed last downloaded into the cache; with
 * none there, it does nothing.
 */
public class LowResImageDownladTask extends BGServiceTask {

	private static final String TAG = "LowResImageDownladTask";
	private static final int ID = 601;
	private static final int PRIORITY = 2;
	/**
	 * Null means the URLs are taken from the cached feed. An empty list downloads nothing.
	 */
	private List<String> urls;

	public LowResImageDownladTask(List<String> urls) {
		this.urls = urls;
	}

	protected String getImageUrl(MultimediaFeed.Feed.Image image) {
		return image.getLowResURL();
	}

	@Override
	public void execute(Context context) {
		// Each URL is handled on its own. download catches its own exceptions, so one bad URL does
		// not stop the rest.
		for (String url : urls != null ? urls : getCachedFeedImages(context))
			download(context, url);
	}

	private List<String> getCachedFeedImages(Context context) {
		List<String> result = new ArrayList<String>();
		String feedUrl = Utils.buildFeedUrl(context, R.string.multimediaFeed);
		DownloadOrRetreiveTask feedFiles = new DownloadOrRetreiveTask(context);
		// Two candidate cache names for the same feed are tried: one without and one with the
		// feed's string as the second argument to getFileNameFromUrl. URLs found in both files are
		// kept once.
		String[] names = { feedFiles.getFileNameFromUrl(feedUrl, null),
				feedFiles.getFileNameFromUrl(feedUrl, context.getString(R.string.multimediaFeed)) };
		for (String name : names) {
			File file = new File(context.getCacheDir(), name);
			if (!file.exists())
				continue;
			try {
				MultimediaFeedParser parser = new MultimediaFeedParser();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				reader.setContentHandler(parser);
				InputStream is = new FileInputStream(file);
				try {
					reader.parse(new InputSource(is));
				} finally {
					is.close();
				}
				for (MultimediaFeed.Feed feed : parser.getFeed().getFeeds())
					for (MultimediaFeed.Feed.Image image : feed.getImages()) {
						String url = getImageUrl(image);
						// Null URLs, empty URLs and duplicates are skipped. contains scans the
						// list, so the cost of this check grows with the number of images already
						// collected.
						if (url != null && url.length() > 0 && !result.contains(url))
							result.add(url);
					}
			} catch (Exception e) {
				// A missing or unparsable file gives no URLs for that name but does not stop the
				// other name from being tried.
				Log.d(TAG, "Cached feed " + name + " unreadable " + e);
			}
		}
		return result;
	}

	/** The file ImageLoader looks for. */
	protected File getCacheFile(Context context, String url) throws Exception {
		// The file name is URL.hashCode of the parsed URL followed by _img. A malformed URL throws
		// here, and download catches and logs it.
		return new File(context.getCacheDir(), String.valueOf(new URL(url).hashCode() + "_img"));
	}

	private void download(Context context, String url) {
		try {
			File file = getCacheFile(context, url);
			// An existing file counts as done, so an image that is already cached is not fetched
			// again.
			if (file.exists())
				return;
			// The bytes are written to a .part file and renamed only after the full copy. A
			// download cut off midway therefore never appears under the final name.
			File temp = new File(file.getPath() + ".part");
			InputStream in = new URL(url).openStream();
			try {
				FileOutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[4096];
					int length;
					while ((length = in.read(buffer)) != -1)
						out.write(buffer, 0, length);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			temp.renameTo(file);
		} catch (Exception e) {
			Log.d(TAG, "Not fetched " + url + " " + e);
		}
	}

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int getPriority() {
		return PRIORITY;
	}
}
