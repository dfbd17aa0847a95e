package com.talredex.Straxis.UI.TabUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

/**
 * The controller of one tab of a TabActivity: it builds its view in onCreate and follows the host's
 * resume, pause and destroy while it is the shown tab.
 */
public class TabContentView {
	protected int bottomBarType;
	private Context context;
	private View contentView;
	private SparseArray<Dialog> dialogs = new SparseArray<Dialog>();

	public void onCreate(Context context, Bundle savedInstanceState) {
		this.context = context;
	}

	public void setContentView(View view) {
		contentView = view;
	}

	View getContentView() {
		return contentView;
	}

	public Context getContext() {
		return context;
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onDestroy() {
		for (int i = 0; i < dialogs.size(); i++)
			dialogs.valueAt(i).dismiss();
	}

	/**
	 * Like Activity.showDialog: the dialog is made once by onCreateDialog and shown again later.
	 */
	public final void showDialog(int id) {
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = onCreateDialog(id);
			if (dialog == null)
				return;
			dialogs.put(id, dialog);
		}
		dialog.show();
	}

	protected Dialog onCreateDialog(int id) {
		return null;
	}
}
