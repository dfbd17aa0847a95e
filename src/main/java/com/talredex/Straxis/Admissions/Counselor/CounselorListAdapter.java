/*
 * Adapts a list of Counselor objects into rows showing each full name and a thumbnail. getView
 * inflates or reuses a row, gives the last row extra bottom padding unless the bottom bar is the
 * wheel layout, and passes the thumbnail URL with a size config to ImageLoader. It returns the row
 * wrapped by the activity's getCustomRow.
 */
package com.talredex.Straxis.Admissions.Counselor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class CounselorListAdapter extends BaseAdapter {
	private ArrayList<Counselor> list = new ArrayList<Counselor>();
	private Activity context;
	private ImageLoader imageLoader;
	private int bottomBarType;
	
	public CounselorListAdapter(final Activity context, ArrayList<Counselor> list, ImageLoader imageLoader) {
		this.context = context;
		// The caller's list is kept by reference, so getCount and getView follow later changes the
		// caller makes to it.
		this.list = list;
		this.imageLoader = imageLoader;
		
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the counselor's IServGUID.
	 */
	public String getItemGuid(int position){
		
		return list.get(position).getIServGUID();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = new LinearLayout(context);
			view.setLayoutParams(new AbsListView.LayoutParams(100, 100));
			
			LayoutInflater inflater = context.getLayoutInflater();
	        view = inflater.inflate(R.layout.admissions_counselor_counselorlistadapter_row, null);
		} else {
			view = convertView;
		}
		
		// The wheel bottom bar gets no padding change; otherwise the last row gets 40 dp of bottom
		// padding, for example 60 px at density 1.5.
		if(bottomBarType != R.layout.ui_bottombar_wheel){
			if(position == getCount()-1){
				int bottomPadding = (int) (40 * ApplicationController.density);
				view.setPadding(0, 0, 0, bottomPadding);
			} else {
				// Reset explicitly because a recycled convertView may be the former last row and
				// still carry the extra padding.
				view.setPadding(0, 0, 0, 0);
			}
		}
		
		TextView label = (TextView) view.findViewById(R.id.admissions_counselorlistadapter_row_counselorname);
		label.setText(list.get(position).getFullName());
		
		ImageView thumbnail = (ImageView) view.findViewById(R.id.admissions_counselorlistadapter_row_thumbnail);
		
		String url = list.get(position).getImgThumbnail();
		thumbnail.setTag(url);
		imageLoader.displayImage(url, context, thumbnail, counselorSize);
		
		// The context is cast to BaseActivity, so this adapter only works when created by one; any
		// other Activity throws ClassCastException here.
		return ((BaseActivity)context).getCustomRow(context, view);
	}
	
	/**
	 * Thumbnail size is fixed at 75x98 on high-resolution devices and 38x49 on low-resolution
	 * ones, and is otherwise 50x65 scaled by density and truncated; at density 1.5 that gives
	 * 75x97.
	 */
	private ImageLoader.ImageConfig counselorSize = new ImageLoader.ImageConfig() {

		public int getWidth() {
			return ApplicationController.isHighResolution ? 75 : (ApplicationController.isLowResolution ? 38: (int)(50 * ApplicationController.density));
		}
		
		public int getHeight() {
			return ApplicationController.isHighResolution ? 98 : (ApplicationController.isLowResolution ? 49 : (int)(65 * ApplicationController.density));
		}

		public boolean isFixAspect() {
			return false;
		}
	};
}
