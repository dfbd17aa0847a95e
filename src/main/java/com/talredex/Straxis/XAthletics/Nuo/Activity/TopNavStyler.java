/*
 * Styles the top-nav tabs as segmented buttons. Each column title gets a first, middle or last
 * background by its position, in an active or inactive variant, with white text in both states.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.TopNavList;

public abstract class TopNavStyler extends TopNavList {
	@Override
	protected void styleActiveColumn(View column, int pos, int size) {
		TextView title = (TextView) column.findViewById(R.id.submoduletopnav_row_title);
		// The last-position test runs first, so a lone tab (size 1, position 0) gets the last
		// drawable rather than the first.
		if(pos ==size-1) {
			title.setBackgroundDrawable(getResources().getDrawable(R.drawable.lastbgactive));
		}else if(pos==0) {
			title.setBackgroundDrawable(getResources().getDrawable(R.drawable.firstbgactive));
		} else {
			title.setBackgroundDrawable(getResources().getDrawable(R.drawable.middlebgactive));
		}
		title.setTextColor(Color.WHITE);
	}
	
	@Override
	protected void styleInActiveColumn(View column, int pos, int size) {
		TextView title = (TextView) column.findViewById(R.id.submoduletopnav_row_title);
		if(pos ==size-1) {
			title.setBackgroundDrawable(getResources().getDrawable(R.drawable.lastbg));
		}else if(pos==0) {
			title.setBackgroundDrawable(getResources().getDrawable(R.drawable.firstbg));
		} else {
			title.setBackgroundDrawable(getResources().getDrawable(R.drawable.middlebg));
		}
		title.setTextColor(Color.WHITE);
	}
}
