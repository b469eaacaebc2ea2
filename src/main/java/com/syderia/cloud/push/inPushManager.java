/*
 * Wraps the XG push SDK: every registration call registers with XG using the application context
 * from inWatch and hooks the caller's receiver up to the seven result actions that inPushReceiver
 * broadcasts. Overloads that take an account also bind or unbind that account on the server
 * through Apps, reporting to the given JSON handler. Tags are set or deleted with one SDK call per
 * name.
 */
package com.syderia.cloud.push;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.request.Apps;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class inPushManager {
	public static void registerPush(BroadcastReceiver xgReceiver) {
		XGPushManager.registerPush(inWatch.getContext());
		setLisener(xgReceiver);
	}
	
	public static void registerPush(BroadcastReceiver xgReceiver, XGIOperateCallback XGCallback) {
		XGPushManager.registerPush(inWatch.getContext(), XGCallback);
		setLisener(xgReceiver);
	}
	
	/**
	 * The server bind is sent straight after the XG call, without waiting for the XG registration
	 * result.
	 */
	public static void registerPush(String account, BroadcastReceiver xgReceiver, JsonHttpResponseHandler pushResponseHandler) {
		XGPushManager.registerPush(inWatch.getContext(), account);
		setLisener(xgReceiver);
		Apps.PushBind(account, pushResponseHandler);
	}
	
	public static void registerPush(String account, BroadcastReceiver xgReceiver, JsonHttpResponseHandler pushResponseHandler, XGIOperateCallback XGCallback) {
		XGPushManager.registerPush(inWatch.getContext(), account, XGCallback);
		setLisener(xgReceiver);
		Apps.PushBind(account, pushResponseHandler);
	}
	
	public static String getToken() {
		return XGPushConfig.getToken(inWatch.getContext());
	}
	
	/**
	 * Order is XG unregister, then receiver removal, then the server unbind request.
	 */
	public static void unregisterPush(String account, BroadcastReceiver xgReceiver, JsonHttpResponseHandler pushResponseHandler) {
		XGPushManager.unregisterPush(inWatch.getContext());
		removeLisener(xgReceiver);
		Apps.PushUnbind(account, pushResponseHandler);
	}
	
	public static void unregisterPush(String account, BroadcastReceiver xgReceiver, JsonHttpResponseHandler pushResponseHandler, XGIOperateCallback XGCallback) {
		XGPushManager.unregisterPush(inWatch.getContext(), XGCallback);
		removeLisener(xgReceiver);
		Apps.PushUnbind(account, pushResponseHandler);
	}
	
	public static void setTag(String tagName) {
		XGPushManager.setTag(inWatch.getContext(), tagName);
	}
	
	public static void deleteTag(String tagName) {
		XGPushManager.deleteTag(inWatch.getContext(), tagName);
	}
	
	/**
	 * A null array throws NullPointerException; an empty one makes no SDK call.
	 */
	public static void setTag(String[] tagNames) {
		for (int i = 0, l = tagNames.length; i < l; i++) {
			XGPushManager.setTag(inWatch.getContext(), tagNames[i]);
		}
	}
	
	public static void deleteTag(String[] tagNames) {
		for (int i = 0, l = tagNames.length; i < l; i++) {
			XGPushManager.deleteTag(inWatch.getContext(), tagNames[i]);
		}
	}
	
	/**
	 * The receiver stays registered on the application context until removeLisener is called for
	 * it.
	 */
	public static void setLisener(BroadcastReceiver XGReceiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(inPushReceiver.ACTION_DELETETAGRESULT);
		filter.addAction(inPushReceiver.ACTION_NOTIFACTIONCLICKEDRESULT);
		filter.addAction(inPushReceiver.ACTION_NOTIFACTIONSHOWEDRESULT);
		filter.addAction(inPushReceiver.ACTION_RECEIVETEXT);
		filter.addAction(inPushReceiver.ACTION_REGISTERRESULT);
		filter.addAction(inPushReceiver.ACTION_SETTAGRESULT);
		filter.addAction(inPushReceiver.ACTION_UNREGISTERRESULT);
		inWatch.getContext().registerReceiver(XGReceiver, filter);
	}
	
	/**
	 * Registers the receiver right before unregistering it, so unregisterReceiver, which throws
	 * for a receiver that is not registered, always has a registration to remove.
	 */
	public static void removeLisener(BroadcastReceiver XGReceiver) {
		setLisener(XGReceiver);
		inWatch.getContext().unregisterReceiver(XGReceiver);
	}
}
