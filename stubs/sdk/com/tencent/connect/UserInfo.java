/*
 * Stand-in for the QQ Connect SDK (com.tencent.connect): fetches the profile of the account a
 * token is signed in as. It answers from the QQ sign-in stand-in (QQAuth) on the main looper,
 * with onError when the token is not signed in.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject info = QQAuth.userInfoOf(token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					listener.onError(new UiError(-1, "not signed in"));
				} else {
					listener.onComplete(info);
				}
			}
		});
	}
}
