/*
 * Small working replacement for the SlideMenu library (com.aretha.slidemenu): a content view that
 * slides aside to uncover a primary menu at the left or a secondary menu at the right.
 */
package com.aretha.slidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.syderia.app.R;

/**
 * Each child takes its role from its layout_role attribute (SlideMenu_Layout styleable, an enum
 * of content = 0, primaryMenu = 1, secondaryMenu = 2); a child without one is the content. The
 * content fills the view and is drawn over the menus; a menu is as wide as its layout_width asks.
 * Opening a menu moves the content aside by the menu's width. While a menu is open, a tap on the
 * content closes it, and a drag moves the content, which then settles open or closed.
 */
public class SlideMenu extends ViewGroup {

	private static final int ROLE_CONTENT = 0;
	private static final int ROLE_PRIMARY_MENU = 1;
	private static final int ROLE_SECONDARY_MENU = 2;
	private static final int SLIDE_DURATION = 250;

	/** The role of the open menu, or ROLE_CONTENT while closed. */
	private int openRole = ROLE_CONTENT;
	/** The content's left edge. */
	private int offset;
	/** Set while the content is dragged or animated, so that a layout keeps it where it is. */
	private boolean moving;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private float downX;
	private float lastX;
	private boolean dragging;

	public SlideMenu(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.slideMenuStyle);
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		setChildrenDrawingOrderEnabled(true);
	}

	/**
	 * Opens the secondary menu (the content slides left) or the primary menu (it slides right);
	 * nothing happens when there is no such menu.
	 */
	public void open(boolean isSlideLeft, boolean isAnimated) {
		int role = isSlideLeft ? ROLE_SECONDARY_MENU : ROLE_PRIMARY_MENU;
		if (childWithRole(role) != null) {
			slideTo(role, isAnimated);
		}
	}

	public void close(boolean isAnimated) {
		slideTo(ROLE_CONTENT, isAnimated);
	}

	public boolean isOpen() {
		return openRole != ROLE_CONTENT;
	}

	private static class LayoutParams extends ViewGroup.MarginLayoutParams {
		int role = ROLE_CONTENT;

		LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideMenu_Layout);
			role = a.getInt(R.styleable.SlideMenu_Layout_layout_role, ROLE_CONTENT);
			a.recycle();
		}

		LayoutParams(int width, int height) {
			super(width, height);
		}

		LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams) {
				role = ((LayoutParams) source).role;
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	private View childWithRole(int role) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).role == role) {
				return child;
			}
		}
		return null;
	}

	/** Draws (and so hands touches to) the content last, over the menus. */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int contentIndex = indexOfChild(childWithRole(ROLE_CONTENT));
		if (contentIndex < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return contentIndex;
		}
		return i < contentIndex ? i : i + 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			if (params.role == ROLE_CONTENT) {
				child.measure(exactWidth, exactHeight);
			} else {
				child.measure(getChildMeasureSpec(exactWidth, 0, params.width), exactHeight);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (!moving) {
			offset = targetOffset(openRole);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			switch (((LayoutParams) child.getLayoutParams()).role) {
			case ROLE_PRIMARY_MENU:
				child.layout(0, 0, childWidth, height);
				break;
			case ROLE_SECONDARY_MENU:
				child.layout(width - childWidth, 0, width, height);
				break;
			default:
				child.layout(offset, 0, offset + width, height);
				break;
			}
		}
		showUncoveredMenu();
	}

	/** Where the content's left edge is with the menu of that role open. */
	private int targetOffset(int role) {
		View menu = role == ROLE_CONTENT ? null : childWithRole(role);
		if (menu == null) {
			return 0;
		}
		return role == ROLE_PRIMARY_MENU ? menu.getMeasuredWidth() : -menu.getMeasuredWidth();
	}

	private void moveContent(int newOffset) {
		offset = newOffset;
		View content = childWithRole(ROLE_CONTENT);
		if (content != null) {
			content.offsetLeftAndRight(offset - content.getLeft());
		}
		showUncoveredMenu();
		invalidate();
	}

	/** Only the menu on the side the content moved away from is shown. */
	private void showUncoveredMenu() {
		View primary = childWithRole(ROLE_PRIMARY_MENU);
		if (primary != null) {
			primary.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		View secondary = childWithRole(ROLE_SECONDARY_MENU);
		if (secondary != null) {
			secondary.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void slideTo(int role, boolean animated) {
		openRole = role;
		scroller.forceFinished(true);
		removeCallbacks(slideStep);
		int target = targetOffset(role);
		if (!animated || getWidth() == 0 || target == offset) {
			moving = false;
			moveContent(target);
			requestLayout();
			return;
		}
		moving = true;
		scroller.startScroll(offset, 0, target - offset, 0, SLIDE_DURATION);
		postOnAnimation(slideStep);
	}

	private final Runnable slideStep = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			moveContent(scroller.getCurrX());
			if (running && !scroller.isFinished()) {
				postOnAnimation(this);
			} else {
				moving = false;
				moveContent(targetOffset(openRole));
			}
		}
	};

	private boolean isOnContent(float x) {
		View content = childWithRole(ROLE_CONTENT);
		return content != null && x >= content.getLeft() && x < content.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only an open menu takes touches on the content; closed, the content gets them all.
		return event.getActionMasked() == MotionEvent.ACTION_DOWN && isOpen() && isOnContent(event.getX());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (!isOpen() || !isOnContent(x)) {
				return false;
			}
			scroller.forceFinished(true);
			removeCallbacks(slideStep);
			moving = true;
			downX = lastX = x;
			dragging = false;
			if (velocityTracker != null) {
				velocityTracker.recycle();
			}
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			return true;
		}
		if (velocityTracker == null) {
			return false;
		}
		velocityTracker.addMovement(event);
		View menu = childWithRole(openRole);
		int menuWidth = menu == null ? 0 : menu.getMeasuredWidth();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int newOffset = offset + Math.round(x - lastX);
				if (openRole == ROLE_PRIMARY_MENU) {
					newOffset = Math.max(0, Math.min(newOffset, menuWidth));
				} else {
					newOffset = Math.max(-menuWidth, Math.min(newOffset, 0));
				}
				moveContent(newOffset);
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				close(true);
			} else {
				velocityTracker.computeCurrentVelocity(1000);
				// Positive velocity and offset point the way the primary menu opens.
				float velocity = velocityTracker.getXVelocity();
				int opened = Math.abs(offset);
				if (openRole == ROLE_SECONDARY_MENU) {
					velocity = -velocity;
				}
				boolean closing = velocity < -minFlingVelocity
						|| (Math.abs(velocity) <= minFlingVelocity && opened < menuWidth / 2);
				slideTo(closing ? ROLE_CONTENT : openRole, true);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			slideTo(openRole, true);
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
}
