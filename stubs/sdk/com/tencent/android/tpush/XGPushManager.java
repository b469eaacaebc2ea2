/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): registration with the push service
 * and tags. There is no push service here: each call is kept in calls ("registerPush",
 * "registerPush <account>", "unregisterPush", "setTag <tag>", "deleteTag <tag>"), the first
 * registration gives this install its token (XGPushConfig.getToken), and each call's outcome
 * (always success) reaches the app's XGPushBaseReceiver as an ACTION_FEEDBACK broadcast. Messages
 * reach the app only while it is registered.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XGPushManager {

	/** Every call made, oldest first. */
	public static final List<String> calls = new ArrayList<String>();
	static boolean registered;

	private XGPushManager() {
	}

	public static void registerPush(Context context) {
		registerPush(context, null, null);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String account) {
		registerPush(context, account, null);
	}

	/**
	 * The callback is never called here; the real SDK reports the outcome to it as well as to the
	 * receiver.
	 */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (XGPushConfig.token == null) {
			XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
		}
		registered = true;
		record(account == null ? "registerPush" : "registerPush " + account);
		context.sendBroadcast(XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_REGISTER, 0)
				.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account)
				.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, XGPushConfig.token)
				.putExtra(XGPushBaseReceiver.EXTRA_DEVICE_ID,
						Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
	}

	public static void unregisterPush(Context context) {
		unregisterPush(context, null);
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		registered = false;
		record("unregisterPush");
		context.sendBroadcast(XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, 0));
	}

	public static void setTag(Context context, String tagName) {
		record("setTag " + tagName);
		sendTagResult(context, XGPushBaseReceiver.TYPE_SET_TAG, tagName);
	}

	public static void deleteTag(Context context, String tagName) {
		record("deleteTag " + tagName);
		sendTagResult(context, XGPushBaseReceiver.TYPE_DELETE_TAG, tagName);
	}

	private static void sendTagResult(Context context, int type, String tagName) {
		Intent result = XGPushBaseReceiver.feedback(context, type, 0).putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName);
		context.sendBroadcast(result);
	}

	private static void record(String call) {
		calls.add(call);
	}
}
