/*
 * Holds the icon, title and click listener that QuickActionBar turns into one row of its popup; an
 * item with no icon shows only its title.
 */
package com.talredex.Straxis.UI.QuickAction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One action of a QuickActionBar: icon, title and what a tap does.
 */
public class ActionItem {
	private String title;
	private Drawable icon;
	private View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
