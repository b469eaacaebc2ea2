/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the listener of a Weibo open API call;
 * onComplete gets the reply's JSON text.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
