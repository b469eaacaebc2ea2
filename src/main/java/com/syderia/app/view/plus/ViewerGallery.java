package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery of pictures that can be zoomed. Touches go to the selected ViewerImageView first; while
 * its picture is zoomed or pinched the gallery does not turn, otherwise it pages as a Gallery does.
 */
public class ViewerGallery extends Gallery {

	/** Set once a touch of the current gesture went to the picture. */
	private boolean zoomGesture;

	public ViewerGallery(Context context) {
		super(context);
	}

	public ViewerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts out belonging to the gallery.
			zoomGesture = false;
		}
		View selected = getSelectedView();
		if (selected instanceof ViewerImageView) {
			// A copy is shifted into the picture's coordinates, so the gallery still gets the
			// event unchanged.
			MotionEvent local = MotionEvent.obtain(event);
			local.offsetLocation(-selected.getLeft(), -selected.getTop());
			boolean used = ((ViewerImageView) selected).handleTouch(local);
			local.recycle();
			// A down alone never claims the gesture, so a plain tap or swipe still reaches the
			// gallery.
			if (used && action != MotionEvent.ACTION_DOWN) {
				zoomGesture = true;
			}
		}
		if (zoomGesture) {
			if (action == MotionEvent.ACTION_UP) {
				// The gallery only hears that the gesture ended, so it neither flings nor taps.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Claimed touches are consumed even when the gallery gets none of them.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
