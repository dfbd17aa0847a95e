package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.talredex.Straxis.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Stack;

/**
 * This is an async image load class. it loads the images in the background thread and updates the imageView upon completing the process.
 * displayImage()-displays the image in the imageview;
 * getBitmapImage()-returns the bitmap image to interface;
 */
public class ImageLoader {

	static final int BUFF_SIZE = 1024;
	static final byte[] buffer = new byte[BUFF_SIZE];
	final int stub_id = android.R.drawable.picture_frame;
	int height;
	int width;
	Bitmap mIcon_val = null;
	//This is to make sure the image is refreshing every time
	private boolean isForceRefresh = false;
	private boolean isLessMemory = false;
	private final int memClass;
	//If this flag is set the image download will be started with the simple progress animation
	private boolean isUseLoadAnim = true;

	PhotosQueue photosQueue = new PhotosQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();
	Context context;

	//make a references to image query cache
	//SoftHash map is collected by GC when ever memory is low.
	private SoftHashMap cache = new SoftHashMap();
	private File cacheDir;
	private OnImageRetrievedListener imageListener;
	private DisplayMetrics dm;
	private ArrayList<String> cachedURLs = new ArrayList<String>();

	public ImageLoader(Context context) {

		//Make background thread low priority, to avoid affecting UI performance
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		Log.d("ImageLoader", "memClass is " + memClass);
		// getMemoryClass is in megabytes; below 10 the memory cache starts disabled.
		if (memClass < 10) {
			isLessMemory = true;
		}
		cacheDir = context.getCacheDir();
	}

	//this is to toggle the loading anim.
	public void setLoadingAnim(boolean val) {
		isUseLoadAnim = val;
	}

	public void displayImage(String url, Context context, ImageView imageView, ImageConfig size) {

		Bitmap cached = (Bitmap) cache.get(url);
		if (cached != null) {
			if (!cached.isRecycled()) {
				stopAnim(imageView);
				// The image drawable is cleared so a loading-animation frame does not cover the
				// background bitmap.
				imageView.setImageDrawable(null);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setBackgroundDrawable(new BitmapDrawable(cached));
			} else {
				// A recycled cached bitmap shows the stub; nothing is queued to reload it.
				imageView.setImageResource(stub_id);
			}
		} else {
			//else download the image and update the imageView with the downloaded image
			queuePhoto(url, context, imageView, size);
			attachLoadingAnim(imageView);
		}
	}

	//If crop is set, the downloaded image is cropped before it is scaled
	public void displayImage(String url, Context context,
			ImageView imageView, ImageConfig size, boolean crop, int cropPercentage) {
		if (!crop) {
			displayImage(url, context, imageView, size);
		} else {
			//If we have this bitmap in cache, we can show it on screen   
			Bitmap cached = (Bitmap) cache.get(url);
			if (cached != null) {
				if (!cached.isRecycled()) {
					stopAnim(imageView);
					imageView.setImageDrawable(null);
					imageView.setScaleType(ScaleType.FIT_XY);
					imageView.setBackgroundDrawable(new BitmapDrawable(cached));
				} else {
					imageView.setImageResource(stub_id);
				}
			} else {
				//else download the image and update the imageView with the downloaded image
				queuePhoto(url, context, imageView, size, crop, cropPercentage);
				attachLoadingAnim(imageView);
			}
		}
	}

	//If this forcereferesh flag is set, image will be downloaded without giving a consideration to the cached images
	public void displayImage(String url, Context context, ImageView imageView, boolean isForceRefresh, ImageConfig size) {
		// This flag stays set for all later loads until changed. It only bypasses the file cache;
		// the memory cache is still checked first.
		this.isForceRefresh = isForceRefresh;
		Bitmap cached = (Bitmap) cache.get(url);
		if (cached != null) {
			if (!cached.isRecycled()) {
				stopAnim(imageView);
				imageView.setImageDrawable(null);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setBackgroundDrawable(new BitmapDrawable(cached));
			} else {
				imageView.setImageResource(stub_id);
			}
		} else {
			//else download the image and update the imageView with the downloaded image
			queuePhoto(url, context, imageView, size);
			attachLoadingAnim(imageView);
		}
	}

	/**
	 * On a cache hit the listener runs on the caller's thread; otherwise it runs later on the
	 * loader thread. A recycled cached bitmap gives no callback and no reload.
	 */
	public void getBitmapImage(String url, Context context, ImageConfig size, OnImageRetrievedListener listener) {
		// The listener is one field for the whole loader, so each call replaces it for every
		// pending request too.
		this.imageListener = listener;
		Bitmap cached = (Bitmap) cache.get(url);
		if (cached != null) {
			if (!cached.isRecycled()) {
				if (imageListener != null)
					imageListener.onImageRetrieved(url, cached);
			}
		} else {
			queuePhoto(url, context, null, size);
		}
	}

	public void getBitmapImage(String url, Context context, ImageConfig size, boolean crop, int cropPercentage,
	                           OnImageRetrievedListener listener) {
		this.imageListener = listener;
		if (!crop) {
			getBitmapImage(url, context, size, listener);
		} else {
			Bitmap cached = (Bitmap) cache.get(url);
			if (cached != null) {
				if (!cached.isRecycled()) {
					if (imageListener != null)
						imageListener.onImageRetrieved(url, cached);
				}
			} else {
				queuePhoto(url, context, null, size, crop, cropPercentage);
			}
		}
	}

	private void queuePhoto(String url, Context context, ImageView imageView, ImageConfig size) {
		queuePhoto(url, context, imageView, size, false, 0);
	}

	private void queuePhoto(String url, Context context, ImageView imageView, ImageConfig size, boolean crop, int crop_percent) {
		//This ImageView might have been used for other images, so we clear 
		//the queue of old tasks before starting.
		if (imageView != null) {
			photosQueue.Clean(imageView);
		}

		PhotoToLoad p = null;
		if (crop) {
			p = new PhotoToLoad(url, imageView, size, crop, crop_percent);
		} else {
			p = new PhotoToLoad(url, imageView, size);
		}
		// The push and notifyAll share the lock the loader waits on, so the wait below wakes up.
		// The Stack makes the newest request load first.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		//start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	private void attachLoadingAnim(ImageView imageView) {
		if (isUseLoadAnim) {
			imageView.setScaleType(ScaleType.CENTER);
			imageView.setBackgroundResource(stub_id);
			imageView.setImageResource(R.drawable.imageprogress);
			// The cast requires imageprogress to be an animation-list drawable.
			AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
			frameAnimation.start();
		} else {
			imageView.setImageResource(stub_id);
		}
	}

	private void stopAnim(ImageView imageView) {
		if (imageView.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
			frameAnimation.stop();
		}
	}

	//Task for the queue
	private class PhotoToLoad {

		public String url;
		public ImageView imageView;
		public ImageConfig mSize;
		public boolean isCrop = false;
		public int cropPercent = 0;

		public PhotoToLoad(String u, ImageView i, ImageConfig size) {
			url = u;
			imageView = i;
			mSize = size;
		}

		public PhotoToLoad(String u, ImageView i, ImageConfig size, boolean isCrop, int cropPercent) {
			this(u, i, size);
			this.isCrop = isCrop;
			this.cropPercent = cropPercent;

		}
	}

	//stores list of images to download
	class PhotosQueue {

		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		public void Clean(ImageView image) {
			try {

				// The index advances only when nothing is removed, because removal shifts later
				// items down.
				for (int j = 0; j < photosToLoad.size();) {
					if (photosToLoad.get(j).imageView == image) {
						photosToLoad.remove(j);
					} else {
						++j;
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}
	}

	//Target size of the decoded image
	public interface ImageConfig {
		boolean isFixAspect();

		int getWidth();

		int getHeight();

	}

	private Bitmap getBitmap(String url, ImageConfig size, boolean isCrop, int cropPercentage) {

		Bitmap second_decode = null;
		try {
			final URL newurl = new URL(url);
			// The file name carries the size and crop along with the URL, so each scaled or cropped
			// result is stored apart.
			String filename = String.valueOf(newurl.hashCode() + (size == null ? "" : "_" + size.getWidth() + "x"
					+ size.getHeight() + (size.isFixAspect() ? "a" : "")) + (isCrop ? "_c" + cropPercentage : "") + "_img");
			File f = new File(cacheDir, filename);
			// The full picture, as fetched ahead by LowResImageDownladTask or asked for without a size,
			// has the URL's own name; until a request's own file exists, it is read from there.
			File original = new File(cacheDir, newurl.hashCode() + "_img");
			if (!f.exists() && original.exists() && !isForceRefresh)
				f = original;

			//if this file exists and not marked for the force refresh open the bitmap from the stored location
			if (f.exists() && !isForceRefresh) {

				Log.e("reading from file", "");
				InputStream fStream = new FileInputStream(f);
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				if (size != null) {
					bfo.inJustDecodeBounds = true;
					// This pass reads only the image's dimensions into bfo.
					BitmapFactory.decodeStream(new FlushedInputStream(fStream), null, bfo);
					//downsample for the memory optimization
					bfo.inSampleSize = calculateInSampleSize(bfo, size.getWidth(), size.getHeight());
					bfo.inJustDecodeBounds = false;
					// A 32 KB scratch buffer for the decoder.
					bfo.inTempStorage = new byte[32 * 1024];
					bfo.inPurgeable = true;

				} else {
					bfo.inSampleSize = 1;
				}

				// The bounds-only pass consumed the stream, so the file is opened again for the
				// real decode.
				fStream.close();
				fStream = new FileInputStream(f);

				bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bfo.inDither = false;
				bfo.inScaled = false;
				// With sample size 1 the decode runs without bfo, so the config, dither and
				// scaling flags set above do not apply.
				if (bfo.inSampleSize == 1) {
					second_decode = BitmapFactory.decodeStream(new FlushedInputStream(fStream));
				} else {
					second_decode = BitmapFactory.decodeStream(new FlushedInputStream(fStream), null, bfo);
				}

				if (fStream != null) {
					fStream.close();
					fStream = null;
				}

			} else {
				second_decode = decodeFile(f, url, size, isCrop, cropPercentage);

			}
		} catch (IOException e) {
			e.printStackTrace();
			second_decode = null;
		} catch (OutOfMemoryError o) {
			Log.d("ImageLoader", "" + o.getMessage());
			// Once set, isLessMemory stays true for this loader, and no later result is put into
			// the memory cache.
			isLessMemory = true;
			second_decode = null;
		}
		return second_decode;
	}


	/**
	 * Returns the largest power-of-two sample size that keeps both decoded dimensions
	 * at or above the requested width and height.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		Log.d("ImageLoader", "image width " + width + " height " + height);
		int inSampleSize = 1;

		// Halves while a further halving would still keep both sides at or above the target. For
		// example, a 1000x800 image with a 200x200 target gives 1, then 2 (500x400), then 4
		// (250x200); 125 is below 200, so it returns 4.
		while ((width / inSampleSize) / 2 >= reqWidth && (height / inSampleSize) / 2 >= reqHeight) {
			inSampleSize *= 2;
		}
		Log.d("ImageLoader", "DownSampling to  " + inSampleSize);
		return inSampleSize;
	}

	// downloads the image, scales (and optionally crops) it to the requested size and stores it as PNG in file f
	private Bitmap decodeFile(File f, String url, ImageConfig size, boolean isCrop, int cropPercentage) {
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		try {
			final URL newurl = new URL(url);
			bis = new BufferedInputStream(newurl.openStream(), 2048);
			Bitmap output_val = null;
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			if (size != null) {
				bfo.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(new FlushedInputStream(bis), null, bfo);
				//downsample for the memory optimization
				bfo.inSampleSize = calculateInSampleSize(bfo, size.getWidth(), size.getHeight());
				bfo.inJustDecodeBounds = false;
				bfo.inTempStorage = new byte[32 * 1024];
				bfo.inPurgeable = true;

			} else {
				bfo.inSampleSize = 1;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos_temp = new BufferedOutputStream(baos, 1024);
			copy(bis, bos_temp);
			byte[] bts = baos.toByteArray();

			if(size == null)
				mIcon_val = BitmapFactory.decodeByteArray(bts, 0, bts.length);
			else {

				// The first connection was consumed, so the scaled decode opens a second one.
				final BufferedInputStream is = new BufferedInputStream(newurl.openStream(), 4096);
				boolean isScaled;
				bfo.inJustDecodeBounds = false;
				bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bfo.inDither = false;

				bfo.inScaled = false;

				Bitmap temp_icon = null;
				if (bfo.inSampleSize == 1) {
					temp_icon = BitmapFactory.decodeStream(is);
					isScaled = false;

				} else {
					temp_icon = BitmapFactory.decodeStream(is, null, bfo);
					isScaled = true;
				}

				if (is != null) {
					is.close();
				}

				Bitmap temp_icon_cropped = temp_icon;

				bfo.inTempStorage = null;

				//resize the thumb size
				if (temp_icon == null)
					return null;

				if (size.isFixAspect()) {
					if (isCrop) {
						temp_icon_cropped = cropImage(size, cropPercentage, temp_icon);
					}

					// The aspect ratio is compared to the target's. Wider images keep the target width
					// and narrower ones keep the target height: a 400x300 image into 200x200 gives
					// 200x150, and 300x400 gives 150x200.
					double thumbRatio = (double) size.getWidth() / size.getHeight();
					//ThumbRatio
					int newHeight = size.getHeight();
					//Calculate new height
					int newWidth = size.getWidth();
					//Calculate new width
					int imageWidth = temp_icon_cropped.getWidth();
					//Image actual width
					int imageHeight = temp_icon_cropped.getHeight();
					//Image actual height
					double aspectRatio = ((double) imageWidth / imageHeight);
					//aspectRatio
					if (thumbRatio < aspectRatio) {
						newHeight = (int) (newWidth / aspectRatio);
					} else {
						newWidth = (int) (newHeight * aspectRatio);
					}
					mIcon_val = Bitmap.createScaledBitmap(temp_icon_cropped, newWidth, newHeight, true);

					// createScaledBitmap can return its input unchanged when the size already
					// matches. The intermediates are recycled only when a new bitmap was made, so
					// the stored result is never recycled.
					if (temp_icon_cropped.getWidth() != mIcon_val.getWidth()
							|| temp_icon_cropped.getHeight() != mIcon_val.getHeight()) {
						temp_icon.recycle();
						temp_icon_cropped.recycle();
					}

				} else {
					if (isCrop) {
						temp_icon = cropImage(size, cropPercentage, temp_icon);
					}

					Log.d("ImageLoader", "input size " + temp_icon.getWidth() + " h " + temp_icon.getHeight() + " scale size " + size.getWidth() + " h " + size.getHeight());
					// A downsampled image is kept at its sampled size and not stretched to the
					// exact target.
					if (!isScaled) {
						mIcon_val = Bitmap.createScaledBitmap(temp_icon, size.getWidth(), size.getHeight(), true);
						if (temp_icon.getWidth() != size.getWidth()
								|| temp_icon.getHeight() != size.getHeight()) {
							temp_icon.recycle();
						}
					} else {
						mIcon_val = temp_icon;
					}

				}
			}

			OutputStream os = new FileOutputStream(f);
			Log.e("storing in file", "");
			//write the compressed bitmap at the destination specified by filename.

			mIcon_val.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			output_val = mIcon_val;
			bis.close();

			bitmap = output_val;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			isLessMemory = true;
			bitmap = mIcon_val;
		} catch (NullPointerException ex) {
			Log.d("ImageLoader", "Image not available");
			mIcon_val = null;
		}
		return bitmap;
	}

	// with cropPercentage -1, crops a larger-than-target image to a square (horizontally centered)
	private Bitmap cropImage(ImageConfig size, int cropPercentage, Bitmap temp_icon) {
		int x = 0;
		int y = 0;

		// Cropping runs only for values below 100 other than 0. Any accepted value other than -1
		// keeps the full area.
		if (cropPercentage < 100 && cropPercentage != 0) {
			int destWidth = size.getWidth();
			int destHeight = size.getHeight();

			int imgWidth = temp_icon.getWidth();
			int imgHeight = temp_icon.getHeight();

			int inHeight = imgHeight;
			int inWidth = imgWidth;

			// Cropping happens only if the image is larger than the target in at least one
			// dimension.
			if (destWidth < imgWidth || destHeight < imgHeight) {

				if (cropPercentage == -1) {
					if (imgWidth > imgHeight) {
						// With -1 a landscape image keeps a centered square: 400x300 gives x = 200
						// - 150 = 50 and a 300x300 region. A portrait image keeps the top square,
						// since y stays 0.
						x = (imgWidth >> 1) - (imgHeight >> 1);
						inWidth = imgHeight;
					} else {
						if (imgHeight > imgWidth) {
							inHeight = imgWidth;
						}
					}
				}
				temp_icon = Bitmap.createBitmap(temp_icon, x, y, inWidth, inHeight);
			}
		}
		return temp_icon;
	}

	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	public void clearCache() {
		cache.clear();
	}

	/**
	 * Any view still drawing one of these bitmaps must stop using it first, since they are
	 * recycled here.
	 */
	public void clearCacheWithRecycle() {
		synchronized (cachedURLs) {
			for (String url : cachedURLs) {
				Bitmap bmp = (Bitmap) cache.get(url);
				if (bmp != null) {
					bmp.recycle();
				}
			}
			cachedURLs.clear();
		}
		cache.clear();
	}

	/**
	 * Both streams are closed on return; callers must not reuse them.
	 */
	public static void copy(BufferedInputStream in, BufferedOutputStream out) throws IOException {
		try {
			while (true) {
				// The buffer is static and shared by every loader, so each chunk is read and
				// written while holding it.
				synchronized (buffer) {
					int amountRead = in.read(buffer);
					if (amountRead == -1) {
						break;
					}
					out.write(buffer, 0, amountRead);
				}
			}
		} catch (Exception e) {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			throw new IOException(e);
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	//Background thread that downloads the queued images
	class PhotosLoader extends Thread {

		public void run() {
			try {
				while (true) {
					//thread waits until there are images in the
					//queue to be retrieved
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0) {
							photosQueue.photosToLoad.wait();
						}
					}
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							photoToLoad = (PhotoToLoad) photosQueue.photosToLoad.pop();
						}
						//if no size is given, use the image view's current width and height
						if (photoToLoad.mSize == null && photoToLoad.imageView != null
								&& photoToLoad.imageView.getWidth() != 0 &&
								photoToLoad.imageView.getHeight() != 0) {

							photoToLoad.mSize = new ImageConfig() {

								@Override
								public boolean isFixAspect() {
									return false;
								}

								@Override
								public int getWidth() {
									return photoToLoad.imageView.getWidth();
								}

								@Override
								public int getHeight() {
									return photoToLoad.imageView.getHeight();
								}
							};
						}
						Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.mSize, photoToLoad.isCrop, photoToLoad.cropPercent);
						// Every URL is recorded once, including failed loads.
						synchronized (cachedURLs) {
							if (!cachedURLs.contains(photoToLoad.url)) {
								cachedURLs.add(photoToLoad.url);
							}
						}

						if (!isLessMemory) {
							cache.put(photoToLoad.url, bmp);
						}
						//Checks if the image view has been reused for
						//another image
						if (photoToLoad.imageView != null && (photoToLoad.imageView.getTag() == null
								|| photoToLoad.imageView.getTag().toString().equals(photoToLoad.url))) {

							BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
							//Provide for running GUI code in the Activity UI thread
							Activity a = (Activity) photoToLoad.imageView.getContext();
							a.runOnUiThread(bd);
						} else {
							if (imageListener != null) {
								imageListener.onImageRetrieved(photoToLoad.url, bmp);
							}
						}
					}
					// An interrupt during the wait above throws instead and leaves through the
					// catch.
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("ImageLoader", "" + e);
				//thread was interrupted
			}
		}
	}

	//Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {

		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {

			// A null or recycled result shows the stub instead.
			if (bitmap != null && !bitmap.isRecycled()) {
				stopAnim(imageView);
				imageView.setImageDrawable(null);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);

				imageView.setScaleType(ScaleType.FIT_XY);
				// The view is made at least as large as the bitmap.
				imageView.setMinimumHeight(bitmap.getHeight());
				imageView.setMinimumWidth(bitmap.getWidth());
				imageView.setBackgroundDrawable(drawable);
			} else {
				stopAnim(imageView);
				imageView.setImageDrawable(null);
				imageView.setImageResource(stub_id);

			}

			// The no-argument callback fires after every display, success or not.
			if (imageListener != null) {
				imageListener.onImageRetrieved();
			}
		}
	}

	/**
	 * Callback for the results of image loading
	 */
	public interface OnImageRetrievedListener {
		public void onImageRetrieved();

		public void onImageRetrieved(String url, Bitmap data);
	}

	static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int by = read();
					if (by < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

}
