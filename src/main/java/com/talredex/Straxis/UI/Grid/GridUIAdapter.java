/*
 * Shows a list of modules as a grid of image tiles, one ImageView per module. Each tile's picture
 * comes from an id-to-drawable-resource map keyed by module id.
 */
package com.talredex.Straxis.UI.Grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talredex.UI.Grid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GridUIAdapter extends BaseAdapter {
    private final Object lock = new Object();
    private static final String TAG = "GridUIAdapter";
    private Context context;
	private ArrayList<com.talredex.Straxis.Config.Model.Module> items;
	private HashMap<Integer, Integer> icons;

	/**
	 * The list is held by reference, so the caller's changes to it appear on the next getCount or
	 * getView.
	 */
	public GridUIAdapter(Context c, ArrayList<com.talredex.Straxis.Config.Model.Module> list, HashMap<Integer, Integer> icons) {
		context = c;
		this.items = list;
		this.icons = icons;
	}

	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Appends and notifies while holding lock. The read methods do not take it.
	 */
	public void add(com.talredex.Straxis.Config.Model.Module m){
		synchronized (lock){
			items.add(m);
			notifyDataSetChanged();
		}
	}

    @Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Every item reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// New cells take the weather_tile drawable's minimum size, so every tile gets that one
			// size.
			imageView.setLayoutParams(new AbsListView.LayoutParams(context.getResources().
				getDrawable(R.drawable.weather_tile).getMinimumWidth(), context.getResources().
				getDrawable(R.drawable.weather_tile).getMinimumHeight()));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// A null map or a missing id falls back to linksicon. The display name becomes the content
		// description.
		if(icons != null && icons.get(items.get(position).getId()) != null) {
			imageView.setImageResource(icons.get(items.get(position).getId()));
		} else {
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.linksicon));
		}
		imageView.setContentDescription(items.get(position).getDisplayName());
	return imageView;
	}
}
