package com.talredex.Straxis.XMultimedia.Model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a video list row, kept as the row's tag.
 */
public class ViewHolder {

	public TextView name, time, views;
	public ImageView icon, star1;

}
