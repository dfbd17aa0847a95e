/*
 * Rotates the splash image through a feed of image URLs. loadNext downloads the feed, collects
 * every element text that starts with "http", and picks the entry after the stored index, wrapping
 * around. It downloads that image to a temporary file and renames it over the stored image, saving
 * the new index only when the rename succeeds. getSplashImage later decodes the file, sampled down
 * toward the screen size; both methods do nothing unless rotation is on.
 */
package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.talredex.Straxis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * With isSplashRotationOn "true", the splash shows one image of splashImageFeed, and each launch
 * fetches the next one in the feed for the launch after it.
 */
public class SplashScreenRotater {

	private static final String TAG = "SplashScreenRotater";
	private static final String IMAGE_FILE = "splash_image";
	private static final String INDEX_KEY = "splashImageIndex";

	private Activity activity;
	private boolean isRotationOn;
	private int screenWidth;
	private int screenHeight;

	public SplashScreenRotater(Activity activity, WindowManager windowManager) {
		this.activity = activity;
		// Any value other than "true", ignoring case, turns rotation off.
		isRotationOn = "true".equalsIgnoreCase(activity.getString(R.string.isSplashRotationOn));
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/** The stored image scaled down near the screen size, or null. */
	public Drawable getSplashImage() {
		File file = new File(activity.getFilesDir(), IMAGE_FILE);
		if (!isRotationOn || !file.exists())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, so the sample size is chosen before any pixels
		// are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// Without screen metrics the sample size keeps its default and the image is decoded at
		// full size.
		if (screenWidth > 0 && screenHeight > 0)
			options.inSampleSize = ImageLoader.calculateInSampleSize(options, screenWidth, screenHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// Null when the file cannot be decoded.
		return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
	}

	/** Downloads the feed's next image for the next launch. Runs off the UI thread. */
	public void loadNext() {
		if (!isRotationOn)
			return;
		try {
			final ArrayList<String> urls = new ArrayList<String>();
			InputStream is = new URL(Utils.buildFeedUrl(activity, R.string.splashImageFeed)).openStream();
			try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(is), new DefaultHandler() {
				private StringBuilder text = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts) {
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					String value = text.toString().trim();
					// Any element whose trimmed text starts with "http" counts, whatever the
					// element's name.
					if (value.startsWith("http"))
						urls.add(value);
					text.setLength(0);
				}
			});
			} finally {
				is.close();
			}
			if (urls.isEmpty())
				return;
			SharedPreferences prefs = activity.getSharedPreferences("u360prefs", Activity.MODE_PRIVATE);
			// With no stored index, -1 + 1 gives 0; with 3 URLs and a stored 2 it wraps to 0, and
			// a stored 5 left from a longer feed gives 6 % 3 = 0.
			int next = (prefs.getInt(INDEX_KEY, -1) + 1) % urls.size();
			// Downloading to a temporary file first means a failed download leaves the previous
			// image whole.
			File temp = new File(activity.getFilesDir(), IMAGE_FILE + ".tmp");
			InputStream in = new URL(urls.get(next)).openStream();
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
			// The index advances only once the new image is in place, so a failed step retries the
			// same entry on the next launch.
			if (temp.renameTo(new File(activity.getFilesDir(), IMAGE_FILE)))
				prefs.edit().putInt(INDEX_KEY, next).commit();
		} catch (Exception e) {
			// Any failure keeps the current image and index.
			Log.d(TAG, "Splash image not updated " + e);
		}
	}
}
