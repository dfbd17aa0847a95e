/*
 * Supplies the content and options for sharing the app. getData returns the stored ShareData when
 * the boolean resource useShareFeed is true; otherwise it builds a new ShareData from string
 * resources on every call. The email, Facebook, SMS and Twitter checks each return true, and the
 * dialog title comes from a string resource.
 */
package com.talredex.Straxis.Common;

import android.content.Context;

import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.R;

/**
 * This class provides data for Share App component.
 * Unless the share feed is used, values are retrieved from string resources.
 * 
 */
public class ShareAppData implements ShareDataProvider {
    
    private Context context;
    /**
     * Only read by getData when useShareFeed is true, so it stays null after the one-argument
     * constructor until setShareData is called.
     */
    private ShareData data;

    public ShareAppData(Context context) {
        this.context = context;
    }
    
    public ShareAppData(Context context, ShareData data) {
        this.context = context;
        this.data = data;
    }
    
    public void setShareData(ShareData data) {
        this.data = data;
    }

    @Override
    public ShareData getData() {
        ShareData data;
        // The flag is checked on every call, so in the resource branch any value set through
        // setShareData is ignored.
        if (context.getResources().getBoolean(R.bool.useShareFeed)) {
            data = this.data;
        }
        else {
            data = new ShareData();
            data.setName(context.getResources().getString(R.string.share_title));
            data.setDescription(context.getResources().getString(R.string.share_description));
            data.setUrlImgThumbnail(context.getResources().getString(R.string.share_thumbnail));
            data.setUrlResource(context.getResources().getString(R.string.share_url_resource));
            data.setTwitterMessage(context.getResources().getString(R.string.bodyShort));
            data.setEmailBody(context.getResources().getString(R.string.body));
            data.setEmailSubject(context.getResources().getString(R.string.subject));
        }
        return data;
    }

    /**
     * Fixed at true whatever the data or resources hold.
     */
    @Override
    public boolean isEmailEnabled() {
        return true;
    }

    @Override
    public boolean isFacebookEnabled() {
        return true;
    }

    @Override
    public boolean isSMSEnabled() {
        return true;
    }

    @Override
    public boolean isTwitterEnabled() {
        return true;
    }

    @Override
    public String getDialogTitle() {
        return context.getResources().getString(R.string.shareAppTitle);
    }

}
