package com.syderia.app.view.plus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syderia.app.R;

/**
 * A vertical progress bar that fills with a color from the bottom up.
 * 
 */
public class VerticalColorProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private int w;
	private int h;

	private int progress;
	private int bgColor = 0xffd1f3f2;
	private int Color = 0xff4cd0c8;
	private int Color_normal = 0xff4cd0c8;
	private int Color_focus = 0xff4cd0c8;
	private Paint paint;
	private float itemWidth = 50;
	private float itemHeight = 200;

	/**
	 * Instantiates a new progress bar.
	 * 
	 * @param context
	 *            the context
	 */
	public VerticalColorProgressBar(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new progress bar.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public VerticalColorProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Instantiates a new progress bar.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public VerticalColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
		paint = new Paint();
	}

	/**
	 * Reads the attributes which's set in XML and assigns the values to the
	 * corresponding parameter.
	 *
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	protected void initAttributes(AttributeSet attrs, int defStyle) {
		// Each attribute falls back to the field's current value.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VervicalColorProcess, defStyle, 0);

		Color_normal = a.getInt(R.styleable.VervicalColorProcess_color, Color);
		// The bar starts in the normal colour; setFocus switches between normal and focus.
		Color = Color_normal;
		bgColor = a.getInt(R.styleable.VervicalColorProcess_bgcolor, bgColor);
		Color_focus = a.getInt(R.styleable.VervicalColorProcess_colorFocus, Color_focus);

		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		itemWidth = getWidth();
		itemHeight = getHeight();
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, itemWidth, itemHeight, paint);

		paint.setColor(Color);
		paint.setStyle(Paint.Style.FILL);
		// The fill top is height minus height*progress/100. A 200 px bar at 30 fills from 140 down
		// to 200.
		canvas.drawRect(0, itemHeight - (itemHeight * progress / 100), itemWidth, itemHeight, paint);
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Changes only the fill colour; the background stays bgColor.
	 */
	public void setFocus(boolean focus) {
		if (focus) {
			Color = Color_focus;
		} else {
			Color = Color_normal;
		}

		invalidate();
	}

	/**
	 * Sets the progress of the bar.
	 * 
	 * @param progress
	 *            the new progress, clamped to 0..100.
	 */
	public void setProgress(int progress) {
		// Below 0 becomes 0 and above 100 becomes 100, which keeps the fill inside the bar.
		this.progress = Math.min((progress < 0) ? 0 : progress, 100);
		invalidate();
	}

}
