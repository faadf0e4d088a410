/*
 * Static helpers that build dialogs from string resource IDs. One shows a standard alert at once.
 * The other returns a non-cancelable dialog built from the remind_dialog layout, which the caller
 * must show.
 */
package com.valbevan.vssmobile.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;

public class FLAlertView {

	
	/**
	 * A null context shows nothing. Any exception while building or showing the alert is caught
	 * and printed, not thrown.
	 */
	public static void showAlertDialog(Context context, int stringId) {
		if(context != null){
			try {
				AlertDialog.Builder alet = new AlertDialog.Builder(context);
				alet.setTitle(R.string.alertTitle);
				alet.setMessage(stringId);
				alet.setPositiveButton(R.string.alertOK,
						new DialogInterface.OnClickListener() {
							// The handler is empty, so pressing OK only closes the dialog.
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				alet.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

	}
	
	/**
	 * The dialog is returned unshown. Because it cannot be cancelled with the back key, the caller
	 * must dismiss it.
	 */
	public static Dialog createDialog(Context context, int StringId){
		View view = LayoutInflater.from(context).inflate(R.layout.remind_dialog, null);
		TextView textView = (TextView)view.findViewById(R.id.text_remind_dialog);		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.dialog_layout);	
		
		textView.setText(StringId);
		
	    Dialog dialog = new Dialog(context, R.style.loading_dialog);
	    // The inner dialog_layout found in the inflated view becomes the content and fills the
	    // dialog in both directions.
	    dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		dialog.setCancelable(false);
	    return dialog;
		
	}

}
