package com.syderia.app.view.plus;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable picture of the given size. It starts fitted into the view; a pinch zooms between the
 * fitted size and four times that, and a drag moves a zoomed picture. The picture never leaves a gap at an edge it could cover.
 * ViewerGallery hands it the touches.
 */
public class ViewerImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final int imageWidth;
	private final int imageHeight;
	private final Matrix imageMatrix = new Matrix();
	/** Zoom over the fitted size. */
	private float zoom = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ViewerImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// MATRIX makes the view draw with imageMatrix exactly as set.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// An unzoomed picture does not drag, which leaves the swipe to the gallery.
				if (zoom <= 1f) {
					return false;
				}
				imageMatrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size change refits the picture and drops any zoom.
		fit();
	}

	/**
	 * Takes a touch in this view's coordinates; true when the picture is zoomed or being pinched,
	 * so that the touch belongs to it rather than to the gallery.
	 */
	boolean handleTouch(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// A second finger claims the touch even before the detector reports a scale in progress.
		return zoom > 1f || scaleDetector.isInProgress() || event.getPointerCount() > 1;
	}

	private void fit() {
		zoom = 1f;
		// Zoom is reset even when the fit cannot be computed; the matrix is then left as it was.
		if (getWidth() == 0 || getHeight() == 0 || imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// For example, a 1080x1920 view and a 2000x1000 picture give min(0.54, 1.92) = 0.54. The
		// picture becomes 1080x540, moved down by (1920 - 540) / 2 = 690.
		float scale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
		imageMatrix.setScale(scale, scale);
		imageMatrix.postTranslate((getWidth() - imageWidth * scale) / 2, (getHeight() - imageHeight * scale) / 2);
		setImageMatrix(imageMatrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Zoom stays within 1 to 4 and only the ratio is applied. From zoom 3.5, a factor of 1.5
		// targets 4, so the applied scale is 4 / 3.5, about 1.14.
		float target = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
		float applied = target / zoom;
		zoom = target;
		imageMatrix.postScale(applied, applied, focusX, focusY);
		keepInView();
	}

	/** Centres a side smaller than the view, and pulls a larger side back over any gap. */
	private void keepInView() {
		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
		imageMatrix.mapRect(rect);
		// The mapped rectangle is where the picture now lies in the view.
		imageMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(imageMatrix);
	}

	private static float shift(float start, float end, int size) {
		// For example, size 1080 with a picture spanning 100 to 700 gives 480 / 2 - 100 = 140,
		// which moves it to 240 to 840.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// A larger side that starts inside the view leaves a gap at the start, so it is pulled
		// back to 0.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
