package com.gartenix.lib.util;

import android.util.Log;

/**
 * The app's logger: everything goes to logcat under one tag unless a tag is given.
 */
public class L {
	private static final String TAG = "inWatch";

	public static void d(String msg) {
		// String.valueOf logs a null message as "null" instead of passing null to Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
