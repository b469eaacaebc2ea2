/*
 * Receives XG push SDK callbacks and re-broadcasts each as an app-local Intent whose action is one
 * of the ACTION_ constants and whose extras use the EXTRA_ keys. sendToApp restricts every
 * broadcast to the app's own package, where receivers registered through inPushManager.setLisener
 * pick them up. The Context passed to each callback is not used for sending; sendToApp always uses
 * inWatch.getContext().
 */
package com.syderia.cloud.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syderia.cloud.inWatch;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class inPushReceiver extends XGPushBaseReceiver {
	/**
	 * Extra keys read by listeners; error codes are stored as int extras, the other values with
	 * the type each SDK getter returns.
	 */
	public static final String EXTRA_ACCOUNT = "incloud.push.EXTRA_ACCOUNT";
	public static final String EXTRA_DEVICEID = "incloud.push.EXTRA_DEVICE_ID";
	public static final String EXTRA_ACCESSID = "incloud.push.EXTRA_ACCESS_ID";
	public static final String EXTRA_TOKEN = "incloud.push.EXTRA_TOKEN";
	public static final String EXTRA_TICKET = "incloud.push.EXTRA_TICKET";
	public static final String EXTRA_TICKETTYPE = "incloud.push.EXTRA_TICKET_TYPE";
	public static final String EXTRA_MSGID = "incloud.push.EXTRA_MSGID";
	public static final String EXTRA_TITLE = "incloud.push.EXTRA_TITLE";
	public static final String EXTRA_CONTENT = "incloud.push.EXTRA_CONTENT";
	public static final String EXTRA_ACTIVITYNAME = "incloud.push.EXTRA_ACTIVITY_NAME";
	public static final String EXTRA_CUSTOMCONTENT = "incloud.push.EXTRA_CUSTOM_CONTENT";
	public static final String EXTRA_NOTIFACTIONID = "incloud.push.EXTRA_NOTIFACTION_ID";
	public static final String EXTRA_ERRORCODE = "incloud.push.EXTRA_ERRORCODE";
	public static final String EXTRA_TAGNAME = "incloud.push.EXTRA_TAGNAME";
	/**
	 * Action names this receiver broadcasts; inPushManager.setLisener filters on all seven of
	 * them.
	 */
	public static final String ACTION_DELETETAGRESULT = "incloud.push.ACTION_DELETETAG_RESULT";
	public static final String ACTION_NOTIFACTIONCLICKEDRESULT = "incloud.push.ACTION_NOTIFACTION_CLICKED_RESULT";
	public static final String ACTION_NOTIFACTIONSHOWEDRESULT = "incloud.push.ACTION_NOTIFACTION_SHOWED_RESULT";
	public static final String ACTION_RECEIVETEXT = "incloud.push.ACTION_RECEIVE_TEXT";
	public static final String ACTION_REGISTERRESULT = "incloud.push.ACTION_REGISTER_RESULT";
	public static final String ACTION_SETTAGRESULT = "incloud.push.ACTION_SETTAG_RESULT";
	public static final String ACTION_UNREGISTERRESULT = "incloud.push.ACTION_UNREGISTER_RESULT";
	
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		// Forwards the SDK error code and tag name of a delete-tag request unchanged.
		Intent intent = new Intent(ACTION_DELETETAGRESULT);
		intent.putExtra(EXTRA_ERRORCODE, errorCode);
		intent.putExtra(EXTRA_TAGNAME, tagName);
		sendToApp(intent);
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		// Only genuine clicks are forwarded; other action types and null inputs produce no
		// broadcast.
		if (context != null && message != null && message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			Intent intent = new Intent(ACTION_NOTIFACTIONCLICKEDRESULT);
			intent.putExtra(EXTRA_MSGID, message.getMsgId());
			intent.putExtra(EXTRA_TITLE, message.getTitle());
			intent.putExtra(EXTRA_CONTENT, message.getContent());
			// getActivityName is stored under EXTRA_ACTIVITYNAME, the same key the showed-result
			// broadcast fills from getActivity.
			intent.putExtra(EXTRA_ACTIVITYNAME, message.getActivityName());
			intent.putExtra(EXTRA_CUSTOMCONTENT, message.getCustomContent());
			sendToApp(intent);
		}
	}
	
	@Override
	public void onNotifactionShowedResult(Context context,	XGPushShowedResult notifiShowedRlt) {
		// Unlike the click handler there is no null check here, so a null result throws
		// NullPointerException.
		Intent intent = new Intent(ACTION_NOTIFACTIONSHOWEDRESULT);
		intent.putExtra(EXTRA_MSGID, notifiShowedRlt.getMsgId());
		intent.putExtra(EXTRA_TITLE, notifiShowedRlt.getTitle());
		intent.putExtra(EXTRA_CONTENT, notifiShowedRlt.getContent());
		intent.putExtra(EXTRA_ACTIVITYNAME, notifiShowedRlt.getActivity());
		// Only this action carries the notification id extra.
		intent.putExtra(EXTRA_NOTIFACTIONID, notifiShowedRlt.getNotifactionId());
		intent.putExtra(EXTRA_CUSTOMCONTENT, notifiShowedRlt.getCustomContent());
		sendToApp(intent);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		// Sends access id, account, device id, token, ticket and ticket type along with the error
		// code; a null message throws NullPointerException.
		Intent intent = new Intent(ACTION_REGISTERRESULT);
		intent.putExtra(EXTRA_ERRORCODE, errorCode);
		intent.putExtra(EXTRA_ACCESSID, message.getAccessId());
		intent.putExtra(EXTRA_ACCOUNT, message.getAccount());
		intent.putExtra(EXTRA_DEVICEID, message.getDeviceId());
		intent.putExtra(EXTRA_TOKEN, message.getToken());
		intent.putExtra(EXTRA_TICKET, message.getTicket());
		intent.putExtra(EXTRA_TICKETTYPE, message.getTicketType());
		sendToApp(intent);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		// Logs the literal text tagName under the example_push tag, not the tag value.
		Log.d("example_push", "tagName");
		Intent intent = new Intent(ACTION_SETTAGRESULT);
		intent.putExtra(EXTRA_ERRORCODE, errorCode);
		intent.putExtra(EXTRA_TAGNAME, tagName);
		sendToApp(intent);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Text messages carry title, content and custom content but no message id.
		Intent intent = new Intent(ACTION_RECEIVETEXT);
		intent.putExtra(EXTRA_TITLE, message.getTitle());
		intent.putExtra(EXTRA_CONTENT, message.getContent());
		intent.putExtra(EXTRA_CUSTOMCONTENT, message.getCustomContent());
		sendToApp(intent);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// Only the error code is sent.
		Intent intent = new Intent(ACTION_UNREGISTERRESULT);
		intent.putExtra(EXTRA_ERRORCODE, errorCode);
		sendToApp(intent);
	}

	/**
	 * setPackage limits delivery to receivers in this app's package; inWatch.getContext() must be
	 * set before any callback arrives.
	 */
	private static void sendToApp(Intent intent) {
		Context appContext = inWatch.getContext();
		intent.setPackage(appContext.getPackageName());
		appContext.sendBroadcast(intent);
	}
}
