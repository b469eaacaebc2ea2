/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the base of every request an app hands
 * to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Set by the app to tell its requests apart. */
	public String transaction;
}
