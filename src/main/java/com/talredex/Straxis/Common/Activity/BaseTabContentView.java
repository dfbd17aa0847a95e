/*
 * Builds the standard alert dialogs for tab content views from an integer id. The no-data dialog
 * cannot be dismissed with back and offers Retry, which calls onNoDataDialogOKClicked, or Cancel,
 * which finishes the hosting activity. The no-network dialog's OK also finishes it, and any other
 * id yields null.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.TabUI.TabContentView;

public class BaseTabContentView extends TabContentView {
	protected static final int DIALOG_NO_DATA = 0;
	protected static final int DIALOG_NO_NET = 1;
	
	/**
	 * Both finishing buttons cast getContext() to Activity, so this view must live in an Activity
	 * context.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        switch(id) {
        case DIALOG_NO_DATA:
            // Back cannot dismiss this dialog, so the user has to choose Retry or Cancel.
            builder.setCancelable(false);
            builder.setMessage(getContext().getResources().getString(R.string.noDataMessage))
                   .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                   		onNoDataDialogOKClicked();
                       }
                   })
                   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            ((Activity) getContext()).finish();
                       }
                   });
            dialog = builder.create();
            break;
        case DIALOG_NO_NET:
        	 builder.setMessage(getContext().getResources().getString(R.string.noNetworkErrorMessage))
             .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                     ((Activity) getContext()).finish();
                 }
             });
        	 dialog = builder.create();
        	 break;
        default:
            // Unknown ids return null.
            dialog = null;
        }
        return dialog;
    }
	
	/**
	 * The default body is empty, so Retry only closes the dialog unless a subclass overrides this.
	 */
	protected void onNoDataDialogOKClicked() {
        //Called when Retry is chosen in the no data dialog; subclasses may override
    }
	
}
