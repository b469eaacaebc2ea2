package com.syderia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.syderia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It draws the visible items of its adapter around the current one, which is
 * centred and drawn in the select colour and size. A drag or fling turns the wheel, and it then
 * settles on the nearest item; a tap on another row turns that row to the centre. Every change of
 * the current item goes to the changing listeners. Row height is the view height divided by the
 * number of visible items, or the itemHeight attribute when the height wraps the content.
 */
public class WheelView extends View {

	private static final int SETTLE_DURATION = 300;

	private WheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int itemColor = 0x4C333333;
	private int selectItemColor = 0xFFFFFFFF;
	private float textSize;
	private float selectedTextSize;
	private int textPadding;
	private int itemHeight;

	private int currentItem;
	/** Wheel position in items; the current item is the item at its rounded value. */
	private float position;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downY;
	private float lastY;
	private boolean dragging;
	private int lastScrollerY;
	private boolean settling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelview, defStyle, 0);
		textSize = a.getDimension(R.styleable.wheelview_textSize, sp(20));
		selectedTextSize = a.getDimension(R.styleable.wheelview_selectedTextSize, sp(24));
		textPadding = a.getDimensionPixelSize(R.styleable.wheelview_textPadding, (int) sp(8));
		itemHeight = a.getDimensionPixelSize(R.styleable.wheelview_itemHeight, (int) sp(40));
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Keeps the current item when the new adapter has it, else moves to its last item.
	 */
	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		stopScrolling();
		int count = getItemsCount();
		// With no items the position goes to 0.
		setPosition(count == 0 ? 0 : Math.min(currentItem, count - 1));
		requestLayout();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setItemColor(int color) {
		itemColor = color;
		invalidate();
	}

	public void setSelectItemColor(int color) {
		selectItemColor = color;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Turns the wheel to the item at once. An index outside the items is ignored unless the wheel
	 * is cyclic, where it wraps.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// On a wheel that is not cyclic, an out-of-range index leaves both position and listeners
		// untouched.
		if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
			return;
		}
		stopScrolling();
		setPosition(wrap(index, count));
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int wrap(int index, int count) {
		// Java's % keeps the sign, so adding count first maps -1 with 5 items to 4.
		return ((index % count) + count) % count;
	}

	/** The item shown at row k of the endless wheel, or -1 for no item. */
	private int itemAt(int k, int count) {
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			return wrap(k, count);
		}
		return k < 0 || k >= count ? -1 : k;
	}

	private void setPosition(float p) {
		int count = getItemsCount();
		if (!cyclic) {
			// With no items this clamps to 0 as well, since min gives -1 and max then gives 0.
			p = Math.max(0, Math.min(p, count - 1));
		}
		position = p;
		// itemAt gives -1 only with no items; that is read as item 0.
		int item = Math.max(0, itemAt(Math.round(p), count));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			// Iterates over a copy, so a listener may add listeners while it is called.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	private int getRowHeight() {
		int inner = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the height is 0, so the itemHeight attribute is used.
		return inner > 0 && visibleItems > 0 ? inner / visibleItems : itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured at the larger of the two sizes so the selected text still fits; width is the
		// longest item times the width of "0".
		paint.setTextSize(Math.max(textSize, selectedTextSize));
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) (maxLength * paint.measureText("0")) + 2 * textPadding + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int rowHeight = getRowHeight();
		if (count == 0 || rowHeight <= 0) {
			return;
		}
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		int base = Math.round(position);
		// One extra row each side fills the gap while the wheel is between items. For example, 5
		// visible items draw base−3 to base+3.
		int half = visibleItems / 2 + 1;
		for (int k = base - half; k <= base + half; k++) {
			int index = itemAt(k, count);
			String text = index < 0 ? null : adapter.getItem(index);
			if (text == null) {
				continue;
			}
			boolean selected = k == base;
			paint.setColor(selected ? selectItemColor : itemColor);
			paint.setTextSize(selected ? selectedTextSize : textSize);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// k − position places partial rows while turning; subtracting half of ascent+descent
			// centres the glyphs on the row.
			float y = centerY + (k - position) * rowHeight - (metrics.ascent + metrics.descent) / 2;
			canvas.drawText(text, centerX, y, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within touch slop stays a tap, handled on ACTION_UP.
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollByPixels(event.getY() - lastY);
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocity = velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					fling(velocity);
				} else {
					settle();
				}
			} else {
				// A tap turns the tapped row to the centre.
				float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
				// Rounded rows from the centre. For example, a tap 1.2 rows below it turns the
				// wheel forward by one item.
				int rows = Math.round((event.getY() - centerY) / getRowHeight());
				animateTo(Math.round(position) + rows);
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** A finger moving down by one row turns the wheel back by one item. */
	private void scrollByPixels(float dy) {
		setPosition(position - dy / getRowHeight());
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
	}

	private void fling(float velocity) {
		stopScrolling();
		// settling false marks a fling; scrollStep settles once a fling ends and snaps once a
		// settle ends.
		settling = false;
		lastScrollerY = 0;
		// Starts at 0 with wide bounds; only the change from lastScrollerY is applied, so the
		// absolute y does not matter.
		scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		postOnAnimation(scrollStep);
	}

	private void settle() {
		animateTo(Math.round(position));
	}

	private void animateTo(float target) {
		stopScrolling();
		int count = getItemsCount();
		if (!cyclic) {
			target = Math.max(0, Math.min(target, count - 1));
		}
		settling = true;
		lastScrollerY = 0;
		// scrollByPixels subtracts dy/rowHeight, so the distance is (position − target)·rowHeight.
		// For example, from 2.3 to 2 with 40-pixel rows is 12 pixels.
		scroller.startScroll(0, 0, 0, Math.round((position - target) * getRowHeight()), SETTLE_DURATION);
		postOnAnimation(scrollStep);
	}

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			float before = position;
			scrollByPixels(y - lastScrollerY);
			// A fling stops where a wheel that is not cyclic ends.
			boolean blocked = y != lastScrollerY && position == before;
			lastScrollerY = y;
			// A blocked fling stops early; a settle runs to its end even when clamped.
			if (running && !scroller.isFinished() && !(blocked && !settling)) {
				postOnAnimation(this);
			} else if (!settling) {
				settle();
			} else {
				scroller.forceFinished(true);
				// Snaps to the exact item, dropping any fraction left by whole-pixel steps.
				setPosition(currentItem);
			}
		}
	};
}
