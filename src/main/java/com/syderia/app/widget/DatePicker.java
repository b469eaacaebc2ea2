package com.syderia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.syderia.app.R;
import com.syderia.app.view.ArrayWheelAdapter;
import com.syderia.app.view.OnWheelChangedListener;
import com.syderia.app.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels side by side. The picked date is kept in a Calendar whose time of day
 * stays as setCalendar gave it. Years run from 1900 to the current year, and the day wheel follows
 * the length of the picked month.
 */
public class DatePicker extends LinearLayout {

	public interface onValueChangedListener {
		void onValueChanged();
	}

	private static final int MIN_YEAR = 1900;

	private WheelView yearWheel, monthWheel, dayWheel;
	private Calendar calendar = Calendar.getInstance();
	private onValueChangedListener listener;
	private int dayCount;
	/** Set while the wheels are being moved to a given calendar, so that no change is reported. */
	private boolean updating;

	public DatePicker(Context context) {
		super(context);
		initView();
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this, true);
		yearWheel = (WheelView) findViewById(R.id.date_year);
		monthWheel = (WheelView) findViewById(R.id.date_month);
		dayWheel = (WheelView) findViewById(R.id.date_day);

		// The range is fixed when the view is built: index i is year 1900 + i, through the current
		// year.
		String[] years = new String[Calendar.getInstance().get(Calendar.YEAR) - MIN_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(MIN_YEAR + i);
		}
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = String.valueOf(i + 1);
		}
		yearWheel.setAdapter(new ArrayWheelAdapter<String>(years));
		monthWheel.setAdapter(new ArrayWheelAdapter<String>(months));
		// 31 days are offered first, so any day can be placed before a month is read.
		setDayCount(31);
		WheelView[] wheels = { yearWheel, monthWheel, dayWheel };
		for (WheelView wheel : wheels) {
			wheel.setItemColor(0x66ffffff);
			wheel.setSelectItemColor(0xffffffff);
			wheel.addChangingListener(wheelChangedListener);
		}
		// The wheels start at the current date and time.
		setCalendar(calendar);
	}

	private void setDayCount(int count) {
		// An unchanged count keeps the current adapter as it is.
		if (count == dayCount) {
			return;
		}
		dayCount = count;
		String[] days = new String[count];
		for (int i = 0; i < count; i++) {
			days[i] = String.valueOf(i + 1);
		}
		dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
	}

	/**
	 * Shows the calendar's date; a year outside the wheel shows the nearest year there is.
	 */
	public void setCalendar(Calendar c) {
		updating = true;
		// The caller's Calendar is copied, so later wheel moves never change it.
		calendar = (Calendar) c.clone();
		int maxYearIndex = Calendar.getInstance().get(Calendar.YEAR) - MIN_YEAR;
		// Year indexes are clamped: 1850 shows 1900, and a future year shows the current one.
		yearWheel.setCurrentItem(Math.max(0, Math.min(calendar.get(Calendar.YEAR) - MIN_YEAR, maxYearIndex)));
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// This fits the day wheel to the new month before the day is placed.
		readWheels();
		// The day is taken from c because readWheels has just overwritten calendar's day.
		dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		// The second read stores the day just placed.
		readWheels();
		updating = false;
	}

	public Date getTimeStamp() {
		return calendar.getTime();
	}

	public void setOnValueChangedListener(onValueChangedListener listener) {
		this.listener = listener;
	}

	/** Puts the wheels' date into the calendar, fitting the day wheel to the month first. */
	private void readWheels() {
		int year = MIN_YEAR + yearWheel.getCurrentItem();
		int month = monthWheel.getCurrentItem();
		// Day 1 is set first. Otherwise 31 January moved to February would be computed as a day in
		// March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		setDayCount(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
	}

	private final OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (updating) {
				return;
			}
			// Held while readWheels may rebuild the day wheel, so changes from that rebuild are
			// neither handled again nor reported.
			updating = true;
			readWheels();
			updating = false;
			if (listener != null) {
				listener.onValueChanged();
			}
		}
	};
}
