/*
 * Wraps a single-choice AlertDialog that lists the titles of a Segment list and reports the tapped
 * position to a listener. Callers must call setData before showDialog or setSelected, since both
 * read the list. setSelected can preselect an entry by id. showDialog builds a new dialog on every
 * call, and a tap forwards the position and dismisses the dialog.
 */
package com.talredex.Straxis.Settings.Push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talredex.Straxis.Config.Model.Segment;
import com.talredex.Straxis.R;

import java.util.ArrayList;

public class PushSettingsDialog {

	private Activity context;
	private PushSettingsListener listener;
	private AlertDialog dialog;
	private ArrayList<Segment> settings;
	/**
	 * -1 means no entry is checked when the dialog opens.
	 */
	private int selectedItem = -1;

	public interface PushSettingsListener {
		public void onItemClicked(DialogInterface dialog, int position);
	}

	public PushSettingsDialog(Activity context) {
		this.context = context;
	}

	public void setDialogListener(PushSettingsListener listener) {
		this.listener = listener;
	}

	public void setData(ArrayList<Segment> data) {
		settings = data;
	}

	public void showDialog() {
		dialog = null;
		dialog = getSettingsDialog();
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private AlertDialog getSettingsDialog() {
		AlertDialog dialog = null;
		// With an empty list this returns null, and showDialog shows nothing.
		if (!settings.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.pushsettings));
			CharSequence[] titles = new CharSequence[settings.size()];
			for (int i = 0; i < settings.size(); i++) {
				titles[i] = settings.get(i).getTitle();
			}
			builder.setSingleChoiceItems(titles, selectedItem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					if (listener != null) {
						listener.onItemClicked(dialoginterface, i);
					}
					// The outer field holds this same dialog, because it is assigned at creation
					// before any tap can happen.
					PushSettingsDialog.this.dialog.dismiss();
				}

			});
			this.dialog = builder.create();
			dialog = this.dialog;
		}
		return dialog;
	}

	/**
	 * When several segments share the id, the last match wins; with no match the earlier selection
	 * stays.
	 */
	public void setSelected(String userType) {
		if (!settings.isEmpty()) {
			int count = 0;
			for (Segment item : settings) {
				if (item.getId().equals(userType)) {
					selectedItem = count;
				}
				count++;
			}
		}
	}
}
