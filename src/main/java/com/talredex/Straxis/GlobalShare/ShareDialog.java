/*
 * Builds and shows a chooser dialog listing the enabled sharing channels, then hands the
 * provider's share data to the chosen one. The constructor reads per-channel flags from
 * ShareDataProvider, and each enabled channel becomes a SharingService entry with an icon and a
 * localized title. A "more" entry is always appended last. When the user picks a row, the click
 * listener matches its title against the stored titles and calls the matching handler. Those
 * handlers fetch the data from the provider at click time and start a Facebook share, the Twitter
 * activity, or a system send/SMS intent.
 */
package com.talredex.Straxis.GlobalShare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.GlobalShare.Model.SharingService;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FacebookShare;
import com.talredex.Straxis.GlobalShare.Services.Twitter.TwitterShare;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

	private Activity activity;

	private ArrayList<SharingService> sharingServices;

	/**
	 * These localized titles are both the row labels and the keys the click listener compares
	 * against to decide which channel was picked.
	 */
	private String shareFaceBook;
	private String shareTwitter;
	private String shareEmail;
	private String shareText;
	private String shareMore;

	private ShareDataProvider dataProvider;
	/**
	 * Created on the first showDialog call and reused afterwards; null until then, which
	 * dismissDialog checks for.
	 */
	private AlertDialog dialog;
	private boolean isAccessibilityEnabled;

	/**
	 * Entries are added in a fixed order: Facebook, Twitter, email and SMS (each only if its flag
	 * is on), then "more". With only email enabled, the list is [email, more].
	 */
	public ShareDialog(Activity activity, ShareDataProvider dataProvider) {
		this.dataProvider = dataProvider;

		this.activity = activity;
		sharingServices = new ArrayList<SharingService>();

		shareFaceBook = activity.getResources().getString(R.string.facebooksharetitle);
		shareTwitter = activity.getResources().getString(R.string.twittersharetitle);
		shareEmail = activity.getResources().getString(R.string.emailsharetitle);
		shareText = activity.getResources().getString(R.string.smssharetitle);
		shareMore = activity.getResources().getString(R.string.moresharetitle);

		if (dataProvider.isFacebookEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_facebook,
					shareFaceBook));
		}
		if (dataProvider.isTwitterEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_twitter,
					shareTwitter));
		}
		if (dataProvider.isEmailEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_email,
					shareEmail));
		}
		if (dataProvider.isSMSEnabled()) {
			sharingServices.add(new SharingService(R.drawable.action_sms,
					shareText));
		}
		ApplicationController applicationContext = (ApplicationController)activity.getApplicationContext();
		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		sharingServices.add(new SharingService(R.drawable.action_more,
				shareMore));
	}
	/**
	 * Builds a new dialog on each call, with the adapter and click listener both over the same
	 * sharingServices list, so a click index maps straight to a list entry.
	 */
	public AlertDialog getShareDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(dataProvider.getDialogTitle());
		builder.setAdapter(new SharingServiceListAdapter(activity,
				sharingServices), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				// Dispatch goes by title, not by position, because positions shift with which
				// channels are enabled. Facebook is matched ignoring case and the others exactly;
				// if two titles were equal, the first matching branch would win.
				if (sharingServices.get(i).nameService
						.equalsIgnoreCase(shareFaceBook)) {
					onFaceBookClicked();
				} else if (sharingServices.get(i).nameService
						.equals(shareTwitter)) {
					onTwitterClicked();
				} else if (sharingServices.get(i).nameService
						.equals(shareEmail)) {
					onEmailClicked();
				} else if (sharingServices.get(i).nameService
						.equals(shareText)) {
					onSMSClicked();
				} else if (sharingServices.get(i).nameService
						.equals(shareMore)) {
					onMoreClicked();
				}

			}
		});
		
		builder.setInverseBackgroundForced(true);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Reuses the cached dialog. Because the constructor always appends "more", the list holds at
	 * least one entry after construction.
	 */
	public void showDialog() {
		if (dialog==null) {
			dialog = getShareDialog();
		}

		if (sharingServices.size() > 0) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * A new FacebookShare is built on each click, so Facebook authorization starts again every
	 * time.
	 */
	private void onFaceBookClicked() {
		FacebookShare facebookShare = new FacebookShare(activity);
		facebookShare.postData(dataProvider.getData());
	}

	private void onEmailClicked() {
    	final Intent email = new Intent(android.content.Intent.ACTION_SEND);
    	email.putExtra(android.content.Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
    	email.putExtra(android.content.Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());
    	// The "message/rfc822" type narrows the chooser to mail-capable apps; subject and body
    	// come from the share data's email fields.
    	email.setType("message/rfc822");
    	activity.startActivity(Intent.createChooser(email, "Send mail..."));
    }
    
    /**
     * Each ShareData field is passed as a string extra keyed "ShareData.<field>" only when
     * non-null, so the Twitter activity sees a missing key wherever a field was null.
     */
    private void onTwitterClicked() {
        Intent intent = new Intent(activity, TwitterShare.class);

        if (dataProvider.getData().getName() != null)
            intent.putExtra("ShareData.name", dataProvider.getData().getName());
        
        if (dataProvider.getData().getUrlResource() != null)
            intent.putExtra("ShareData.urlResource", dataProvider.getData().getUrlResource());
        
        if (dataProvider.getData().getUrlImgThumbnail() != null)
            intent.putExtra("ShareData.urlImgThumbnail", dataProvider.getData().getUrlImgThumbnail());
        
        if (dataProvider.getData().getCaption() != null)
            intent.putExtra("ShareData.caption", dataProvider.getData().getCaption());
        
        if (dataProvider.getData().getDescription() != null)
            intent.putExtra("ShareData.description", dataProvider.getData().getDescription());
        
        if (dataProvider.getData().getMessage() != null)
            intent.putExtra("ShareData.message", dataProvider.getData().getMessage());
        if (dataProvider.getData().getTwitterMessage() != null)
        	intent.putExtra("ShareData.twitterMessage", dataProvider.getData().getTwitterMessage());
        
        activity.startActivity(intent);
    }

    private void onSMSClicked() {
    	Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // The "sms:" URI with no number opens a messaging app with no recipient filled in. The
        // body is the short Twitter text, not the email body.
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", dataProvider.getData().getTwitterMessage());

        activity.startActivity(smsIntent);
    }

    /**
     * Sends the same subject and body as email, but "text/plain" lets any app that accepts text
     * appear. The chooser is titled with the dialog's own title.
     */
    private void onMoreClicked() {
    	Intent onMoreIntent = new Intent(android.content.Intent.ACTION_SEND);
    	onMoreIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
    	onMoreIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());
    	onMoreIntent.setType("text/plain");
    	activity.startActivity(Intent.createChooser(onMoreIntent, dataProvider.getDialogTitle()));
    }
	/**
	 * Renders each SharingService as a row with its icon and title from the
	 * globalshare_servicelist_row layout.
	 */
	private class SharingServiceListAdapter extends ArrayAdapter<SharingService>{

		Context context;

		SharingServiceListAdapter(Context context, List<SharingService> items ) {
			super(context, R.layout.globalshare_servicelist_row, items);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			// Inflates a row only when there is no recycled view; otherwise it reuses convertView
			// and overwrites its icon and text for the new position.
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.globalshare_servicelist_row, null);
			}
			else
			{
				row = convertView;
			}

			RelativeLayout holder = (RelativeLayout) row.findViewById(R.id.globalshare_service_rowlayout);
			Utils.enableFocusToLayout(context,holder);

			ImageView imgIconService = (ImageView) row.findViewById(R.id.globalshare_service_imgIconService);
			TextView textViewService = (TextView) row.findViewById(R.id.globalshare_service_textViewService);

			// The icon field is a drawable resource ID, resolved here through the context's
			// resources.
			imgIconService.setImageDrawable(context.getResources().getDrawable(getItem(position).icon));
			textViewService.setText(getItem(position).nameService);

			return row;
		}
	}
}
