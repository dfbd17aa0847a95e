/*
 * Binds a list of CurvedListItem objects to rows inflated from a row layout, and gives the first,
 * middle, last and lone rows their own background drawable. The constructor takes drawables,
 * colours and title size from a resource-id array and falls back to built-in resources where an
 * entry is unset. The setters can swap the row drawables or the layout later. getView reads these
 * fields on every call, so a change shows on the next redraw. Remote images go through the one
 * ImageLoader built per adapter, sized by getImageSize.
 */
package com.talredex.Straxis.UI.CurvedList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.util.List;

/*
 * This class is an adapter interface to the list in the ArrayList items.
 * It populates the interface with the appropriate information to represent
 * the curved list UI.
 */
public class CurvedListAdapter extends BaseAdapter {
	private static final String TAG = "CurvedListAdapter";
    protected List<CurvedListItem> items;
    protected Context context;
    protected ImageLoader imageLoader;
	protected ImageLoader.ImageConfig imageConfig;
	protected int rowLayout;

    protected Drawable topRow;
    protected Drawable middleRow;
    protected Drawable bottomRow;
    protected Drawable singleRow;
    protected int titleColor;
    protected int subtitleColor;
    protected int titleSize;
	
	/**
	 * resources needs at least five entries: top, middle and bottom drawables, then title and
	 * subtitle colours. An optional sixth entry is the single-row drawable and a seventh the title
	 * size in sp. Any entry of zero or less picks the default, so {0,0,0,0,0} gives the stock
	 * drawables, black subtitles, toprow for a lone row and size 18.
	 */
	public CurvedListAdapter(Context context, List<CurvedListItem> items, int[] resources) {
		this.items = items;
		this.context = context;
		topRow = context.getResources().getDrawable(resources[0] > 0 ? resources[0] : R.drawable.toprow);
		middleRow = context.getResources().getDrawable(resources[1] > 0 ? resources[1] : R.drawable.middlerow);
		bottomRow = context.getResources().getDrawable(resources[2] > 0 ? resources[2] : R.drawable.bottomrow);
		titleColor = context.getResources().getColor(resources[3] > 0 ? resources[3] : R.color.curvedlist_row_title_color);
		subtitleColor = context.getResources().getColor(resources[4] > 0 ? resources[4] : R.color.black);
		// Without a sixth entry, the lone row reuses whatever resources[0] chose for the top row.
		if(resources.length > 5)
			singleRow = context.getResources().getDrawable(resources[5] > 0 ? resources[5] : R.drawable.toprow);
		else 
			singleRow = context.getResources().getDrawable(resources[0] > 0 ? resources[0] : R.drawable.toprow);
		if(resources.length > 6)			
			titleSize = resources[6] > 0 ? resources[6] : 18;
		else titleSize = 18;
		
		rowLayout = R.layout.ui_curvedlist_row;
		imageLoader = new ImageLoader(context);
	}
	
	public void setTopRow(int resourceID) {
		topRow = context.getResources().getDrawable(resourceID);
	}
	
	public void setTopRow(Drawable drawable) {
		topRow = drawable;
	}
	
	public void setMiddleRow(int resourceID) {
		middleRow = context.getResources().getDrawable(resourceID);
	}
	
	public void setMiddleRow(Drawable drawable) {
		middleRow = drawable;
	}
	
	public void setBottomRow(int resourceID) {
		bottomRow = context.getResources().getDrawable(resourceID);
	}
	
	public void setBottomRow(Drawable drawable) {
		bottomRow = drawable;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}
	
	public boolean isEnabled(int position) {
		return items.get(position).isEnabled();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * The id is just the position, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public void setRowLayout(int resourceID) {
		rowLayout = resourceID;
	}
	
	/**
	 * Inflates rowLayout only when the list offers no view to reuse. The layout must contain the
	 * wrapper, icon and title ids looked up below, while the subtitle view may be absent.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(rowLayout, null);
		}
		
		RelativeLayout wrapper = (RelativeLayout) convertView.findViewById(R.id.ui_curvedlist_wrapper);
		
		// With three items, position 0 gets topRow, 1 gets middleRow and 2 gets bottomRow. A
		// single item gets singleRow instead.
		if(getCount() == 1) {
			wrapper.setBackgroundDrawable(singleRow);
		} else {
			if (position == 0)
				wrapper.setBackgroundDrawable(topRow);
			else if (position == (getCount() - 1))
				wrapper.setBackgroundDrawable(bottomRow);
			else
				wrapper.setBackgroundDrawable(middleRow);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.ui_curvedlist_icon);
		icon.setVisibility(View.VISIBLE);
		// An image URL wins over a drawable icon, and the URL is stored as the icon's tag before
		// displayImage is called. With neither, the icon is GONE and takes no space.
		if (items.get(position).getImageURL() != null) {
			icon.setTag(items.get(position).getImageURL());
			imageLoader.displayImage(items.get(position).getImageURL(), context, icon, getImageSize());
			
		} else if (items.get(position).getIcon() != null) {
			icon.setImageDrawable(items.get(position).getIcon());
		} else {
			icon.setVisibility(View.GONE);
		}

		final TextView title = (TextView) convertView.findViewById(R.id.ui_curvedlist_title);
		title.setText(items.get(position).getTitle());
		title.setTextColor(titleColor);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		
		// Only the first row is padded, by how much taller topRow is than middleRow. For example,
		// 60 px against 50 px gives both title and icon 10 px of top padding.
		if(position == 0 && topRow.getIntrinsicHeight() > middleRow.getIntrinsicHeight()) {
			title.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0);
			icon.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0);
		}

		TextView subTitle = (TextView) convertView.findViewById(R.id.ui_curvedlist_subTitle);
		// The subtitle is written only when the row layout has a subtitle view.
		if(subTitle != null) {
			if (items.get(position).getSubTitle() != null) {
				subTitle.setVisibility(View.VISIBLE);
			}
			subTitle.setText(items.get(position).getSubTitle());
			subTitle.setTextColor(subtitleColor);
		}
        
        // A new listener is attached on every call and replaces the one from the row's earlier
        // use. It swaps the title background between the focus drawable and a transparent one.
        wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.focus_text));
                }
                else {
                    title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
                }
            }
        });

		return convertView;
	}
	
	private ImageLoader.ImageConfig imageConfigDefault = new ImageLoader.ImageConfig() {
		
		@Override
		public boolean isFixAspect() {		
			return false;
		}
		
		@Override
		public int getWidth() {			
			return 40;
		}
		
		@Override
		public int getHeight() {			
			return 40;
		}
	};
	
	/**
	 * Returns the config given to setImageConfig, or a 40 by 40 config without fixed aspect while
	 * none is set, including after null was passed.
	 */
	public ImageLoader.ImageConfig getImageSize() {				
		return imageConfig == null ? imageConfigDefault : imageConfig;
	}
	
	public void setImageConfig(ImageLoader.ImageConfig config) {
		imageConfig = config;
	}
}
