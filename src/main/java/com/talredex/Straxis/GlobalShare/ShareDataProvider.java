/*
 * Supplies the share content, an on or off switch for each of four channels, and the chooser
 * title.
 */
package com.talredex.Straxis.GlobalShare;

import com.talredex.Straxis.GlobalShare.Model.ShareData;

/**
 * What ShareDialog shares, and through which channels.
 */
public interface ShareDataProvider {

	public ShareData getData();

	public boolean isEmailEnabled();

	public boolean isFacebookEnabled();

	public boolean isSMSEnabled();

	public boolean isTwitterEnabled();

	public String getDialogTitle();
}
