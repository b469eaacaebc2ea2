/*
 * Draws a circular step gauge as four stroked arcs over the ImageView's own content: three faded
 * full rings and an opaque arc that sweeps clockwise from the top in proportion to the progress.
 * Stroke widths are recomputed from the view height on every draw, and setProgess stores the value
 * and schedules a redraw.
 */
package com.syderia.app.view.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StepProgressView extends ImageView {

	private Paint mPaint = null;
	/**
	 * Read as a percentage of a full turn: the arc sweeps progess * 3.6 degrees, so 100 closes the
	 * circle, and nothing here clamps the value.
	 */
	private int progess = 0;

	private int arcOutside;
	private int arcMiddle;
	private int arcInside;
	private int arcProgess;

	@SuppressLint("NewApi")
	public StepProgressView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	public StepProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public StepProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();

	}

	/**
	 * Integer scaling against 290: a 290 px tall view gets widths 20, 20, 10 and 20, while a 100
	 * px view gets 6, 6, 3 and 6.
	 */
	private void initValue() {
		arcOutside = (getHeight() * 20) / 290;
		arcMiddle = (getHeight() * 20) / 290;
		arcInside = (getHeight() * 10) / 290;

		arcProgess = (getHeight() * 20) / 290;
	}

	/**
	 * Draw the process
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The three rings share one colour with rising alpha and each is inset by the widths of
		// the rings outside it; the progress arc starts at the inside ring's inset with a wider
		// stroke, so it covers that ring and reaches further inward.
		initValue();

		// 0x0c4dd0c8
		onDrawArc(canvas, 0x0c4dd0c8, //
				arcOutside, 0, 100.0f);
		// 0x264dd0c8
		onDrawArc(canvas, 0x264dd0c8, //
				arcMiddle, arcOutside, 100.0f);
		// 0x464dd0c8
		onDrawArc(canvas, 0x464dd0c8, //
				arcInside, arcOutside + arcMiddle, 100.0f);

		// 0xff4dd0c8
		onDrawArc(canvas, 0xff4dd0c8, //
				arcProgess, (arcOutside + arcMiddle), progess);

	}

	/**
	 * Measure the view and its content to determine the measured width and the
	 * measured height.This method is invoked by measure(int, int) and should be
	 * overridden by subclasses to provide accurate and efficient measurement of
	 * their contents.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both arguments are the height spec, so the measured width follows the height constraint.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	private void onDrawArc(Canvas canvas, int actionBarColor, //
			int strokeWidth, int subLength, float flag) {

		mPaint.setColor(actionBarColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setAntiAlias(true);

		final RectF oval = new RectF();
		// Insetting by half the stroke plus subLength puts the stroke's outer edge exactly
		// subLength in from each side; stroke 20 with offset 40 gives an oval 50 px in.
		oval.left = (strokeWidth / 2 + subLength);
		oval.top = (strokeWidth / 2 + subLength);
		oval.right = getWidth() - (strokeWidth / 2 + subLength);
		oval.bottom = getHeight() - (strokeWidth / 2 + subLength);

		// The sweep starts at 270 degrees, the top of the oval, and runs clockwise; flag 50 gives
		// 180 degrees.
		canvas.drawArc(oval, 270, flag * 3.6f, false, mPaint);
	}

	public int getProgess() {
		return progess;
	}

	public void setProgess(int progess) {
		this.progess = progess;
		postInvalidate();
	}

}
