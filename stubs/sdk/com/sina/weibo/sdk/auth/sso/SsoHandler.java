/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo sign-in. There is no Weibo here, so
 * authorize signs in with the account a run set through setAccount (its uid and a token issued for
 * it) and cancels when none is set, answering on the main looper.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	/** How long a token the stand-in issues stays valid, in seconds. */
	private static final long TOKEN_LIFETIME = 24 * 60 * 60;

	private static String accountUid;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** The uid of the Weibo account signed in on this phone; null signs out, and sign-in is then cancelled. */
	public static void setAccount(String uid) {
		accountUid = uid;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accountUid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", accountUid);
				values.putString("access_token", "weibo-token-" + accountUid);
				values.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// The stand-in answers the listener directly; no result comes through the activity.
	}
}
