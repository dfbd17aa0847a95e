/*
 * Reuses the whole pre-fetch loop of LowResImageDownladTask and changes only three things: which
 * URL is taken from each image, which cache file it goes to, and the task ID and priority it
 * reports to the background service.
 */
package com.talredex.Straxis.XMultimedia.Tasks;

import android.content.Context;

import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;

import java.io.File;
import java.util.List;

/**
 * Pre-fetches the full-size gallery images, after the thumbnails, into Slide's cache
 * (cacheDir/hires/<url String hash>).
 */
public class HighResImageDownladTask extends LowResImageDownladTask {

	private static final int ID = 602;
	private static final int PRIORITY = 3;

	public HighResImageDownladTask(List<String> urls) {
		super(urls);
	}

	@Override
	protected String getImageUrl(MultimediaFeed.Feed.Image image) {
		return image.getHighResURL();
	}

	@Override
	protected File getCacheFile(Context context, String url) {
		File dir = new File(context.getCacheDir(), "hires");
		dir.mkdirs();
		// The file name is the URL string's own hashCode, not the parent's URL.hashCode plus _img.
		// mkdirs returns false when the directory already exists, and that is harmless here.
		return new File(dir, String.valueOf(url.hashCode()));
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
