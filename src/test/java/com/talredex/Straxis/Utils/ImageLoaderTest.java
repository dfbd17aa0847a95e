/*
 * Checks that ImageLoader scales a requested picture to the width asked for, even when the same
 * URL has already been loaded at another size.
 */
package com.talredex.Straxis.Utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	/** Loads a 640x480 picture at the given size with a fresh loader, as a new screen would. */
	private static Bitmap load(final int width, final int height) throws Exception {
		// One-element array so the anonymous listener can hand the bitmap back to this method.
		// App.waitFor polls it until the two-argument callback has stored a non-null bitmap.
		final Bitmap[] got = { null };
		// Aspect fixing is off, so the loader is given the width and height as they are.
		ImageLoader.ImageConfig size = new ImageLoader.ImageConfig() {
			public boolean isFixAspect() {
				return false;
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}
		};
		new ImageLoader(RuntimeEnvironment.getApplication()).getBitmapImage("http://localhost:8089/feeds/v1/multimedia/quad_large.png",
				RuntimeEnvironment.getApplication(), size, new ImageLoader.OnImageRetrievedListener() {
					public void onImageRetrieved() {
					}

					public void onImageRetrieved(String url, Bitmap data) {
						got[0] = data;
					}
				});
		App.waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void thePictureAskedForAgainAtAnotherSizeComesAtThatSize() throws Exception {
		CampusStandIn.start();
		// Same URL twice with a new loader each time, first 400x300 and then 600x450. Both are 4:3
		// like the 640x480 source, so the second width must be 600 rather than a reused 400.
		assertEquals(400, load(400, 300).getWidth());
		assertEquals(600, load(600, 450).getWidth());
	}
}
