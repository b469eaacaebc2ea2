/*
 * Stand-in for the QQ Connect SDK (com.tencent.connect.auth): QQ sign-in. There is no QQ here, so
 * the stand-in signs in with the account a run set through setAccount, and cancels when none is
 * set. Answers come on the main looper, as from the QQ sign-in screen. That screen is one: a
 * login asked for while it is open (the app asks through both QQAuth and Tencent at once) joins
 * it, every token that asked is signed in, and the latest listener gets the one answer.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QQAuth {

	private static String accountOpenId;
	private static JSONObject accountInfo;
	private static final List<QQToken> waitingTokens = new ArrayList<QQToken>();
	private static IUiListener waitingListener;

	private final QQToken token = new QQToken();

	private QQAuth() {
	}

	/**
	 * The QQ account signed in on this phone (gender as QQ gives it, e.g. "男" or "女"); a null
	 * openId signs out, and sign-in is then cancelled.
	 */
	public static void setAccount(String openId, String nickname, String figureUrl, String gender) {
		accountOpenId = openId;
		accountInfo = new JSONObject();
		try {
			accountInfo.put("nickname", nickname);
			accountInfo.put("figureurl_qq_2", figureUrl);
			accountInfo.put("gender", gender);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user info QQ gives for a signed-in token, or null when the token is not signed in as the set account. */
	public static JSONObject userInfoOf(QQToken token) {
		if (token.openId == null || !token.openId.equals(accountOpenId)) {
			return null;
		}
		return accountInfo;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.openId != null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		waitingTokens.add(token);
		boolean screenOpen = waitingListener != null;
		waitingListener = listener;
		if (screenOpen) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				IUiListener answer = waitingListener;
				waitingListener = null;
				List<QQToken> tokens = new ArrayList<QQToken>(waitingTokens);
				waitingTokens.clear();
				if (accountOpenId == null) {
					answer.onCancel();
					return;
				}
				for (QQToken t : tokens) {
					t.openId = accountOpenId;
				}
				answer.onComplete(new JSONObject());
			}
		});
	}

	public void logout(Context context) {
		token.openId = null;
	}
}
