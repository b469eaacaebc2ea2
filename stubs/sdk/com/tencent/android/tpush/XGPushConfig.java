/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): push settings and the device token
 * XGPushManager.registerPush gives this install (null before the first registration).
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static String token;

	private XGPushConfig() {
	}

	/**
	 * Empty here; the real SDK turns its debug logging on or off.
	 */
	public static void enableDebug(Context context, boolean enabled) {
	}

	public static String getToken(Context context) {
		return token;
	}
}
