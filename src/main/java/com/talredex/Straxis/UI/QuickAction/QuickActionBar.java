/*
 * Shows a popup with one row per added ActionItem, anchored below a view. The window is set up
 * once in the constructor, while addActionItem only queues items. Each show inflates the layout
 * anew and adds the rows in the order the items were added, so items added later appear at the
 * next show. A tap on a row runs its item's listener, and dismiss closes the window.
 */
package com.talredex.Straxis.UI.QuickAction;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talredex.Straxis.R;

import java.util.ArrayList;

/**
 * A popup list of actions anchored to a view.
 */
public class QuickActionBar {
	private View anchor;
	private PopupWindow window;
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();

	public QuickActionBar(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		// A transparent background; PopupWindow needs a background drawable to close on outside
		// touches and the back key.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}

	public void show() {
		LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
		View root = inflater.inflate(R.layout.ui_quickaction_quickactionbar_quickactionvertical_popup, null);
		LinearLayout tracks = (LinearLayout) root.findViewById(R.id.ui_quickaction_actionpopup_tracks);
		for (ActionItem action : actionItems) {
			// Inflating with tracks as parent but without attaching keeps the row's layout params
			// from its XML.
			View item = inflater.inflate(R.layout.ui_quickaction_quickactionbar_actionitem, tracks, false);
			ImageView icon = (ImageView) item.findViewById(R.id.ui_quickaction_item_icon);
			// Without an icon the image view is removed from the layout, so the title takes the
			// whole row.
			if (action.getIcon() != null)
				icon.setImageDrawable(action.getIcon());
			else
				icon.setVisibility(View.GONE);
			((TextView) item.findViewById(R.id.ui_quickaction_item_title)).setText(action.getTitle());
			item.setOnClickListener(action.getListener());
			tracks.addView(item);
		}
		window.setContentView(root);

		// With no room below, showAsDropDown places the popup over the anchor.
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
