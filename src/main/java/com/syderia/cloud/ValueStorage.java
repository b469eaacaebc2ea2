/*
 * Every method goes through the static preferences that init fills, so init must run before any
 * put or get. Writes commit synchronously. Reads go through getAll, so a getter also accepts a
 * value stored under another type.
 */
package com.syderia.cloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key/value store, kept in the SharedPreferences file "inCloudBLE"; inWatch.init sets it
 * up. A key that was never stored reads as null, false or 0; putting null removes the key.
 */
public class ValueStorage {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("inCloudBLE", Context.MODE_PRIVATE);
	}

	/**
	 * The type is picked from the value's runtime class. A Float, Double or other object is saved
	 * as its toString text, which getInt and getLong then read as 0 or the default.
	 */
	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = preferences.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		Object value = preferences.getAll().get(key);
		return value == null ? defValue : value.toString();
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		Object value = preferences.getAll().get(key);
		return value instanceof Boolean ? (Boolean) value : defValue;
	}

	public static int getInt(String key) {
		Object value = preferences.getAll().get(key);
		// Any stored number counts; a Long beyond int range is cut down by intValue.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public static long getLong(String key, int defValue) {
		Object value = preferences.getAll().get(key);
		return value instanceof Number ? ((Number) value).longValue() : defValue;
	}
}
