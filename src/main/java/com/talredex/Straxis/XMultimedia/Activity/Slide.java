/*
 * Full-screen viewer that shows one image at a time from a list of URLs passed in the launching
 * intent, with swiping between images, double-tap zoom, sharing and setting the wallpaper. Each
 * image change starts a DownloadFilesTask, which looks for the bitmap first in the in-memory map,
 * then in a file under the app cache's "hires" folder, and only then downloads it into that file.
 * The task then decodes the file and shows the bitmap in the zoomable view. The index i, the URL
 * list and hashmapOfBitmaps are shared by the gesture listener, the wallpaper button and every
 * task. ZOOM_OUT_STATE decides whether touches pan the view or flings change images.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.SoftHashMap;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Utils.ZoomableImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * This class shows images in Enlarged mode.
 */
public class Slide extends BaseFrameActivity implements ShareDataProvider {

	private static final int MAX_NAME_LENGTH = 30;

	/**
	 * URLs of every image in the gallery, replaced in onCreate by the intent's "url" list; i below
	 * is the index of the image on screen and always stays within 0..size-1.
	 */
	private ArrayList<String> bind_url = new ArrayList<String>();
	private int i = 0;
	String[] mFiles = null;

	int imgcoun = 0;

	String dirName = "";

	public int pos = 0;

	String temp_url = "";

	Context c = null;

	Intent in;

	String[][] layoutArray;

	int CELL_WIDH = 100;

	int CELL_HIGHT = 100;
	
	private String title;
	private ShareDialog shareArticleDialog;

	HashMap<String, String[][]> hm;

	public ZoomableImageView mZoomImageView;

	private Bitmap mBitmap;

	private static final int SAVED = 1;

	private static final int NO_SDCARD = 2;
	public ProgressDialog dialog;
	
	/**
	 * Acts only when the current URL's bitmap is already in memory. It sets that bitmap as the
	 * wallpaper and also saves a JPEG copy at quality 90 to Pictures/"<app_label> Wallpaper.jpg"
	 * on external storage, overwriting any earlier copy. An IOException or SecurityException is
	 * only logged, so a write may fail after the wallpaper is already set.
	 */
	private View.OnClickListener setAsWallPaperClickListener =new  View.OnClickListener() {
		public void onClick(View v) {
			try {
				String urlString = bind_url.get(i);
				Bitmap bm = null;
				if (hashmapOfBitmaps.get(urlString) != null) {
					bm = (Bitmap) hashmapOfBitmaps.get(urlString);
					context.setWallpaper(bm);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
					if (isSdcardPresent()) {
						File dir = new File(Environment
								.getExternalStorageDirectory()
								+ File.separator + "Pictures");
						dir.mkdirs();
						final File myFileWall = new File(Environment
								.getExternalStorageDirectory()
								+ File.separator + "Pictures" + File.separator
								+ context.getResources().getString(R.string.app_label)+" Wallpaper.jpg");
						myFileWall.createNewFile();
						final FileOutputStream fos = new FileOutputStream(
								myFileWall);
						fos.write(bytes.toByteArray());
						fos.close();
						showDialog(SAVED);
						addTrackEvent("Multimedia", "Set As Wallpaper", urlString, 0);
					} else {
						showDialog(NO_SDCARD);
					}
				}
			} catch (final IOException e) {
				e.printStackTrace();
			} catch (final SecurityException e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * URL of the image most recently requested; used when sharing.
	 */
	public String currentURLFetched;
	
	/**
	 * Builds the dialog for each id passed to showDialog; any other id returns null. Only the
	 * OK_DIALOG button closes the activity, because the image cannot be fetched without a network.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;
		switch (id) {
		case SAVED:
			alert = new AlertDialog.Builder(this).setTitle(
					"This photo has been saved in your photo gallery.")
					.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;

		case NO_SDCARD:
			alert = new AlertDialog.Builder(this).setMessage(
					"Sorry, unable to save photo to your SD Card.")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;

		case OK_DIALOG:
			alert = new AlertDialog.Builder(this).setMessage(this.getResources().getString(R.string.noNetworkErrorMessage)).setPositiveButton(
					"Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							Slide.this.finish();
						}

					}).create();
			break;

		}
		return alert;
	}

	private static boolean isSdcardPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/** 
	 * Dialog id value for ok dialog.
	 */
	public static final int OK_DIALOG = 10;
	
	/**
	 * mBitmap is the last bitmap handed to the zoom view, so it is recycled here unless that was
	 * already done.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Log.i("zoomActivity", "OnDistroy");
		if (mBitmap != null && !mBitmap.isRecycled())
			mBitmap.recycle();

	}

	
	private Context context;

	private File cacheDir;
	
	private GestureDetector mGestureDetector;

	/**
	 * Requires extras holding "position", a valid index into the "url" list; otherwise building
	 * the first DownloadFilesTask throws. "fetchFrom" is read only when present and stays null
	 * otherwise.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentPane(R.layout.xmultimedia_slide_main);
		
		Bundle extra = getIntent().getExtras();
		i = extra.getInt("position");
		bind_url = extra.getStringArrayList("url");
		title=extra.getString("Title");
		pos = extra.getInt("pos");
		if(extra.containsKey("fetchFrom")){
			fetchFrom = extra.getString("fetchFrom");
		}
		extra.getString("callFrom");
		

		// Folder for downloaded full-size images, keyed by file name in DownloadFilesTask; it is
		// created once and reused across launches.
		cacheDir = new File(getCacheDir()+"/hires");
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		
		
		GestureListener mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(this, mGestureListener); 
		
		mZoomImageView = (ZoomableImageView) inflatedView
				.findViewById(R.id.xmultimedia_slide_flipper);

		mZoomImageView.setVisibility(View.VISIBLE);
		context = getBaseContext();
		shareArticleDialog=new ShareDialog(this, this);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				shareArticleDialog.showDialog();
			}
		});
		setWallPaperButton.setVisibility(View.VISIBLE);
		setWallPaperButton.setOnClickListener(setAsWallPaperClickListener);
		if(title!=null){
			setActivityTitle(title);
		}
		else{
			setActivityTitle(R.string.images);
		}
		// Loads the image the gallery was opened on; later images load from onFling.
		new DownloadFilesTask(i).execute((Void) null);
		
		// With accessibility on, links the top-bar buttons so focus moves from the left arrow to
		// share to the wallpaper button.
		if(ApplicationController.isAccessibilityEnabled()){
			View leftArrow = findViewById(R.id.common_topbar_leftarrow);
			leftArrow.setNextFocusDownId (R.id.common_topbar_sharebutton);
			shareButton.setNextFocusDownId (R.id.common_topbar_setwallpaper);
			setWallPaperButton.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			setFocusFlowRightToBB(setWallPaperButton, R.id.common_topbar_setwallpaper);
		}
		
	}
	
	
	
	
	
	
	/**
	 * doInBackground cannot show dialogs off the UI thread, so it posts OK_DIALOG here. This
	 * handler is created with the activity and shows the dialog on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK_DIALOG:
				showDialog(OK_DIALOG);
				break;
			}
		}
	};
	private String fetchFrom = null;
	
	private boolean isDoubleClicked=false;
	
	/**
	 * Every touch reaches the gesture detector first. When ZOOM_OUT_STATE is true, the raw event
	 * also goes to the zoom view, and the event is still dispatched normally afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent e) {
			mGestureDetector.onTouchEvent(e);
		if(ZOOM_OUT_STATE){
			mZoomImageView.onTouchEvents(e);
		}
		return super.dispatchTouchEvent(e);
	}
	
	/**
	 * Toggled by each double tap. While true, flings do not change images and touches go straight
	 * to the zoom view.
	 */
	public boolean ZOOM_OUT_STATE=false;
	
	/**
	 * Empty hook called after single and double taps.
	 */
	public void onSingleTap(){
		
	}
	
	/**
	 * Empty hook called at the end of every onPostExecute.
	 */
	public void onImageViewRefreshed(){
		
	}
	
	/**
	 * To handle single taps & Double taps on Image View.
	 *
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
        	onSingleTap();
        	return true;
        }

		@Override
        public boolean onDoubleTap(final MotionEvent ev) {
        	ZOOM_OUT_STATE=!ZOOM_OUT_STATE;
        	mZoomImageView.onDoubleTap(ev);
        	 onSingleTap();
        	return true;
        }
		
		/**
		 * To handle fling events, Both sides.
		 * Will fetch images from cache or server and set it to Image View.
		 */
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY){
        	// A negative velocityX (finger moving left) goes to the next image and a positive one
        	// to the previous. At either end nothing happens: with 3 URLs and i=2, a left fling
        	// leaves i at 2.
        	if(!ZOOM_OUT_STATE){
            	if(velocityX < 0){
            		
             		   if (i < bind_url.size()-1) {
            			i++;
            		
            			new DownloadFilesTask(i).execute((Void) null);
            		}
          	}else if (velocityX > 0) {
             	if (i > 0) {
             		i=i-1;
             		new DownloadFilesTask(i).execute((Void) null);
                 }
          	}
        	}
        	return true;
        	
        }
}
  	
 @Override
    protected void onBackButtonPressed(View v) {
    	finish();
    }

    @Override
    protected void onForwardButtonPressed(View view) {
        
    }

  	
	/**
	 * This taks will do the following .
	 * Will fetch images from cache or server and show them in the zoomable view.
	 *
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Void, Integer> {

		Bitmap mIcon_val = null;

		
		
		/**
		 * One spinner per task, shown only when the image must be downloaded.
		 */
		ProgressDialog postDialog = new ProgressDialog(Slide.this);

		String urlString = "";
		
		File cacheFile = null;

		/**
		 * Constructor for the inner class.
		 * @param index position of the image URL in the list.
		 */

		DownloadFilesTask(int index){
			// Recorded at once, so sharing uses the newest requested URL even before its image has
			// loaded.
			this.urlString = bind_url.get(index);
			currentURLFetched = urlString;
		}
		@Override
		protected void onPreExecute() {
			
			// The cache file name is the decimal String.hashCode of the URL, so the same URL
			// always maps to the same file.
			String filename = String.valueOf(urlString.hashCode());
			// Empties the in-memory map first once it holds more than 5 bitmaps, which keeps
			// memory bounded before a new decode.
			clearBitmaps(5);
			cacheFile =  new File(cacheDir, filename);
			 // The spinner appears only when no cache file exists, so images read from disk show
			 // no dialog.
			 if(!cacheFile.exists()){
			
			postDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			postDialog.setMessage("Loading Please wait...");
			postDialog.setCancelable(false);
			postDialog.show();
			
			 }
		}

		
		/**
		 * Returns 0 on success, on a memory hit and also when there is no network. It returns 1
		 * for a malformed URL and 2 for any IOException, including one during download or decode.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			
			InputStream is;
			int status = 0;
			BitmapFactory.Options bfo;
			try {	
				if(!(hashmapOfBitmaps.get(urlString) != null)){	
					
					if(cacheFile.exists()){
						is = new FileInputStream(cacheFile);
					      bfo = new BitmapFactory.Options();
					      // Purgeable, input-shareable decoding with a 64 KB scratch buffer lets
					      // the system reclaim the pixel memory of large images.
					      bfo.inPurgeable = true;
					      bfo.inTempStorage = new byte[64 * 1024];
					      bfo.inInputShareable = true;
					      try{
					    	  mIcon_val = BitmapFactory.decodeStream(is,null, bfo);
					      }catch (OutOfMemoryError e) {
					    	  // After an OutOfMemoryError, the map is cleared and the file is
					    	  // reopened, because the first stream has been partly read. The
					    	  // decode is then tried once more, and a second error is not caught.
					    	  clearBitmaps(5);
					    	  is.close();
					    	  is = new FileInputStream(cacheFile);
					    	     mIcon_val = BitmapFactory.decodeStream(is,null, bfo);
					      }
					      is.close();
					      hashmapOfBitmaps.put(urlString, mIcon_val);
					}else{
						// connection status 3 means no network
						if(Utils.getConnectionStatus(Slide.this)!=3){
							URL url = new URL(urlString);
							is = url.openStream();

							OutputStream output = null;
							byte buffer[] = new byte[1024*1];
							boolean copied = false;
							try {
								output = new FileOutputStream(cacheFile);
								int count;
								while ((count = is.read(buffer)) != -1) {
									output.write(buffer, 0, count);
								}
								output.close();
								copied = true;
							} finally {
								// If the copy threw, the partial file is deleted so a later call
								// does not treat a truncated file as cached. The exception then
								// reaches the outer catch as status 2.
								if (!copied) {
									cacheFile.delete();
									if (output != null)
										output.close();
								}
								is.close();
							}
								is = new FileInputStream(cacheFile);
							bfo = new BitmapFactory.Options();
							bfo.inPurgeable = true;
							bfo.inTempStorage = new byte[64 * 1024];
							bfo.inInputShareable = true;
							try{
						    mIcon_val = BitmapFactory.decodeStream(is,null, bfo);
							}catch (OutOfMemoryError e) {
						    	 clearBitmaps(5);
						    	 is.close();
						    	 is = new FileInputStream(cacheFile);
						    	 mIcon_val = BitmapFactory.decodeStream(is,null, bfo);
						      } finally {
						    	 is.close();
						      }
							
						hashmapOfBitmaps.put(urlString, mIcon_val);
							}else{
								// Status stays 0 here, so onPostExecute treats this as success.
								// The activity closes once the user confirms the dialog.
								handler.sendEmptyMessage(OK_DIALOG);
							}
						}
				}
				
				
			} catch (MalformedURLException e) {
				status=1;
				e.printStackTrace();
			} catch (IOException e) {
				status=2;
				e.printStackTrace();
			} 
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// After a successful download the file exists, so new and cached images both take the
			// else branch below. This branch runs only when no file was written.
			if(!cacheFile.exists()){
				if ((result == 0) && (postDialog.isShowing())) {					
					if (postDialog.isShowing())
						postDialog.dismiss();
					try {
						if (hashmapOfBitmaps.get(urlString) != null) {
						
							 mBitmap = (Bitmap) hashmapOfBitmaps.get(urlString);
						}
								// The scale is reset before each new bitmap, so an image never
								// opens at the previous image's zoom.
								mZoomImageView.setDefaultScale(0);
		            			mZoomImageView.setBitmap(mBitmap);
					} catch (Exception e) {
						Log.i("IN ZOOMACTIVITY", ":" + e);
					}
				} else if (postDialog.isShowing()) {
					postDialog.dismiss();
					// The toast appears only for status 1 or 2, and only when the spinner was
					// still showing.
					if (result != 0) {
						Toast.makeText(Slide.this, "Sorry, unable to load this image.", Toast.LENGTH_SHORT).show();
					}
				} 
			}else{
				if (postDialog.isShowing())
					postDialog.dismiss();
				try {
					if (hashmapOfBitmaps.get(urlString) != null) {
					
						 mBitmap = (Bitmap) hashmapOfBitmaps.get(urlString);
					}
							mZoomImageView.setDefaultScale(0);
	            			mZoomImageView.setBitmap(mBitmap);
				} catch (Exception e) {
					Log.i("IN ZOOMACTIVITY", ":" + e);
				}
			}
				onImageViewRefreshed();
		}
		
		/**
		 * Once the map holds more than threshhold entries, the whole map is cleared instead of
		 * removing single entries.
		 */
		private void clearBitmaps(final int threshhold) {
			if(hashmapOfBitmaps.size()>threshhold){
				for (String url : bind_url) {
					Bitmap bmp = (Bitmap) hashmapOfBitmaps.get(url.hashCode());
					if (bmp != null) {
						bmp.recycle();
					}
				}
				hashmapOfBitmaps.clear();
			}
			
		}
	}
	
	/**
	 * HashMap to hold hires images for a gallery.
	 */
	SoftHashMap hashmapOfBitmaps = new SoftHashMap();
	
	/**
	 * Builds the data for sharing the current photo.
	 */
	public ShareData getData() {
		ShareData shareData = new ShareData();
		shareData.setName("I've shared a photo with you from the "+getResources().getString(R.string.app_name)+" Mobile App");
		shareData.setDescription("Check out this photo from "+getResources().getString(R.string.app_name));
		shareData.setUrlResource(this.currentURLFetched);
		shareData.setUrlImgThumbnail(this.currentURLFetched);
		shareData.setTwitterMessage("Check out this photo from "+getResources().getString(R.string.app_name)+" "+this.currentURLFetched);
		StringBuilder emailBody=new StringBuilder();
		emailBody.append(shareData.getDescription());
		emailBody.append("\n");
		emailBody.append(shareData.getUrlResource());
		emailBody.append("\n\nDownload the app here:\n");
		emailBody.append(getResources().getString(R.string.download_url));
		shareData.setEmailBody(emailBody.toString());
		shareData.setEmailSubject(shareData.getName());
		return shareData;
	}

	public boolean isEmailEnabled() {
		// Exactly the string "true" enables the channel, so "True" or an empty value disables it;
		// the three methods below follow the same rule.
		return (getResources().getString(R.string.shareEmailEnabled).equals("true"));
	}

	public boolean isFacebookEnabled() {
		return (getResources().getString(R.string.shareFacebookEnabled).equals("true"));
	}

	public boolean isSMSEnabled() {
		return (getResources().getString(R.string.shareSMSEnabled).equals("true"));
	}

	public boolean isTwitterEnabled() {
		return (getResources().getString(R.string.shareTwitterEnabled).equals("true"));
	}

	public String getDialogTitle() {
		return "Share this picture";
	}

}
