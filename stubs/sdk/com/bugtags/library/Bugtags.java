/*
 * Stand-in for the Bugtags SDK (com.bugtags.library), a crash and bug report service. There is no
 * such service here: start and setUserData do nothing.
 */
package com.bugtags.library;

import android.app.Application;

public final class Bugtags {
	/** Reports are only sent from code; nothing on screen (shake, floating button) opens one. */
	public static final int BTGInvocationEventNone = 0;

	private Bugtags() {
	}

	public static void start(String key, Application application, int event) {
	}

	public static void setUserData(String key, String value) {
	}
}
