/*
 * Builds and shows the dialog in one static call and keeps no state. Each button press reaches one
 * listener method, and the platform closes the dialog after either button.
 */
package com.syderia.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syderia.app.R;

/**
 * A yes/no question in an alert dialog; the answer goes to the listener.
 */
public class InwatchAlertDialog {

	public interface OnInwatchAlertDialogClickListener {
		void onClickYes();

		void onClickNo();
	}

	/**
	 * Closing the dialog with the back key calls neither listener method. A null listener fails
	 * only when a button is pressed.
	 */
	public static void showAlertDialog(Context context, String title, String message,
			final OnInwatchAlertDialogClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickYes();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickNo();
					}
				})
				.show();
	}
}
