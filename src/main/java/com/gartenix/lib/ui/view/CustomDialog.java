package com.gartenix.lib.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing a layout in a style. Whether the back key closes it is its own flag, apart from
 * setCancelable.
 */
public class CustomDialog extends Dialog {

	private boolean cancelOnBackClick = true;

	public CustomDialog(Context context, int layoutId, int themeResId) {
		super(context, themeResId);
		setContentView(layoutId);
	}

	public void setCancelOnBackClick(boolean cancelOnBackClick) {
		this.cancelOnBackClick = cancelOnBackClick;
	}

	@Override
	public void onBackPressed() {
		// This replaces Dialog's own back handling, so setCancelable has no say over the back key
		// here.
		if (cancelOnBackClick) {
			cancel();
		}
	}
}
