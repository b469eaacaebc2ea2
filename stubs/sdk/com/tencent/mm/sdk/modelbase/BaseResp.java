/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the base of every answer WeChat hands
 * back through IWXAPI.handleIntent to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** The outcomes an answer reports in errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** Which request this answers: 1 a sign-in (SendAuth), 2 a message (SendMessageToWX). */
	public abstract int getType();
}
