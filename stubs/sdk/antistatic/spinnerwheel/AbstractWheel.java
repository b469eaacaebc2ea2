/*
 * Small working replacement for the android-spinnerwheel library (antistatic.spinnerwheel): the
 * wheel, a row (WheelHorizontalView) or column (WheelVerticalView) of the adapter's item views.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.syderia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The current item sits in the middle, with visibleItems items sharing the wheel's length. A drag
 * or fling along the wheel turns it, and it settles on the nearest item; a tap on another item
 * turns that item to the middle. Each change of the current item goes to the changing listeners,
 * after the item views for the new position are in place. The wheel ends at its first and last
 * items. Attribute visibleItems (default 5) comes from the AbstractWheelView styleable.
 */
public abstract class AbstractWheel extends ViewGroup {

	private static final int SETTLE_DURATION = 300;

	private AbstractWheelAdapter viewAdapter;
	private int visibleItems;
	private int currentItem;
	/** Wheel position in items; the current item is the item at its rounded value. */
	private float position;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/** The item views shown, by their place on the wheel. */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/** Item views out of sight, handed back to the adapter as convertView. */
	private final List<View> spareViews = new ArrayList<View>();

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downPos;
	private float lastPos;
	private boolean dragging;
	private int lastScrollerPos;
	private boolean settling;

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractWheelView, defStyle, 0);
		visibleItems = a.getInt(R.styleable.AbstractWheelView_visibleItems, 5);
		a.recycle();
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** Whether the items run from left to right rather than from top to bottom. */
	protected abstract boolean isHorizontal();

	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		stopScrolling();
		for (int i = 0; i < itemViews.size(); i++) {
			removeViewInLayout(itemViews.valueAt(i));
		}
		itemViews.clear();
		spareViews.clear();
		// The wheel does not watch the adapter's data here. The library registers a data set
		// observer on the new adapter and redraws when its items change. With this stub, a wheel
		// whose items change needs setViewAdapter again.
		this.viewAdapter = viewAdapter;
		int count = getItemsCount();
		setPosition(count == 0 ? 0 : Math.min(currentItem, count - 1));
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** An index outside the items is ignored. */
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		if (!animated) {
			stopScrolling();
			setPosition(index);
			return;
		}
		animateTo(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	/**
	 * The view shown for the item, the one nearest the middle if it shows more than once; null
	 * when it is not in sight.
	 */
	public View getView(int index) {
		View found = null;
		float distance = Float.MAX_VALUE;
		for (int i = 0; i < itemViews.size(); i++) {
			int k = itemViews.keyAt(i);
			if (itemAt(k) == index && Math.abs(k - position) < distance) {
				distance = Math.abs(k - position);
				found = itemViews.valueAt(i);
			}
		}
		return found;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** The item at place k of the wheel, or -1 for none. */
	private int itemAt(int k) {
		return k < 0 || k >= getItemsCount() ? -1 : k;
	}

	private void setPosition(float p) {
		p = Math.max(0, Math.min(p, getItemsCount() - 1));
		position = p;
		layoutItems();
		int item = Math.max(0, itemAt(Math.round(p)));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, item);
			}
		}
	}

	private int getAxisLength() {
		return isHorizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
				: getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private int getItemSize() {
		return visibleItems > 0 ? getAxisLength() / visibleItems : 0;
	}

	private View takeSpareView() {
		return spareViews.isEmpty() ? null : spareViews.remove(spareViews.size() - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
				|| MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Sized by the current item's own size.
			int itemWidth = 0;
			int itemHeight = 0;
			if (getItemsCount() > 0) {
				View sample = viewAdapter.getItem(currentItem, takeSpareView(), this);
				if (sample != null) {
					if (sample.getLayoutParams() == null) {
						sample.setLayoutParams(generateDefaultLayoutParams());
					}
					int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					sample.measure(unspecified, unspecified);
					itemWidth = sample.getMeasuredWidth();
					itemHeight = sample.getMeasuredHeight();
					if (sample.getParent() == null) {
						spareViews.add(sample);
					}
				}
			}
			int wantedWidth = (isHorizontal() ? itemWidth * visibleItems : itemWidth) + getPaddingLeft() + getPaddingRight();
			int wantedHeight = (isHorizontal() ? itemHeight : itemHeight * visibleItems) + getPaddingTop() + getPaddingBottom();
			width = resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
			height = resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * Places the item views for the current position, building those coming into sight and
	 * putting away those that left it.
	 */
	private void layoutItems() {
		int size = getItemSize();
		int base = Math.round(position);
		int half = visibleItems / 2 + 1;
		for (int i = itemViews.size() - 1; i >= 0; i--) {
			int k = itemViews.keyAt(i);
			if (size <= 0 || k < base - half || k > base + half || itemAt(k) < 0) {
				View view = itemViews.valueAt(i);
				removeViewInLayout(view);
				spareViews.add(view);
				itemViews.removeAt(i);
			}
		}
		if (size <= 0 || getItemsCount() == 0) {
			invalidate();
			return;
		}
		boolean horizontal = isHorizontal();
		int crossStart = horizontal ? getPaddingTop() : getPaddingLeft();
		int crossSize = horizontal ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getWidth() - getPaddingLeft() - getPaddingRight();
		float center = (horizontal ? getPaddingLeft() : getPaddingTop()) + getAxisLength() / 2f;
		int sizeSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		int crossSpec = MeasureSpec.makeMeasureSpec(Math.max(crossSize, 0), MeasureSpec.EXACTLY);
		for (int k = base - half; k <= base + half; k++) {
			int index = itemAt(k);
			if (index < 0) {
				continue;
			}
			View view = itemViews.get(k);
			if (view == null) {
				view = viewAdapter.getItem(index, takeSpareView(), this);
				if (view == null) {
					continue;
				}
				LayoutParams params = view.getLayoutParams();
				addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
				itemViews.put(k, view);
			}
			int start = Math.round(center + (k - position) * size - size / 2f);
			if (horizontal) {
				view.measure(sizeSpec, crossSpec);
				view.layout(start, crossStart, start + size, crossStart + crossSize);
			} else {
				view.measure(crossSpec, sizeSpec);
				view.layout(crossStart, start, crossStart + crossSize, start + size);
			}
		}
		invalidate();
	}

	private float getPos(MotionEvent event) {
		return isHorizontal() ? event.getX() : event.getY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch on a turning wheel stops it and belongs to the wheel.
			boolean turning = settling || !scroller.isFinished();
			startTouch(event);
			return turning;
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			}
			if (Math.abs(getPos(event) - downPos) > touchSlop) {
				dragging = true;
				lastPos = getPos(event);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void startTouch(MotionEvent event) {
		stopScrolling();
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		downPos = lastPos = getPos(event);
		dragging = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || velocityTracker == null) {
			startTouch(event);
			return true;
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(getPos(event) - downPos) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollByPixels(getPos(event) - lastPos);
				lastPos = getPos(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocity = isHorizontal() ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					fling(velocity);
				} else {
					settle();
				}
			} else if (getItemSize() > 0) {
				float center = (isHorizontal() ? getPaddingLeft() : getPaddingTop()) + getAxisLength() / 2f;
				// A tap turns the tapped item to the middle here. In the library, a tap only tells
				// the clicking listeners which item was tapped, and turning the wheel is left to
				// them.
				animateTo(Math.round(position) + Math.round((getPos(event) - center) / getItemSize()));
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/** Moving the items forward by one item length turns the wheel back by one item. */
	private void scrollByPixels(float distance) {
		int size = getItemSize();
		if (size > 0) {
			setPosition(position - distance / size);
		}
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		settling = false;
		removeCallbacks(scrollStep);
	}

	private void fling(float velocity) {
		stopScrolling();
		lastScrollerPos = 0;
		scroller.fling(0, 0, (int) velocity, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
		postOnAnimation(scrollStep);
	}

	private void settle() {
		animateTo(Math.round(position));
	}

	private void animateTo(float target) {
		stopScrolling();
		target = Math.max(0, Math.min(target, getItemsCount() - 1));
		if (getItemSize() <= 0) {
			setPosition(target);
			return;
		}
		settling = true;
		lastScrollerPos = 0;
		scroller.startScroll(0, 0, Math.round((position - target) * getItemSize()), 0, SETTLE_DURATION);
		postOnAnimation(scrollStep);
	}

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int pos = scroller.getCurrX();
			float before = position;
			scrollByPixels(pos - lastScrollerPos);
			// A fling stops where the wheel ends.
			boolean blocked = pos != lastScrollerPos && position == before;
			lastScrollerPos = pos;
			if (running && !scroller.isFinished() && !(blocked && !settling)) {
				postOnAnimation(this);
			} else if (!settling) {
				settle();
			} else {
				settling = false;
				scroller.forceFinished(true);
				setPosition(currentItem);
			}
		}
	};
}
