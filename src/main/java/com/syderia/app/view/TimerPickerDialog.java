package com.syderia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syderia.app.R;

import java.util.Locale;

/**
 * Picks an hour and minute, starting from the "hour:minute" the target TextView shows. Confirm
 * writes the picked time back into the target as "HH:mm" (for example "06:05"); cancel leaves it.
 */
public class TimerPickerDialog extends Dialog implements View.OnClickListener {

	private final TextView target;
	private final TimePicker timePicker;

	public TimerPickerDialog(Context context, int theme, TextView target) {
		super(context, theme);
		this.target = target;
		setContentView(R.layout.dialog_timer_picker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		// A text that does not read as hour:minute keeps the picker at the current time.
		String[] time = target.getText().toString().split(":");
		// A text with no ':' fails at time[1], and a non-number fails in parseInt; both end in the
		// catch.
		try {
			int hour = Integer.parseInt(time[0].trim());
			int minute = Integer.parseInt(time[1].trim());
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		} catch (RuntimeException e) {
			// keeps the current time
		}
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			// Locale.US keeps the digits ASCII whatever the device language.
			target.setText(String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
		}
		// Both buttons close the dialog.
		dismiss();
	}
}
