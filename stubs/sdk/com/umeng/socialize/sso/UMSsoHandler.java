/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): a platform's single sign-on, found in
 * SocializeConfig by the request code its sign-in screen answers to. The app signs in through the
 * QQ, WeChat and Weibo stand-ins, never through Umeng, so no Umeng sign-in is ever waiting for a
 * result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	private final int requestCode;

	UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// No Umeng sign-in was started, so there is no result to take.
	}
}
