/*
 * Draws a UV gauge as four stroked arcs over the ImageView's own content: three translucent full
 * rings in one colour and an opaque arc whose sweep follows uvindex as a percentage of a turn.
 * Stroke widths are rescaled from the view height on each draw. setUvindex stores the value and
 * uses postInvalidate, so it can be called from a non-UI thread.
 */
package com.syderia.app.view.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UvProgressView extends ImageView {

	private Paint mPaint = null;
	/**
	 * The sweep is uvindex * 3.6 degrees, so a value of 10 draws a 36 degree arc; values are not
	 * clamped.
	 */
	private int uvindex = 0;

	private int arcOutside;
	private int arcMiddle;
	private int arcInside;
	private int arcProgess;

	@SuppressLint("NewApi")
	public UvProgressView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	public UvProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public UvProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();

	}

	/**
	 * Widths are height * n / 290 in integer arithmetic, so a 145 px view gets 10, 10, 5 and 10.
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
		// Each ring is inset by the summed widths of the rings outside it; the opaque arc reuses
		// the inside ring's inset with a wider stroke, so it covers that ring and extends further
		// toward the centre.
		initValue();

		// 0x0cfa5b5b
		onDrawArc(canvas, 0x0cfa5b5b, //
				arcOutside, 0, 100.0f);
		// 0x26fa5b5b
		onDrawArc(canvas, 0x26fa5b5b, //
				arcMiddle, arcOutside, 100.0f);
		// 0x46fa5b5b
		onDrawArc(canvas, 0x46fa5b5b, //
				arcInside, arcOutside + arcMiddle, 100.0f);
		// 0xfffa5b5b
		onDrawArc(canvas, 0xfffa5b5b, //
				arcProgess, (arcOutside + arcMiddle), uvindex);

	}

	/**
	 * Measure the view and its content to determine the measured width and the
	 * measured height.This method is invoked by measure(int, int) and should be
	 * overridden by subclasses to provide accurate and efficient measurement of
	 * their contents.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the height spec for both dimensions makes the measured width follow the height
		// constraint.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	private void onDrawArc(Canvas canvas, int actionBarColor, //
			int strokeWidth, int subLength, float flag) {

		mPaint.setColor(actionBarColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setAntiAlias(true);

		final RectF oval = new RectF();
		// Half the stroke plus subLength keeps the stroke's outer edge subLength pixels in from
		// every side of the view.
		oval.left = (strokeWidth / 2 + subLength);
		oval.top = (strokeWidth / 2 + subLength);
		oval.right = getWidth() - (strokeWidth / 2 + subLength);
		oval.bottom = getHeight() - (strokeWidth / 2 + subLength);

		canvas.drawArc(oval, 270, flag * 3.6f, false, mPaint);
	}

	/**
	 * Same drawing as the overload above except that the sweep starts at startAngle instead of the
	 * top; angles run clockwise from the three o'clock position.
	 */
	private void onDrawArc(Canvas canvas, int actionBarColor, //
			int strokeWidth, int subLength, float flag, int startAngle) {

		mPaint.setColor(actionBarColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setAntiAlias(true);

		final RectF oval = new RectF();
		oval.left = (strokeWidth / 2 + subLength);
		oval.top = (strokeWidth / 2 + subLength);
		oval.right = getWidth() - (strokeWidth / 2 + subLength);
		oval.bottom = getHeight() - (strokeWidth / 2 + subLength);

		canvas.drawArc(oval, startAngle, flag * 3.6f, false, mPaint);
	}

	public int getUvindex() {
		return uvindex;
	}

	public void setUvindex(int uvindex) {
		this.uvindex = uvindex;
		postInvalidate();
	}

}
