/*
 * Shows the rows of a checklist screen in one of two modes, chosen by the constructor: a list of
 * checklists, or the items of one checklist. getView fills each recycled row from a CheckList and
 * reads its tick state from SharedPreferences. onClick flips an item's tick, redraws it and writes
 * it back through the same preferences. Item rows carry their state in a map on the radio image's
 * tag, so the click handler needs no list lookup. Linked rows open through processUrlClick as a
 * PDF download, a media intent or an in-app web view.
 */
package com.talredex.Straxis.Checklist.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Checklist.Model.CheckList;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for Checklist data
 */
public class ChecklistAdapter extends ArrayAdapter<CheckList> implements View.OnClickListener {

	/**
	 * Cast to Activity because getView passes it to BaseActivity.getCustomRow and link clicks
	 * start activities for a result.
	 */
	private Activity context;
	private String listguid;
	private int layout_resourceId;
	/**
	 * Set only by the first constructor; getView picks the checklist row form when it is non-null.
	 */
	private ArrayList<CheckList> checkLists;
	/**
	 * Set only by the second constructor, so it stays null in checklist mode.
	 */
	private List<CheckList> items;
	private SharedPreferences checkListPreferences;
	private int bottomBarType;

	public ChecklistAdapter(Context context, int textViewResourceId, List<CheckList> checklists) {
		super(context, textViewResourceId, checklists);
		this.context = (Activity) context;
		this.layout_resourceId = textViewResourceId;
		// The caller must pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		this.checkLists = (ArrayList<CheckList>) checklists;
		// Checklist mode reads ticks from the fixed "ChecklistName" file, keyed by the checklist
		// guid alone.
		checkListPreferences = context.getSharedPreferences("ChecklistName", Context.MODE_PRIVATE);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}

	public ChecklistAdapter(Context context, int textViewResourceId, List<CheckList> items, String listguid) {
		super(context, textViewResourceId, items);
		this.context = (Activity) context;
		this.layout_resourceId = textViewResourceId;
		this.items = items;
		this.listguid = listguid;
		// Item mode opens a preferences file named after the list guid, so each checklist keeps
		// its ticks apart; keys inside it come from buildSettingId.
		checkListPreferences = context.getSharedPreferences(listguid, Context.MODE_PRIVATE);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView  = inflater.inflate(layout_resourceId, null);
		}
		// Rows are recycled, so padding is set on every call; otherwise a view that was once the
		// last row would keep its extra space elsewhere. With the wheel bottom bar, padding is
		// left untouched.
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			if ( position == getCount()-1 ) {
				// Converts 60 dp to pixels, e.g. density 2.0 gives 120 px of bottom space for the
				// final row.
				int padding = (int) (60*ApplicationController.density);
				convertView.setPadding(0, 0, 0, padding);
			}else {
				convertView.setPadding(0, 0, 0, 0);	
			}
		}

		String desc;
		String title; 
		String itemguid;
		String saveValue;

		// The view components of a row.
		TextView tvDescription = (TextView) convertView.findViewById(R.id.checklist_row_desc);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.checklist_row_title);
		ImageView imgRadioSelect = (ImageView) convertView.findViewById(R.id.checklist_row_radioselect);
		ImageView imgRadioEmpty = (ImageView) convertView.findViewById(R.id.checklist_row_radioTop);
		ImageView imgCheckListLink = (ImageView) convertView.findViewById(R.id.checklist_row_arrow);

		// In checklist mode items is null, so this always holds; in item mode checkLists is null,
		// so the branch follows from which constructor was used.
		if (this.checkLists != null && (this.checkLists.get(position).hasItems() || this.items == null)) { // CHECKLIST

			desc = this.checkLists.get(position).getCheckListDesc();
			title = this.checkLists.get(position).getCheckListName();
			// Trimmed because it is used directly as the preference key.
			itemguid = this.checkLists.get(position).getCheckListGuid().trim();

			imgCheckListLink.setVisibility(View.GONE);
			// A missing key defaults to "0", so a checklist with no saved state shows an empty
			// radio.
			saveValue = this.checkListPreferences.getString(itemguid, "0");

			// Show image according to the information saved in preference
			if (saveValue.equalsIgnoreCase("0")) {
				imgRadioSelect.setVisibility(View.INVISIBLE);
				imgRadioEmpty.setVisibility(View.VISIBLE);
			} else if (saveValue.equalsIgnoreCase("1")) {
				imgRadioEmpty.setVisibility(View.INVISIBLE);
				imgRadioSelect.setVisibility(View.VISIBLE);
			}

		} else { // CHECK ITEM FROM A CHECKLIST

			desc = this.items.get(position).getCheckListDesc();
			title = this.items.get(position).getCheckListName();
			itemguid = this.items.get(position).getCheckListGuid();
			String link = this.items.get(position).getItemLink();
			// Item ticks are keyed "listguid|itemguid", e.g. "L7" and "I3" give "L7|I3", the same
			// key onClick writes.
			String settingId = buildSettingId(listguid, itemguid);
			saveValue = this.checkListPreferences.getString(settingId, "0");

			// Show the link arrow and make title and description clickable when the item has a link
			if (link.length() > 0) {
				imgCheckListLink.setVisibility(View.VISIBLE);
				tvTitle.setTag(link);
				tvDescription.setTag(link);
				tvTitle.setOnClickListener(this);
				tvDescription.setOnClickListener(this); 
			} else {
				imgCheckListLink.setVisibility(View.GONE);
				tvTitle.setOnClickListener(null);
				tvDescription.setOnClickListener(null); 
			}

			// Item rows show their state by swapping the drawable of imgRadioEmpty, not by
			// toggling visibility, so the select image stays hidden.
			imgRadioSelect.setVisibility(View.INVISIBLE);

			// Show image according to the information saved in preferences
			if (saveValue.equalsIgnoreCase("0")) {
				imgRadioEmpty.setImageResource(R.drawable.radio_empty);
			} else if (saveValue.equalsIgnoreCase("1")) {
				imgRadioEmpty.setImageResource(R.drawable.radio_select);
			}

			// Links item guid, saved value and list guid with radio button 
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("guid", itemguid);
			map.put("value", saveValue);
			map.put("listguid", listguid); 
			imgRadioEmpty.setTag(map);
			imgRadioEmpty.setOnClickListener(this);

			convertView.setTag(itemguid);
		}

		if (title.length() == 0) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setPadding(0, Utils.dipConverter(context,10), 0, 0);
			tvTitle.setGravity(Gravity.NO_GRAVITY);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}

		// With no description, the title gets 15 dp of top padding instead of 10.
		if (desc.length() == 0) {
			tvDescription.setVisibility(View.GONE);
			tvTitle.setPadding(0, Utils.dipConverter(context,15), 0, 0);
		} else {
			tvDescription.setVisibility(View.VISIBLE);
			tvDescription.setText(desc);
		}

		// The hosting activity must be a BaseActivity; the list shows the view it returns.
		return (( BaseActivity)context).getCustomRow(context, convertView);
	}

	@Override
	public void onClick(View v) {
		// Branches on view id because the same listener is set on the radio image and on both text
		// views.
		if (v.getId() == R.id.checklist_row_radioTop) {

			ImageView imgRadioEmpty = (ImageView) v;
			HashMap<String, String> map = (HashMap<String, String>) imgRadioEmpty.getTag();

			String itemguid = map.get("guid");
			String saveValue = map.get("value");
			String listguid = map.get("listguid");

			// Any stored value other than "0" counts as ticked and turns into "0".
			if (saveValue.equals("0")) {
				saveValue = "1";
				imgRadioEmpty.setImageResource(R.drawable.radio_select);
			} else {
				saveValue = "0";
				imgRadioEmpty.setImageResource(R.drawable.radio_empty);
			}

			// The new value goes back into the tag map, so the next click toggles from the current
			// state without reading preferences.
			map.put("value", saveValue);
			imgRadioEmpty.setTag(map);

			SharedPreferences.Editor editor = this.checkListPreferences.edit();
			String settingId = buildSettingId(listguid, itemguid);
			editor.putString(settingId, saveValue);
			// commit writes synchronously, so the tick is stored before the handler returns.
			editor.commit();

		} else if (v.getId() == R.id.checklist_row_title) {
			String url = (String) v.getTag();
			processUrlClick(url);
		} else if (v.getId() == R.id.checklist_row_desc){
			String url = (String) v.getTag();
			processUrlClick(url);
		}
	}

	/**
	 * Joins the list guid and item guid with "|" to form the key that both getView and onClick
	 * use.
	 */
	private String buildSettingId(String listguid, String itemguid) {
		StringBuilder settingsIdSb = new StringBuilder();
		settingsIdSb.append(listguid).append("|").append(itemguid);
		return settingsIdSb.toString();
	}
	
	private void processUrlClick(String url) {
		String ext = Utils.getFileExtension(url);
		// The PDF check runs first, so a PDF link is downloaded before the extension rules are
		// tried.
		if(Utils.isUrlPdf(url,true)){
			Utils.downloadPdf(context, url);
		} else if(ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")){
			Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getContext().startActivity(newintent);
		} else {
			// Any other link opens in URLWebView; startActivityForResult with request code 0 needs
			// the context to be an Activity.
			Intent i = new Intent(getContext(), URLWebView.class);
			i.putExtra("Link", url);
			i.putExtra("Callingfrom", "Checklist");
			i.putExtra("Title", "Details");
			((Activity)getContext()).startActivityForResult(i, 0);
		}
	}
}
