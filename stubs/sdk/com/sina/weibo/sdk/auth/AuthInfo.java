/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the app's Weibo key, redirect URL and
 * scope, given to sign-in and share. The stand-in serves any app and needs none of them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
