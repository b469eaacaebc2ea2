/*
 * Builds modal status popups from a custom dialog layout. showToastDialog picks a success,
 * animated loading or warning icon, sets the message, wires the close button and shows the dialog;
 * showToastDialogNoClose reuses it and then hides that button.
 */
package com.gartenix.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.R;
import com.gartenix.lib.ui.view.CustomDialog;

public class ToastUtils {
    /**
     * Icon codes for imgType in showToastDialog; any value other than 0 or 1 shows the warning
     * icon.
     */
    public static final int TOAST_LOADING = 1;
    public static final int TOAST_SUCCESS = 0;
    public static final int TOAST_WARNNING = 2;

    public static void showToastWithProgress(Context context, String message, int length) {
        Toast toast = Toast.makeText(context, message, 2000);
        toast.setGravity(17, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setOrientation(0);
        ImageView image = new ImageView(context);
    }

    public static Dialog showToastDialog(Context context, String message, int imgType, boolean isCanncel, View.OnClickListener onCloseListener) {
        final CustomDialog dialog = new CustomDialog(context, R.layout.layout_loading_toast, R.style.CustomDialog);
        ImageView image = (ImageView) dialog.findViewById(R.id.show_img);
        // Touch outside and general cancel are off, so apart from the back-button behaviour set
        // from isCanncel, the close button is the way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelOnBackClick(isCanncel);
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.show_text);
        View closeBtn = dialog.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the caller's listener, which may be null.
                dialog.dismiss();
                if (onCloseListener != null) {
                    onCloseListener.onClick(v);
                }
            }
        });
        if (imgType == 0) {
            image.setImageResource(R.drawable.icon_success);
        } else if (imgType == 1) {
            image.setImageResource(R.drawable.icon_loading_anim);
            // The loading drawable is cast to AnimationDrawable, and its frames only play once
            // start is called.
            AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
            anim.start();
        } else {
            image.setImageResource(R.drawable.icon_warnning);
        }
        text.setText(message);
        dialog.show();
        return dialog;
    }

    public static Dialog showToastDialogNoClose(Context context, String message, int imgType, boolean isCanncel) {
        // The close button is hidden after the dialog is shown, with GONE (8) so it takes no
        // layout space.
        Dialog dialog = showToastDialog(context, message, imgType, isCanncel, null);
        View closeBtn = dialog.findViewById(R.id.close_btn);
        closeBtn.setVisibility(8);
        return dialog;
    }
}
