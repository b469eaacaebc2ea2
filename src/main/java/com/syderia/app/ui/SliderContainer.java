package com.syderia.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day slider of the log headers. It shows the day of its time between the day before and the day
 * after; a sideways swipe, or a tap on a neighbouring day, moves the time by one day, never past
 * the minimum or maximum time. Every time that is set or slid to goes to the OnTimeChangeListener.
 */
public class SliderContainer extends LinearLayout {

	public interface OnTimeChangeListener {
		void onTimeChange(Calendar time);
	}

	/**
	 * Final, and getTime hands out clones, so only this class moves it.
	 */
	private final Calendar time = Calendar.getInstance();
	private Calendar minTime, maxTime;
	/**
	 * 1 means setTime does no rounding.
	 */
	private int minuteInterval = 1;
	private OnTimeChangeListener listener;
	private TextView previousDay, currentDay, nextDay;
	private final SimpleDateFormat format = new SimpleDateFormat("MM-dd EEE", Locale.getDefault());
	private GestureDetector gestureDetector;

	public SliderContainer(Context context) {
		super(context);
		initView();
	}

	public SliderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		previousDay = addDayView(14, 0x99ffffff);
		currentDay = addDayView(18, 0xffffffff);
		nextDay = addDayView(14, 0x99ffffff);
		previousDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDays(-1);
			}
		});
		nextDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDays(1);
			}
		});
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a mostly horizontal fling moves the day; e.g. velocityX 800 with velocityY
				// 1200 is ignored.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A swipe to the right brings the day before, as if the days were pulled along.
				moveDays(velocityX > 0 ? -1 : 1);
				return true;
			}
		});
		// Fills the three labels from the current time before any time is set.
		showTime();
	}

	private TextView addDayView(int textSizeSp, int color) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		view.setTextColor(color);
		// Width 0 with weight 1 gives each label an equal share of the row.
		addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			// The swipe moved the day; a tap on a day below it must not count too.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			// obtain made a copy, so it is recycled here once sent.
			cancel.recycle();
			return true;
		}
		super.dispatchTouchEvent(event);
		// Always true, so this view keeps getting the rest of every gesture it sees begin.
		return true;
	}

	/** A copy of the time shown. */
	public Calendar getTime() {
		return (Calendar) time.clone();
	}

	/**
	 * Rounds the minutes to the minute interval, keeps the time within the minimum and maximum
	 * time, and tells the listener.
	 */
	public void setTime(Calendar calendar) {
		time.setTimeInMillis(calendar.getTimeInMillis());
		if (minuteInterval > 1) {
			int minute = time.get(Calendar.MINUTE);
			// Rounds to the nearest multiple, halves up: interval 15, minute 37 gives (37+7)/15*15
			// = 30, so -7; minute 53 gives 60 and the hour rolls over.
			time.add(Calendar.MINUTE, (minute + minuteInterval / 2) / minuteInterval * minuteInterval - minute);
		}
		// Clamping comes after rounding, so a bound that is off the interval wins over it.
		keepInRange();
		showTime();
		// Notifies even when the time did not change.
		notifyTimeChange();
	}

	public void setMinTime(Calendar calendar) {
		// Cloned, so later changes to the caller's Calendar do not move the bound.
		minTime = (Calendar) calendar.clone();
		// The listener hears only when the bound moved the time; labels are redrawn either way
		// since a neighbour may now be cut off.
		if (keepInRange()) {
			notifyTimeChange();
		}
		showTime();
	}

	public void setMaxTime(Calendar calendar) {
		maxTime = (Calendar) calendar.clone();
		// As with the minimum, notify only if the time had to move.
		if (keepInRange()) {
			notifyTimeChange();
		}
		showTime();
	}

	public void setMinuteInterval(int minuteInterval) {
		// Used only by later setTime calls; the current time is not rounded again.
		this.minuteInterval = minuteInterval;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		this.listener = listener;
	}

	/** True when the time had to be moved. */
	private boolean keepInRange() {
		// The minimum is checked first, and only one bound is applied per call.
		if (minTime != null && time.before(minTime)) {
			time.setTimeInMillis(minTime.getTimeInMillis());
			return true;
		}
		if (maxTime != null && time.after(maxTime)) {
			time.setTimeInMillis(maxTime.getTimeInMillis());
			return true;
		}
		return false;
	}

	/** The day that many days away, kept within the range; null when that is no other day. */
	private Calendar dayAway(int days) {
		Calendar day = (Calendar) time.clone();
		// Keeps the time of day; a bound clamps it to the bound itself, not to a day start.
		day.add(Calendar.DAY_OF_MONTH, days);
		if (minTime != null && day.before(minTime)) {
			day.setTimeInMillis(minTime.getTimeInMillis());
		}
		if (maxTime != null && day.after(maxTime)) {
			day.setTimeInMillis(maxTime.getTimeInMillis());
		}
		// null when clamping kept it on the shown date; e.g. at 20:00 with a max at 23:00 today,
		// there is no next day.
		return DateUtil.isSameDay(day.getTimeInMillis(), time.getTimeInMillis()) ? null : day;
	}

	private void moveDays(int days) {
		Calendar day = dayAway(days);
		if (day != null) {
			// Unlike setTime, no rounding here and the time of day is kept unless a bound cut it.
			time.setTimeInMillis(day.getTimeInMillis());
			showTime();
			notifyTimeChange();
		}
	}

	private void showTime() {
		Calendar previous = dayAway(-1);
		Calendar next = dayAway(1);
		// An empty, disabled label marks the edge of the range.
		previousDay.setText(previous == null ? "" : format.format(previous.getTime()));
		currentDay.setText(format.format(time.getTime()));
		nextDay.setText(next == null ? "" : format.format(next.getTime()));
		previousDay.setEnabled(previous != null);
		nextDay.setEnabled(next != null);
	}

	private void notifyTimeChange() {
		if (listener != null) {
			// A copy, so the listener may keep or change it.
			listener.onTimeChange(getTime());
		}
	}
}
