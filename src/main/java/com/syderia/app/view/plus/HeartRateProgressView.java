/*
 * An ImageView that draws concentric ring strokes over its image. On each draw it sizes the stroke
 * widths from the view height, with 290 as the base, then draws three full circles in the same RGB
 * with rising alpha, each inset inside the one before. A fourth full circle starts at 100 degrees.
 * onMeasure passes the height spec for both dimensions.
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
 * 进度条  圆形
 *
 */

public class HeartRateProgressView extends ImageView {

    /**
     * One Paint is reused for every ring, and each onDrawArc resets color, style, width and
     * antialiasing before it draws.
     */
    private Paint mPaint = null;

    private int uvindex = 11;

    private int arcOutside;//外圈大小和距离

    private int arcMiddle;

    private int arcInside;

    private int arcProgess;

    @SuppressLint("NewApi")
    public HeartRateProgressView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    public HeartRateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public HeartRateProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        mPaint = new Paint();

    }

    /**
     * Recomputed on every draw so the rings follow the current height. A height of 290 gives
     * widths 20, 20, 10 and 20, and a height of 580 gives 40, 40, 20 and 40.
     */
    private void initValue() {

        arcOutside = getHeight() * 20 / 290;

        arcMiddle = getHeight() * 20 / 290;

        arcInside = getHeight() * 10 / 290;
        arcProgess = getHeight() * 20 / 290;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        initValue();

        // The fourth argument is a pixel inset, not an angle. The rings are inset 0, arcOutside
        // and arcOutside + arcMiddle, so they sit side by side from the edge inward.
        onDrawArc(canvas, 0x0CFFAD0B, arcOutside, 0, 100);

        onDrawArc(canvas, 0x26FFAD0B, arcMiddle, arcOutside, 100);

        onDrawArc(canvas, 0x59FFAD0B, arcInside, arcOutside + arcMiddle, 100);


        // 100 percent is a full 360-degree sweep, so starting at 100 degrees still traces the
        // whole circle, in the same color, width and inset as the third ring.
        onDrawArc(canvas, 0x59FFAD0B, arcInside, arcOutside + arcMiddle, 100,100);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height spec is used for both dimensions to keep the view square
        super.onMeasure(
                heightMeasureSpec,
                heightMeasureSpec);

    }

    /**
     * The oval is inset by half the stroke plus the offset, so the stroke stays inside the bounds;
     * with integer division, a width of 21 gives 10. The sweep is a percentage times 3.6 degrees,
     * so 25 gives 90. Drawing starts at 270, which is the top of the circle, since drawArc
     * measures clockwise from three o'clock.
     */
    private void onDrawArc(Canvas canvas, int color, int stockWidth, int beginAngle, float sweepAngle) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stockWidth);
        mPaint.setAntiAlias(true);
        RectF oval = new RectF();
        oval.left = stockWidth / 2 + beginAngle;
        oval.top = stockWidth / 2 + beginAngle;
        oval.right = getWidth() - (stockWidth / 2 + beginAngle);
        oval.bottom = getHeight() - (stockWidth / 2 + beginAngle);


        canvas.drawArc(oval, 270, sweepAngle * 3.6f, false, mPaint);
    }


    /**
     * The same as the other overload, except the caller chooses the start angle.
     */
    private void onDrawArc(Canvas canvas, int color, int stockWidth, int beginAngle, float sweepAngle, int sweepposition) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stockWidth);
        mPaint.setAntiAlias(true);
        RectF oval = new RectF();
        oval.left = stockWidth / 2 + beginAngle;
        oval.top = stockWidth / 2 + beginAngle;
        oval.right = getWidth() - (stockWidth / 2 + beginAngle);
        oval.bottom = getHeight() - (stockWidth / 2 + beginAngle);


        canvas.drawArc(oval, sweepposition, sweepAngle * 3.6f, false, mPaint);
    }

    public int getUvindex() {
        return 100;
    }

    public void setUvindex(int uvindex) {
        this.uvindex = 100;
        // postInvalidate may be called from any thread and schedules a redraw on the UI thread.
        postInvalidate();

    }


}
