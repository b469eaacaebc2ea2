/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): the app's push receiver base. It
 * takes two broadcasts, which the app's subclass must be declared for in the manifest:
 * ACTION_PUSH_MESSAGE, a text message (a run builds one with textMessage and sends it; it is
 * delivered only while the app is registered with XGPushManager), and
 * ACTION_FEEDBACK, the outcome of an XGPushManager call. It turns them into the callbacks below.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	static final int TYPE_REGISTER = 1;
	static final int TYPE_UNREGISTER = 2;
	static final int TYPE_SET_TAG = 3;
	static final int TYPE_DELETE_TAG = 4;

	static final String EXTRA_TYPE = "type";
	static final String EXTRA_ERROR_CODE = "errorCode";
	static final String EXTRA_TAG = "tag";
	static final String EXTRA_ACCOUNT = "account";
	static final String EXTRA_TOKEN = "token";
	static final String EXTRA_DEVICE_ID = "deviceId";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_CONTENT = "content";
	private static final String EXTRA_CUSTOM_CONTENT = "customContent";

	/** The broadcast that hands this app a text message, as the push service would. */
	public static Intent textMessage(Context context, String title, String content, String customContent) {
		return new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
				.putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_CONTENT, content)
				.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
	}

	static Intent feedback(Context context, int type, int errorCode) {
		return new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra(EXTRA_TYPE, type)
				.putExtra(EXTRA_ERROR_CODE, errorCode);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction()) && XGPushManager.registered) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case TYPE_REGISTER:
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_ACCOUNT),
						intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_DEVICE_ID)));
				break;
			case TYPE_UNREGISTER:
				onUnregisterResult(context, errorCode);
				break;
			case TYPE_SET_TAG:
				onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
				break;
			case TYPE_DELETE_TAG:
				onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
				break;
			default:
				break;
			}
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	/**
	 * Never called by this stub, which shows no notifications; the real SDK calls it when a pushed
	 * notification is clicked.
	 */
	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
