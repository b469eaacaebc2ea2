package com.syderia.cloud.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo users API (users/show) for inWeiboLogin. The Weibo service cannot be had, so show() takes
 * the users/show JSON of the signed-in account from the Weibo sign-in stand-in
 * (SsoHandler.showUser, for this token) and gives it to the listener's onComplete on the main
 * looper; onWeiboException when that account is not signed in with this token.
 */
public class UsersAPI {
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final String uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String user = SsoHandler.showUser(accessToken.getToken(), uid);
				if (user != null) {
					listener.onComplete(user);
				} else {
					listener.onWeiboException(new WeiboException("users/show: no user " + uid + " for this token"));
				}
			}
		});
	}
}
