/*
 * Draws a square ring gauge. Each onDraw re-derives the band widths from the current height,
 * paints three faint full rings from the edge inward, then draws the solid arc for progess.
 * setProgess only stores the value and schedules a redraw through postInvalidate, so it may be
 * called off the UI thread.
 */
package com.syderia.app.view.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Circular sleep gauge, the same rings as the step gauge in the sleep colour. progess is the
 * completion in percent.
 */
public class SleepProgressView extends ImageView {

	private Paint mPaint = null;
	private int progess = 0;

	private int arcOutside;
	private int arcMiddle;
	private int arcInside;
	private int arcProgess;

	@SuppressLint("NewApi")
	public SleepProgressView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	public SleepProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public SleepProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
	}

	private void initValue() {
		// Widths scale with the height by integer division: at 290 px the bands are 20, 20 and 10
		// px, and at 145 px they are 10, 10 and 5.
		arcOutside = (getHeight() * 20) / 290;
		arcMiddle = (getHeight() * 20) / 290;
		arcInside = (getHeight() * 10) / 290;

		arcProgess = (getHeight() * 20) / 290;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initValue();

		onDrawArc(canvas, 0x0c7b6cf6, arcOutside, 0, 100.0f);
		onDrawArc(canvas, 0x267b6cf6, arcMiddle, arcOutside, 100.0f);
		onDrawArc(canvas, 0x467b6cf6, arcInside, arcOutside + arcMiddle, 100.0f);

		// The progress arc starts at the inside ring's inset but is twice its width, so it covers
		// that ring and reaches further inward.
		onDrawArc(canvas, 0xff7b6cf6, arcProgess, (arcOutside + arcMiddle), progess);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square, sized by the height like the other gauges.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	private void onDrawArc(Canvas canvas, int color, int strokeWidth, int subLength, float flag) {
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setAntiAlias(true);

		final RectF oval = new RectF();
		// Insetting by half the stroke plus subLength puts the stroke's outer edge subLength from
		// the view edge; a 20 px stroke at subLength 0 is centred 10 px in.
		oval.left = (strokeWidth / 2 + subLength);
		oval.top = (strokeWidth / 2 + subLength);
		oval.right = getWidth() - (strokeWidth / 2 + subLength);
		oval.bottom = getHeight() - (strokeWidth / 2 + subLength);

		// From twelve o'clock, clockwise, 3.6 degrees per percent.
		canvas.drawArc(oval, 270, flag * 3.6f, false, mPaint);
	}

	public void setProgess(int progess) {
		this.progess = progess;
		postInvalidate();
	}
}
