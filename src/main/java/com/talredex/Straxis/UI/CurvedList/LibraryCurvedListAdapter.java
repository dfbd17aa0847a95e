/*
 * Keeps CurvedListAdapter's resources and fields but binds rows differently. The position-based
 * background goes on a background container instead of the wrapper, and the last row of a
 * multi-row list gets 40 dp of bottom padding. The parent's title size, first-row padding and
 * focus listener are not applied here.
 */
package com.talredex.Straxis.UI.CurvedList;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.R;

import java.util.List;

public class LibraryCurvedListAdapter extends CurvedListAdapter {
	private static final String TAG = "LibraryCurvedListAdapter";

	public LibraryCurvedListAdapter(Context context, List<CurvedListItem> items, int[] resources) {
		super(context, items, resources);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(rowLayout, null);
			
		}
		RelativeLayout backgroundContainer = (RelativeLayout) convertView.findViewById(R.id.ui_curvedlist_background_container);

		// Padding is cleared first because a reused view may still carry the last row's padding.
		// At density 2.0, the 40 dp comes to 80 px.
		convertView.setPadding(0, 0, 0, 0); 
        if (getCount() == 1) {
            backgroundContainer.setBackgroundDrawable(singleRow);
        } else if (position == 0)
            backgroundContainer.setBackgroundDrawable(topRow);
        else if (position == (getCount() - 1))	{
        	backgroundContainer.setBackgroundDrawable(bottomRow);
        	int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            convertView.setPadding(0, 0, 0, dimension);
        }
        else
        	backgroundContainer.setBackgroundDrawable(middleRow);

		ImageView icon = (ImageView) convertView.findViewById(R.id.ui_curvedlist_icon);
		icon.setVisibility(View.VISIBLE);
		if (items.get(position).getImageURL() != null ) {
			
			icon.setTag(items.get(position).getImageURL());
			imageLoader.displayImage(items.get(position).getImageURL(), context, icon, getImageSize());
			
		} else if (items.get(position).getIcon() != null) {
			icon.setImageDrawable(items.get(position).getIcon());
		} else {
			// INVISIBLE keeps the icon's space, unlike the GONE used in CurvedListAdapter.
			icon.setVisibility(View.INVISIBLE);
		}

		TextView title = (TextView) convertView.findViewById(R.id.ui_curvedlist_title);
		title.setText(items.get(position).getTitle());
		title.setTextColor(titleColor);
		
		// The subtitle view is optional. Its visibility is only ever raised to VISIBLE here, while
		// its text and colour are set whenever the view exists.
		TextView subTitle = (TextView) convertView.findViewById(R.id.ui_curvedlist_subTitle);
		if (subTitle != null && items.get(position).getSubTitle() != null) {
			subTitle.setVisibility(View.VISIBLE);
		}
		
		if(subTitle != null) {
			subTitle.setText(items.get(position).getSubTitle());
			subTitle.setTextColor(subtitleColor);		
		}

		return convertView;
	}
}
