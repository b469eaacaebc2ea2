/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo sign-in. There is no Weibo here, so
 * authorize signs in with the account a run set through setAccount and cancels when none is set,
 * answering on the main looper. showUser gives the users/show JSON of that account to the app's
 * own UsersAPI, for the token this sign-in issued.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoHandler {
	/** How long a token the stand-in issues stays valid, in seconds. */
	private static final long TOKEN_LIFETIME = 24 * 60 * 60;

	private static String accountUid;
	private static JSONObject accountUser;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/**
	 * The Weibo account signed in on this phone (gender as Weibo gives it: "m", "f"); a null uid
	 * signs out, and sign-in is then cancelled.
	 */
	public static void setAccount(String uid, String name, String profileImageUrl, String gender) {
		accountUid = uid;
		accountUser = new JSONObject();
		try {
			accountUser.put("idstr", uid);
			accountUser.put("name", name);
			accountUser.put("screen_name", name);
			accountUser.put("profile_image_url", profileImageUrl);
			accountUser.put("gender", gender);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The users/show JSON of uid, or null unless uid is the set account and the token the one issued to it. */
	public static String showUser(String accessToken, String uid) {
		if (accountUid == null || !accountUid.equals(uid) || !tokenOf(accountUid).equals(accessToken)) {
			return null;
		}
		return accountUser.toString();
	}

	private static String tokenOf(String uid) {
		return "weibo-token-" + uid;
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
				values.putString("access_token", tokenOf(accountUid));
				values.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// The stand-in answers the listener directly; no result comes through the activity.
	}
}
