/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): a clicked notification, the type of
 * XGPushBaseReceiver.onNotifactionClickedResult. The stand-in shows no notifications (it delivers
 * text messages only), so it never hands one over and the fields read empty.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
	public static final int NOTIFACTION_CLICKED_TYPE = 0;

	private XGPushClickedResult() {
	}

	public int getActionType() {
		return -1;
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

	public String getActivityName() {
		return null;
	}

	public String getCustomContent() {
		return null;
	}
}
