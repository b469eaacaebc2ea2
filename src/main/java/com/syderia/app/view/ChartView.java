/*
 * Draws a line chart from numeric strings: a filled area under the line, circle markers on every
 * point or only on extreme values, and a horizontal balance line with optional text. SetInfo
 * stores the data, then AllCoord finds the value range and init sets the paints before a redraw.
 * onMeasure derives axis lengths and point spacing from the view size, and onDraw maps each value
 * to a y through YCoord. Each draw records the marker rectangles, and a touch-down inside one asks
 * the container to show a label.
 */
package com.syderia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ChartView extends View {
	public String Title;
	public String Y_balance;
	/**
	 * Lower end of the scale, set by the caller; YCoord maps it onto the baseline. Unlike ymin, it
	 * need not be a data value.
	 */
	private float Y_min;
	private boolean bDrawAllCicles;
	private String strBalance;
	private String strUnit;
	public String[] XLabel;
	public String[] YLabel;
	/**
	 * XPoint is the x of the first point and YPoint the baseline y; onMeasure replaces YPoint and
	 * the axis lengths with values taken from the view size.
	 */
	public int XPoint = 90, YPoint = 400;
	public int XScale = 55;// 坐标系X轴分度值，Y轴分度值
	public int YScale = 40;
	public int XLength = 380;// 坐标系X轴和Y轴长度
	public int YLength = 240;
	public int PADDING_BOTTOM = 50;
	public int PADDING_TOP = 50;
	public int PADDING_LEFT = 50;
	public int PADDING_RIGHT = 50;
	public String[] Data;
	public String[] TimeStr;
	public int Xcount, Ycount;

	class Circles {
		public Rect rect;
		public String time;
		public String value;

		public Circles(Rect rectangle, String timeText, String valueText) {
			this.rect = rectangle;
			this.time = timeText;
			this.value = valueText;
		}
	}

	/**
	 * Hit areas of the markers drawn by the last onDraw, rebuilt on every draw.
	 */
	private ArrayList<Circles> touchCircles = new ArrayList<Circles>();

	ChartFrameLayout container;

	public ChartView(Context context) {
		super(context);
	}

	public void SetContainer(ChartFrameLayout parent) {
		container = parent;
	}

	public int Line_Color = android.graphics.Color.BLUE;
	public int Shadow_Color = android.graphics.Color.WHITE;
	Paint paint = new Paint(), paint_1px = new Paint(), paint_shadow = new Paint();
	private float extern = 0.5f;
	public int Balance_Line_Color = 0xff13af37;

	public float ymax, ymin;

	Drawable mCircle, mCircle_lastone;

	public void SetInfo(int type, String[] AllData, String[] AllTime,
			String ybalance, String min_y, String str_Balance,
			boolean DrawAllCicles) {
		mCircle = getResources().getDrawable(ChartViewDefine.getCicle(type));
		strUnit = getResources().getString(ChartViewDefine.getUnit(type));

		Data = AllData;
		TimeStr = AllTime;
		Line_Color = ChartViewDefine.getLineColor(type);
		Shadow_Color = ChartViewDefine.getShadowColor(type);
		Y_balance = ybalance;
		// Float.valueOf throws NumberFormatException if min_y is not numeric.
		Y_min = Float.valueOf(min_y);
		bDrawAllCicles = DrawAllCicles;
		strBalance = str_Balance;
		// AllCoord runs before invalidate so that ymax and the spacing are ready when onDraw maps
		// the values.
		AllCoord(Data);
		init();
		invalidate();
	}

	public void init() {

		paint.setStyle(Paint.Style.STROKE);// 设置非填充
		paint.setAntiAlias(true);
		paint.setColor(Line_Color);
		paint.setTextSize(12);
		paint.setStrokeWidth(4);

		paint_shadow.setStyle(Paint.Style.FILL);// 设置填充
		paint_shadow.setColor(Shadow_Color);
		paint_shadow.setStrokeWidth(4);
		paint_shadow.setAntiAlias(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			DoTouchCircles(x, y);
			break;
		}

		// The hit test does not consume the touch; the event still goes on to normal dispatch.
		return super.dispatchTouchEvent(event);
	}

	private void DoTouchCircles(float x, float y) {
		for (Circles c : touchCircles) {
			// The first rectangle that contains the point wins. container must already have been
			// set through SetContainer.
			if (c.rect.contains((int) x, (int) y)) {
				container.showToast(c.time, String.valueOf(c.value)+strUnit, x, y);
				break;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cleared so that the hit areas match only the markers drawn in this pass.
		touchCircles.clear();

		paint_1px.setColor(Line_Color);
		canvas.drawLine(0, YPoint, XPoint + XLength, YPoint, paint_1px);

		Path mPath = new Path();
		// The path starts on the baseline, follows the points and then drops back to the baseline
		// at the last x, so closing it fills the area under the line.
		mPath.moveTo(XPoint, YPoint);

		for (int i = 0; i < Xcount; i++) {
			mPath.lineTo(XPoint + i * XScale, YCoord(Data[i]));

			if (i > 0) {
				try {
					// A segment is skipped when either end could not be parsed, because YCoord
					// marks that case with -999.
					if (YCoord(Data[i - 1]) == -999 || YCoord(Data[i]) == -999) {
						continue;
					}
					canvas.drawLine(XPoint + (i - 1) * XScale,
							YCoord(Data[i - 1]), XPoint + i * XScale,
							YCoord(Data[i]), paint);

				} catch (Exception e) {

				}
			}

		}
		mPath.lineTo(XPoint + (Xcount - 1) * XScale, YPoint);
		mPath.close();
		paint_shadow.setColor(Shadow_Color);
		canvas.drawPath(mPath, paint_shadow);

		float lastCircleY = 0;
		// 画出所有的圆圈，或只画出高点与低点
		for (int i = 0; i < Xcount; i++) {

			int w = mCircle.getIntrinsicWidth();
			int h = mCircle.getIntrinsicHeight();
			// Without bDrawAllCicles, a marker goes only on values equal to ymax or ymin, and not
			// when the value equals the last marked one. For example, data 5, 9, 9, 2 with ymax 9
			// and ymin 2 marks index 1 and index 3 but not index 2.
			if (bDrawAllCicles
					|| ((Float.valueOf(Data[i]) == ymax || Float
							.valueOf(Data[i]) == ymin) && Float
							.valueOf(Data[i]) != lastCircleY)) {
				mCircle.setBounds(XPoint + i * XScale - w / 2, YCoord(Data[i])
						- h / 2, XPoint + i * XScale + w / 2,
						YCoord(Data[i]) + h / 2);
				lastCircleY = Float.valueOf(Data[i]);
				// The bounds are copied into a new Rect, so the stored hit area keeps this
				// marker's position after setBounds moves the drawable for the next one.
				touchCircles
						.add(new Circles(new Rect(mCircle.getBounds().left,
								mCircle.getBounds().top,
								mCircle.getBounds().right,
								mCircle.getBounds().bottom), TimeStr[i],
								Data[i]));
				mCircle.draw(canvas);
			}
		}

		// 画出平衡趋势线

		float yy = YCoord(Y_balance);
		paint_1px.setColor(Balance_Line_Color);
		paint_1px.setStrokeWidth(1);
		// The balance line spans the same width as the baseline, and its text sits 20 pixels above
		// it.
		canvas.drawLine(0, yy, XPoint + XLength, yy, paint_1px);
		if (strBalance != null) {
			paint_1px.setTextSize(36);
			canvas.drawText(strBalance, 0, yy - 20, paint_1px);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Example: a 1080x600 spec gives XLength 990, YLength 500 and YPoint 550; with 7 points,
		// XScale is 990 / 7 = 141 by integer division.
		XLength = measureWidth - XPoint;
		YLength = measureHeight - PADDING_TOP - PADDING_BOTTOM;
		YPoint = measureHeight - PADDING_BOTTOM;
		// Xcount stays 0 until SetInfo supplies data, and dividing by it would throw.
		if (Xcount > 0) {
			YScale = YLength / 10;
			XScale = XLength / Xcount;
		}

	}

	// 坐标转换，无法解析时返回-999
	private int YCoord(String y0) {
		int y = 0;
		try {
			// This first parse only checks whether the string is numeric.
			y = (int) Float.parseFloat(y0);
		} catch (Exception e) {
			return -999;
		}

		try {
			// Linear scaling puts Y_min on YPoint and ymax YLength pixels above it. For example,
			// YPoint 400, YLength 240, Y_min 0 and ymax 120 put the value 60 at 400 - 60 * 2 =
			// 280.
			y = (int) (YPoint - (Float.valueOf(y0) - Y_min)
					* Math.abs(YLength / (ymax - Y_min)));
		} catch (Exception e) {

		}

		return y;
	}

	private void AllCoord(String[] AllData) {// YLabel动态重建
		float max, min;
		// max starts from the balance value, so ymax is never below it. min starts from the first
		// entry, so AllData needs at least one element.
		max = Float.parseFloat(Y_balance);
		min = Float.parseFloat(AllData[0]);

		for (String d : AllData) {
			if (Float.parseFloat(d) < min) {
				min = Float.parseFloat(d);
			} else if (Float.parseFloat(d) > max) {
				max = Float.parseFloat(d);
			}
		}
		ymax = max;
		ymin = min;
		Xcount = AllData.length;
		Ycount = AllData.length;
		// These use the current lengths, which keep their defaults until onMeasure runs and
		// recomputes the spacing.
		YScale = YLength / 10;
		XScale = XLength / Xcount;
		YLabel = new String[10];

		// Ten evenly spaced values from Y_min upward; for example, Y_min 0 and ymax 100 give 0.0,
		// 10.0 up to 90.0.
		for (int i = 0; i < 10; i++) {
			YLabel[i] = String.valueOf(Y_min + (ymax - Y_min) * i / 10f);
		}

	}
}
