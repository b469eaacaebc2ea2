package com.syderia.app.ui;

/**
 * Told when a log header moves to another day; the time is in milliseconds.
 */
public interface DateChangedListener {
	/**
	 * Milliseconds, so a create_time in seconds needs multiplying by 1000 first.
	 */
	void onDateChanged(long time);
}
