/*
 * Pull-to-refresh list: a RelativeLayout that stacks a header bar (arrow plus title) over a
 * ListView it builds itself, with the header parked MAX_LENGHT pixels above the top edge.
 * dispatchTouchEvent feeds touches to a GestureDetector whose onScroll drags both children
 * together through move. On finger-up, release either glides the header back out of sight or
 * glides it to top 0, where onRefresh calls the listener. FlingRunnable drives those glides frame
 * by frame through the same move, and onLayout replays the offset kept in mPading. A footer row
 * serves as the load-more indicator, and mState is shared by both features: 1 while refreshing or
 * loading, 3 gliding to refresh, 2 closing, -1 idle.
 */
package com.syderia.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.utils.Utils;

public class PullDownListView extends RelativeLayout implements Animation.AnimationListener, GestureDetector.OnGestureListener
{
	/**
	 * 下拉拉一半的时候，显示“下拉刷新”，手指上移后，显示向上的箭头还是向下的箭头
	 */
	public final static int SCROLL_TO_REFRESH = 3;
	/**
	 * 下拉到顶，类似关闭的一个过程，显示关闭的动画
	 */
	public final static int SCROLL_TO_CLOSE = 2;
	/**
	 * 下拉高度刷新时
	 */
	public final static int STATE_REFRESH = 1;
	/**
	 * Header height in pixels and the distance it hides above the top; being static, every
	 * instance shares it and each init overwrites it with 60dp converted for its own context.
	 */
	static public int MAX_LENGHT = 0;
	/**
	 * Damping on every gesture delta in onScroll; move halves it again outside STATE_REFRESH, so
	 * the header travels 0.45 px per finger pixel while pulling.
	 */
	public final static double SCALE = 0.9;
	/**
	 * 用于liseview的子项被长按 来显示默认的长按的弹窗
	 */
	private MotionEvent downEvent;
	/**
	 * 关闭下拉布局的延时
	 */
	private final static int CLOSEDELAY = 600;
	/**
	 * 刷新时间步长
	 */
	private final static int REFRESHDELAY = 400;

	/**
	 * Header top as last set by move; onLayout places both children from it, so shifts made with
	 * offsetTopAndBottom survive a relayout. Starts at -MAX_LENGHT, fully hidden.
	 */
	private int mPading = 0;
	/**
	 * Target top for FlingRunnable glides: 0 to show the header for refreshing, -MAX_LENGHT to
	 * hide it; move clamps automatic steps so they stop exactly here.
	 */
	private int mDestPading;
	/**
	 * Header top seen by the previous updateView, so the arrow flips only on the step that crosses
	 * zero.
	 */
	private int mLastTop;
	public ListView mListView;
	private FlingRunnable mFlinger;
	private GestureDetector mDetector;
	private Animation mAnimationUp;
	private Animation mAnimationDown;
	private Animation mAnimationRotate;
	private ImageView mArrow;
	private TextView text_title;
	private int mState;
	private OnRefreshListioner mRefreshListioner;
	public View mFirstChild;

	/**
	 * Set by CheckForLongPress2; while true, dispatchTouchEvent drops every event until the next
	 * ACTION_DOWN.
	 */
	private boolean mLongPressing;
	View view;
	View foot;
	LinearLayout footLayout;
	/**
	 * Set by refresh() so the next onRefresh shows loading without calling the listener; onRefresh
	 * clears it.
	 */
	public boolean isRefresh;
	private boolean hasMore = false;
	private boolean isEnd = true;

	/**
	 * 判断listview是否在滑动
	 */
	private boolean listviewDoScroll = false;
	/**
	 * 是否第一次加载
	 */
	private boolean isFirstLoading = false;

	public void setProgress(CharSequence progress)
	{
	}

	/**
	 * 设置标题
	 */
	public void setTitle(CharSequence progress)
	{
		text_title.setText(progress);
	}

	public PullDownListView(Context context)
	{
		super(context);
		mDetector = new GestureDetector(context, this);
		mFlinger = new FlingRunnable();
		// The ListView is added in init before addRefreshBar adds the header, so the header is the
		// later child and draws over the list.
		init();
		addRefreshBar();
	}

	public PullDownListView(Context context, AttributeSet att)
	{
		super(context, att);
		// Read with no namespace; the field initializer has already run, so this value, default
		// true, is what remains.
		useempty = att.getAttributeBooleanValue(null, "useempty", true);
		mDetector = new GestureDetector(this);
		mFlinger = new FlingRunnable();
		init();
		addRefreshBar();
	}

	private void addRefreshBar()
	{
		mAnimationRotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
		mAnimationRotate.setAnimationListener(this);

		mAnimationUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
		mAnimationUp.setAnimationListener(this);

		mAnimationDown = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
		mAnimationDown.setAnimationListener(this);

		view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_bar, null);
		addView(view);
		mFirstChild = view;
		mArrow = ((ImageView) view.findViewById(R.id.iv_content));
		mArrow.setImageResource(R.drawable.icon_refresh_down);
		text_title = (TextView) view.findViewById(R.id.text_title);
	}

	protected void InitView()
	{
		mListView = new ListView(getContext());
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mListView.setDividerHeight(0);
		mListView.setFastScrollEnabled(true);
		addView(mListView);

		// A 40dp footer row that stays in the list; the foot view sits inside it only while more
		// data is loading, so its child count tells whether a load is running.
		footLayout = new LinearLayout(getContext());
		mListView.addFooterView(footLayout);
		footLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Utils.dip2px(getContext(), 40)));
		footLayout.setGravity(Gravity.CENTER);

		foot = LayoutInflater.from(getContext()).inflate(R.layout.refresh_foot, null);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{
				// Asks for more only when scrolling comes to rest at the end and no load is
				// already showing in the footer.
				if (isEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					if (footLayout.getChildCount() == 0)
						if (mRefreshListioner != null)
							mRefreshListioner.onLoadMore();
				}
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount)
			{
				// totalItemCount includes the footer: with 20 data rows plus footer (21), first 12
				// and count 9 give 21 >= 20, which counts as the end.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
					isEnd = true;
				else
					isEnd = false;
			}
		});

		setMore(false);
	}

	private void init()
	{
		MAX_LENGHT = Utils.dip2px(getContext(), 60);
		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);
		setClipChildren(false);

		// Long presses are detected by CheckForLongPress instead, so the detector never reports
		// one.
		mDetector.setIsLongpressEnabled(false);
		mPading = (-MAX_LENGHT);
		mLastTop = (-MAX_LENGHT);

		InitView();
	}

	/**
	 * Shifts header and list by -deltaY (positive moves them up) and returns whether the step
	 * counts as handled. Finger moves are halved unless refreshing; glides (auto) are clamped to
	 * mDestPading and start onRefresh on reaching top 0.
	 */
	private boolean move(float deltaY, boolean auto)
	{
		boolean rtn = false;
		if (!auto)
		{
			if (mState != STATE_REFRESH)
				deltaY /= 2;
		}

		// Header already fully hidden and the step would push it higher: nothing moves and the
		// result is false.
		if ((deltaY > 0.0F) && (mFirstChild.getTop() == -MAX_LENGHT))
			mPading = (-MAX_LENGHT);
		else if (auto)
		{
			// Stops the glide on mDestPading: closing with top -50, deltaY 20 and target -60 would
			// reach -70, so deltaY becomes 10 and the header lands on -60.
			if (deltaY < 0.0F ? mFirstChild.getTop() - deltaY > mDestPading : mFirstChild.getTop() - deltaY < mDestPading)
				deltaY = mFirstChild.getTop() - mDestPading;

			mFirstChild.offsetTopAndBottom((int) (-deltaY));
			mListView.offsetTopAndBottom((int) (-deltaY));
			mPading = mFirstChild.getTop();
			if (mDestPading == 0)
			{
				if ((mFirstChild.getTop() == 0) && (mState == SCROLL_TO_REFRESH))
					onRefresh();
			}
			invalidate();
			updateView();
			rtn = true;
		}
		else
		{
			if ((mState != STATE_REFRESH) || ((mState == STATE_REFRESH) && (deltaY > 0.0F)))
			{
				mFirstChild.offsetTopAndBottom((int) (-deltaY));
				mListView.offsetTopAndBottom((int) (-deltaY));
				mPading = mFirstChild.getTop();
			}
			else if ((mState == STATE_REFRESH) && (deltaY < 0.0F) && (mFirstChild.getTop() <= 0))
			{
				// While refreshing the header may be pulled down only until its top is 0: top -10
				// with deltaY -25 becomes deltaY -10, landing exactly on 0.
				if (mFirstChild.getTop() - deltaY > 0.0F)
					deltaY = mFirstChild.getTop();

				mFirstChild.offsetTopAndBottom((int) (-deltaY));
				mListView.offsetTopAndBottom((int) (-deltaY));
				mPading = mFirstChild.getTop();

			}

			// Pushed above the hidden position: moved back to exactly -MAX_LENGHT and reported
			// unhandled, so touches go to the list again.
			if ((deltaY > 0.0F) && (mFirstChild.getTop() <= -MAX_LENGHT))
			{
				mPading = (-MAX_LENGHT);
				deltaY = -MAX_LENGHT - mFirstChild.getTop();
				mFirstChild.offsetTopAndBottom((int) deltaY);
				mListView.offsetTopAndBottom((int) deltaY);
				mPading = mFirstChild.getTop();
				updateView();
				invalidate();
			}
			else
			{
				updateView();
				invalidate();
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Sets title and arrow from the header top while not refreshing, animating the arrow only when
	 * the top crosses zero, then records the top for the next call.
	 */
	private void updateView()
	{
		if (mState != STATE_REFRESH)
			if (mFirstChild.getTop() < 0)
			{
				text_title.setText(getResources().getString(R.string.note_pull_down));
				mArrow.setImageResource(R.drawable.icon_refresh_down);

				if ((mLastTop >= 0) && (mState != SCROLL_TO_CLOSE))
				{
					System.out.println("向上移动动画");
					mArrow.startAnimation(mAnimationUp);
				}
			}
			else if (mFirstChild.getTop() > 0)
			{
				text_title.setText(getResources().getString(R.string.note_pull_refresh));
				if ((mLastTop <= 0))
				{
					System.out.println("松手更新");
					mArrow.startAnimation(mAnimationDown);
				}
			}

		mLastTop = mFirstChild.getTop();
	}

	/**
	 * Finger-up handling: a header pulled below top 0 glides to refresh, otherwise it glides
	 * closed; when listviewDoScroll is set it is only cleared and nothing moves.
	 */
	private boolean release()
	{
		boolean rtn;
		if (listviewDoScroll)
		{
			listviewDoScroll = false;
			rtn = true;
		}
		else
		{
			if (mFirstChild.getTop() > 0)
				scrollToUpdate(false);
			else
				// TOP<=0
				scrollToClose();

			invalidate();
			rtn = false;
		}

		return rtn;
	}

	private void scrollToClose()
	{
		mDestPading = -MAX_LENGHT;
		// Always the full header height; move's clamp stops the glide at -MAX_LENGHT whatever the
		// starting top.
		this.mFlinger.startUsingDistance(MAX_LENGHT, CLOSEDELAY);
	}

	/**
	 * Glides toward top 0, which ends in onRefresh. With befult false it travels the current top
	 * (top 40 moves up 40 px); with true it asks for 50 px and the clamp trims it to the 40
	 * needed.
	 */
	public void scrollToUpdate(boolean befult)
	{
		mState = SCROLL_TO_REFRESH;
		mDestPading = 0;
		if (befult)
			this.mFlinger.startUsingDistance(50, REFRESHDELAY);
		else
			this.mFlinger.startUsingDistance(mFirstChild.getTop(), REFRESHDELAY);
	}

	/**
	 * Jumps the list to its first row, cancels any load-more and glides the header to 0; from
	 * hidden with a 60 px header the distance -60 moves it 60 px down.
	 */
	public void refresh()
	{
		isRefresh = true;
		mListView.setSelection(0);
		setMore(false);
		mState = SCROLL_TO_REFRESH;
		mDestPading = 0;
		this.mFlinger.startUsingDistance(mFirstChild.getTop(), REFRESHDELAY);
	}

	/************** 刷新相关代码 ***************/

	int progress;
	private boolean useempty = true;
	private Handler mhandler = new Handler();

	/**
	 * Timeout armed by onRefresh (50 s) or resetOutTime: closes the header and calls onOverTime,
	 * unless a close is already under way.
	 */
	private Runnable stopRefresh = new Runnable()
	{
		public void run()
		{
			if (mState != SCROLL_TO_CLOSE)
			{
				onRefreshComplete();
				if (mRefreshListioner != null)
					mRefreshListioner.onOverTime();
			}
		}
	};
	/**
	 * Ends a load-more not closed by setMore(false) within 10 s.
	 */
	private Runnable stopMore = new Runnable()
	{
		public void run()
		{
			setMore(false);
		}
	};

	// 刷新Doing
	private void onRefresh()
	{
		// Reached from move when a refresh glide hits top 0.
		mState = STATE_REFRESH;
		mhandler.postDelayed(stopRefresh, 50000);
		progress = 0;
		text_title.setText(getResources().getString(R.string.note_pull_loading));
		mArrow.setImageResource(R.drawable.icon_refresh_loading);
		mArrow.startAnimation(mAnimationRotate);
		if ((mRefreshListioner != null) && (!isRefresh))
			mRefreshListioner.onRefresh();
		isRefresh = false;

	}

	// 设置超时
	public void resetOutTime(int delay)
	{
		// Replaces the pending timeout, so the delay counts from this call.
		mhandler.removeCallbacks(stopRefresh);
		mhandler.postDelayed(stopRefresh, delay);
	}

	// 刷新完成
	public void onRefreshComplete()
	{
		onRefreshComplete(null);
	}

	// 刷新完成
	public void onRefreshComplete(String lastUpdated)
	{
		mArrow.clearAnimation();
		mArrow.setImageResource(R.drawable.icon_refresh_down);
		// SCROLL_TO_CLOSE stops updateView from flipping the arrow during the close and stops
		// stopRefresh from acting; FlingRunnable sets -1 when the glide ends.
		mState = SCROLL_TO_CLOSE;
		mhandler.removeCallbacks(stopRefresh);
		scrollToClose();

	}

	public boolean isMore()
	{
		return hasMore;
	}

	/**
	 * Turning more on is ignored while mState is 1, so a refresh or running load blocks another;
	 * it sets 1 and arms a 10 s timeout. Turning it off always runs, resets mState to -1 and
	 * empties the footer.
	 */
	public void setMore(final boolean more)
	{
		if (mState != STATE_REFRESH || more == false)
		{
			hasMore = more;
			if (more)
			{
				mState = STATE_REFRESH;
				mhandler.postDelayed(stopMore, 10000);
				if (footLayout.getChildCount() == 0)
					footLayout.addView(foot);
			}
			else
			{

				onLoadMoreComplete();
				mhandler.removeCallbacks(stopMore);
				if (footLayout.getChildCount() > 0)
					footLayout.removeAllViews();

			}
		}
	}

	// 首次加载数据使用 需要loading状态
	public void onFirstLoad()
	{
		// While isFirstLoading is set, dispatchTouchEvent ignores all touches; onLoadMoreComplete
		// clears it.
		isFirstLoading = true;
		mState = STATE_REFRESH;
	}

	public void onLoadMoreComplete()
	{
		mState = -1;
		if (isFirstLoading)
		{

			isFirstLoading = false;
		}
	}

	private boolean mPendingRemoved = false;

	/**
	 * The detector sees each touch first; then, by header position and whether it consumed a drag,
	 * the event is released, forwarded to the children or turned into a cancel. Returns false
	 * untouched during first loading or after a long press.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent e)
	{
		boolean flag;
		if (isFirstLoading)
			flag = false;
		else
		{
			final float y = e.getY();
			final int action = e.getAction();
			boolean handled;
			// 如果长按事件在触发，则不再响应其他事件
			if (!mLongPressing || action == MotionEvent.ACTION_DOWN)
			{
				if (e.getAction() == MotionEvent.ACTION_DOWN)
					mLongPressing = true;

				handled = mDetector.onTouchEvent(e);
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						this.downEvent = e;
						mLongPressing = false;
						// The system long-press timeout plus 100 ms; the press is also forwarded
						// so list items still get clicks.
						this.postDelayed(mPendingCheckForLongPress,
								ViewConfiguration.getLongPressTimeout() + 100);
						mPendingRemoved = false;

						super.dispatchTouchEvent(e);
						break;
					case MotionEvent.ACTION_UP:
						// Whether the finger lifted inside the list's current vertical bounds.
						boolean flg = (mListView.getTop() <= e.getY()) && (e.getY() <= mListView.getBottom());
						// After a drag, with the header out, or outside the list, the up ends the
						// pull instead of reaching the list; while mState is 1 it always goes to
						// the list.
						if ((handled || (mFirstChild.getTop() != -MAX_LENGHT) || !flg) && (mState != STATE_REFRESH))
							release();
						else
							super.dispatchTouchEvent(e);
						break;

					case MotionEvent.ACTION_MOVE:

						// Positive when the finger moves up, the same sign as the detector's
						// deltaY.
						float delta = lastY - y;
						lastY = y;
						// 移除长按检测
						if (!this.mPendingRemoved)
						{
							removeCallbacks(this.mPendingCheckForLongPress);
							mPendingRemoved = true;
						}

						// 把触摸事件传递下去
						if (!handled && (mFirstChild.getTop() == -MAX_LENGHT))
						{
							try
							{
								return super.dispatchTouchEvent(e);
							}
							catch (Exception exception)
							{
								exception.printStackTrace();
								return true;
							}
						}
						else
						{
							// Pulling down with the list pushed below the header: a cancel stops
							// the list's own press and scroll handling.
							if (handled && mListView.getTop() > 0 && delta < 0)
							{// 取消子视图的滑动
								e.setAction(MotionEvent.ACTION_CANCEL);
								super.dispatchTouchEvent(e);
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						release();
						super.dispatchTouchEvent(e);
						break;
					default:
						break;
				}
				flag = true;
			}
			else
				flag = false;
		}
		return flag;
	}

	Rect r = new Rect();

	@Override
	@SuppressLint("NewApi")
	public void onAnimationEnd(Animation animation)
	{
		// Picks the arrow image for where the header ended up: down for a negative top, up for a
		// positive one, and at exactly 0 the previous top decides.
		int top = mFirstChild.getTop();
		if (top < 0)
		{
			mArrow.setImageResource(R.drawable.icon_refresh_down);
		}
		else if (top > 0)
		{
			mArrow.setImageResource(R.drawable.icon_refresh_up);
		}
		else if (top < mLastTop)
		{
			mArrow.setImageResource(R.drawable.icon_refresh_down);
		}
		else
		{
			mArrow.setImageResource(R.drawable.icon_refresh_up);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	/**
	 * Header spans mPading to mPading+MAX_LENGHT and the list follows at full measured height:
	 * with a 60 px header, mPading -60 gives -60..0 and 0..H; mPading 20 gives 20..80 and
	 * 80..H+80.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int topEdge, int right, int bottom)
	{
		int top = mPading;
		int w = getMeasuredWidth();

		mFirstChild.layout(0, top, w, MAX_LENGHT + top);
		int h = getMeasuredHeight() + mPading + MAX_LENGHT;

		mListView.layout(0, MAX_LENGHT + top, w, h);
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent curdown, MotionEvent cur, float deltaX, float deltaY)
	{
		deltaY = (float) (deltaY * SCALE);
		boolean busy = false;
		boolean handled = false;

		// busy means the list cannot scroll further down: empty, or first row flush with the top.
		if ((mListView.getCount() == 0))
			busy = true;
		else
		{
			View child = mListView.getChildAt(0);
			if ((mListView.getFirstVisiblePosition() == 0) && (child != null) && (child.getTop() == 0))
				busy = true;
		}

		// A pull down moves the header only from the list's very top; once the header shows, any
		// drag moves it, so pushing up closes it before the list scrolls.
		if ((deltaY < 0.0F) && busy || (view.getTop() > -MAX_LENGHT))
			handled = move(deltaY, false);

		return handled;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	// 处理Flings事件
	class FlingRunnable implements Runnable
	{
		/**
		 * Scroller position at the previous frame; each frame moves by the difference.
		 */
		private int mLastFlingY;
		private Scroller mScroller;

		public FlingRunnable()
		{
			mScroller = new Scroller(PullDownListView.this.getContext());
		}

		private void startCommon()
		{
			removeCallbacks(this);
		}

		@Override
		public void run()
		{
			// One frame: applies the change since the last frame through move in auto mode and
			// reposts itself until the scroller finishes; a finished close glide returns mState to
			// idle.
			boolean noFinish = mScroller.computeScrollOffset();
			int curY = mScroller.getCurrY();
			int deltaY = curY - mLastFlingY;
			if (noFinish)
			{
				move(deltaY, true);
				mLastFlingY = curY;
				post(this);
			}
			else
			{
				removeCallbacks(this);
				if (mState == SCROLL_TO_CLOSE)
					mState = -1;
			}
		}

		public void startUsingDistance(int dis, int delay)
		{
			// Zero becomes a 1 px downward glide, which move's clamp trims to the destination.
			if (dis == 0)
				dis--;
			// Drops any frame still queued so two glides never interleave.
			startCommon();
			mLastFlingY = 0;
			mScroller.startScroll(0, 0, 0, dis, delay);
			post(this);
		}
	}

	// 刷新接口
	public static abstract interface OnRefreshListioner
	{
		/**
		 * Called when the refresh glide reaches top 0, except after refresh().
		 */
		public abstract void onRefresh();

		public abstract void onLoadMore();

		/**
		 * Called when the refresh timeout runs out first.
		 */
		public abstract void onOverTime();
	}

	/**
	 * 设置下拉刷新接口
	 */
	public void setRefreshListioner(OnRefreshListioner refreshListioner)
	{
		mRefreshListioner = refreshListioner;
	}

	/**
	 * Y of the previous ACTION_MOVE, updated only on moves.
	 */
	private float lastY;
	private CheckForLongPress mPendingCheckForLongPress = new CheckForLongPress();
	private CheckForLongPress2 mPendingCheckForLongPress2 = new CheckForLongPress2();

	/**
	 * Runs unless a move removed it first; only if the list has an item long-click listener does
	 * it schedule CheckForLongPress2 100 ms later.
	 */
	private class CheckForLongPress implements Runnable
	{
		@Override
		public void run()
		{
			// 进入ACTION_CANCEL状态
			if (mListView.getOnItemLongClickListener() != null)
				postDelayed(mPendingCheckForLongPress2, 100);

		}
	}

	private class CheckForLongPress2 implements Runnable
	{
		@Override
		public void run()
		{
			// Blocks the rest of the gesture, then sends the children a cancel built from the
			// stored down event with its time moved on by the long-press timeout.
			mLongPressing = true;
			// 改变了事件long press
			MotionEvent downEvent2 = MotionEvent.obtain(downEvent.getDownTime(), downEvent.getEventTime()
					+ ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, downEvent.getX(), downEvent.getY(),
					downEvent.getMetaState());
			// 通知子视图来处理事件
			PullDownListView.super.dispatchTouchEvent(downEvent2);

		}
	}

	/* listview item点击事件 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener)
	{
		// Drops taps on the footer row and on an empty list, and passes the rest with header rows
		// subtracted: 5 data rows plus footer counts 6, so position 5 is the footer.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{

				if (position != mListView.getAdapter().getCount() - mListView.getHeaderViewsCount()
						- mListView.getFooterViewsCount()
						&& mListView.getAdapter().getCount() - mListView.getHeaderViewsCount()
								- mListView.getFooterViewsCount() > 0)
					listener.onItemClick(parent, view, position - mListView.getHeaderViewsCount(), id);

			}
		});

	}

}
