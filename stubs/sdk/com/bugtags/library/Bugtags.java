/*
 * Stand-in for the Bugtags SDK (com.bugtags.library), a crash and bug report service. There is no
 * such service here: start and setUserData keep what they get for a run to read.
 */
package com.bugtags.library;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Bugtags {
	/** Reports are only sent from code; nothing on screen (shake, floating button) opens one. */
	public static final int BTGInvocationEventNone = 0;

	/** The app key start was given; null until then. */
	public static String appKey;
	public static int invocationEvent;
	/** The user data set, by key (the last value per key). */
	public static final Map<String, String> userData = new LinkedHashMap<String, String>();

	private Bugtags() {
	}

	public static void start(String key, Application application, int event) {
		appKey = key;
		invocationEvent = event;
	}

	public static void setUserData(String key, String value) {
		userData.put(key, value);
	}
}
