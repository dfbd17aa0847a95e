/*
 * Shares a ShareData record to Facebook in two steps. postData first asks the user to authorize
 * with the "publish_stream" permission through a forced login dialog. Only after authorization
 * succeeds does it open the "stream.publish" dialog. createData fills that dialog's parameters,
 * turning the record's fields into a JSON attachment plus an optional message. Auth errors are
 * logged, cancellation is ignored, and the publish dialog's result goes to a listener whose
 * callbacks do nothing.
 */
package com.talredex.Straxis.GlobalShare.Services.Facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare {

	protected static final String TAG = "FacebookShare";

	private Facebook facebook;

	private Activity activity;

	public FacebookShare(Activity activity) {
		this.activity = activity;
		activity.getApplicationContext().getString(R.string.cancel);
		// The Facebook client is bound to the app ID stored in string resources, and postData
		// reuses it for both the auth and the publish dialog.
		facebook = new Facebook(activity.getApplicationContext().getString(R.string.facebook_app_id));
	}

	public void postData(final ShareData data) {

		// FORCE_DIALOG_AUTH makes authorization use the dialog flow. ShareData is read only inside
		// onComplete, so the data passed in is the data published once the user finishes logging
		// in.
		facebook.authorize(activity,
		   new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH, new DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					Log.d(TAG, "Completed Auth");
					facebook.dialog(activity, "stream.publish", createData(data),
							new PostDialogListener());
				}

				@Override
				public void onFacebookError(FacebookError e) {
					Log.d(TAG, "Error " + e.toString());
				}

				@Override
				public void onError(DialogError e) {

				}

				@Override
				public void onCancel() {

				}
			});
	}
	/**
	 * Builds the publish dialog parameters. The attachment carries name, href, caption,
	 * description and optional image media, and the bundle gets "message" and "attachment" only
	 * when each is present.
	 */
	private Bundle createData(ShareData data) {
		JSONObject attachment = new JSONObject();
		try {
			if (data.getName() != null) {
				attachment.put("name", data.getName());
			} else {
				// A null name aborts the whole attachment. The catch below sets it to null, so the
				// bundle then holds at most the message.
				throw new JSONException("No Name For Attachment");
			}

			if (data.getUrlResource() != null) {
				attachment.put("href", data.getUrlResource());
			}
			
			if (data.getCaption() != null) {
				attachment.put("caption", data.getCaption());
			}
			
			if (data.getDescription() != null) {
				attachment.put("description", data.getDescription());
			}
			
			if(data.getUrlImgThumbnail() != null && !data.getUrlImgThumbnail().equals("")) {
				JSONObject media = new JSONObject();			

				media.put("type", "image");
				media.put("src", data.getUrlImgThumbnail());
				
				// The image links to the resource URL unless that is null or at most one character
				// long. For example, with "" or "/" as the URL, clicking the image opens the
				// thumbnail URL itself.
				if (data.getUrlResource() != null && data.getUrlResource().length() > 1) {
					media.put("href", data.getUrlResource());	
				} else {
					media.put("href", data.getUrlImgThumbnail());
				}
				
				JSONArray mediaArray = new JSONArray();
				// The media value must be an array, here with the single image entry at index 0.
				mediaArray.put(0, media);
				
				attachment.put("media", mediaArray);

			}

		} catch (JSONException e) {
			Log.e("FacebookShare", "Creating FB Attachment failed " + e.toString());
			attachment = null;
		}

		Bundle bundle = new Bundle();

		if (data.getMessage() != null) {
			bundle.putString("message", data.getMessage());
		}
		
		if (attachment != null) {
			bundle.putString("attachment", attachment.toString());
		}
		
		

		return bundle;
	
	}
	/**
	 * Receives the outcome of the publish dialog; every callback is empty, so success, error and
	 * cancel have no visible effect.
	 */
	private class PostDialogListener implements DialogListener {

		public void onComplete(Bundle values) {
			
		}

		public void onFacebookError(FacebookError error) {
			
		}

		public void onError(DialogError e) {
			
		}

		public void onCancel() {
			
		}
	}

}
