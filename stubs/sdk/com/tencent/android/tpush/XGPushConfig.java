/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): push settings and the device token
 * XGPushManager.registerPush gives this install (null before the first registration).
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean debug;
	static String token;

	private XGPushConfig() {
	}

	/** When on, the stand-in logs each call it gets. */
	public static void enableDebug(Context context, boolean enabled) {
		debug = enabled;
	}

	public static String getToken(Context context) {
		return token;
	}
}
