package com.talredex.Straxis.UI.CurvedList;

import android.graphics.drawable.Drawable;

/*
 * One row of the curved list: title, optional subtitle, and a local icon or a remote image.
 */
public class CurvedListItem {
	private String title;
	private String subTitle;
	private Drawable icon;
	private String imageURL;
	private boolean enabled = true;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getImageURL() {
		return imageURL;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
