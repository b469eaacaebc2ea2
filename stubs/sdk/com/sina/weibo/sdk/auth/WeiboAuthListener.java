/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the listener of a Weibo sign-in; the
 * Bundle of onComplete holds "uid", "access_token" and "expires_in" (seconds).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
