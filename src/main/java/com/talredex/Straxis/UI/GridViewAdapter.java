package com.talredex.Straxis.UI;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

/*
 * This class is an adapter interface to the list in the ArrayList items.
 * It populates the interface with the appropriate information to represent
 * the curved list UI.
 */
public class GridViewAdapter extends ArrayAdapter<CurvedListItem>{
    private int textColor;
	private int rowResourceId;
	private List<CurvedListItem> items;
	private Activity context;
	private int bottomBarType;
	public GridViewAdapter(Context pcontext, int textViewResourceId, int textColor, List<CurvedListItem> objects) {
		super(pcontext, textViewResourceId, objects);
		this.textColor = textColor;
		// The context must be an Activity, or this cast throws. getView also casts it to
		// BaseActivity, so in practice it must be a BaseActivity.
		context = (Activity) pcontext;
		rowResourceId = textViewResourceId;
		items = objects;
		// The bottom bar layout is resolved once here. Changing the UI choice later does not
		// affect an adapter that already exists.
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(pcontext));
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(rowResourceId, null);            
        }        
        //Adding extra padding to the end of the GridView unless the wheel bottom bar is used.
        if(bottomBarType != R.layout.ui_bottombar_wheel) {
        	// Only the last cell gets 40 dp of bottom padding. The else branch resets recycled
        	// views so the extra padding does not stay on other positions. At density 1.5 this is
        	// 60 px.
        	if (position == (getCount() - 1))	{
        		int dimension = (int) (40 * ApplicationController.density);
	            v.setPadding(0, 0, 0, dimension);
	        }
	        else {
	        	v.setPadding(0, 0, 0, 0);
	        }
        }
        ImageView icon = (ImageView)v.findViewById(R.id.ui_gridview_icon);
        //TODO make this async.
        icon.setBackgroundDrawable(items.get(position).getIcon());

        TextView title = (TextView)v.findViewById(R.id.ui_gridview_title);
        title.setText(items.get(position).getTitle());
		title.setTextColor(textColor);

        // The returned view comes from getCustomRow and may not be v itself.
        return ((BaseActivity)context).getCustomRow(context, v);
    }
}
