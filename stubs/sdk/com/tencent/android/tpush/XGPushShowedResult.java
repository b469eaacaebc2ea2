/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): a shown notification, the type of
 * XGPushBaseReceiver.onNotifactionShowedResult. The stand-in shows no notifications (it delivers
 * text messages only), so it never hands one over and the fields read null.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private XGPushShowedResult() {
	}

	public String getMsgId() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public String getContent() {
		return null;
	}

	public String getActivity() {
		return null;
	}

	public String getNotifactionId() {
		return null;
	}

	public String getCustomContent() {
		return null;
	}
}
