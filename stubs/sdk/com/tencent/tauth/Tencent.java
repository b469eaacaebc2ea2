/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth): QQ sign-in and sharing to QQ and Qzone.
 * Sign-in goes through the QQAuth stand-in (the account a run set with QQAuth.setAccount). A
 * share is kept in sharedToQQ / sharedToQzone (the parameter bundles, oldest first) and is
 * answered as done on the main looper.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

	public static final List<Bundle> sharedToQQ = new ArrayList<Bundle>();
	public static final List<Bundle> sharedToQzone = new ArrayList<Bundle>();

	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		auth.login(activity, scope, listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stand-in answers its listeners directly; no result comes through the activity.
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedToQQ.add(params);
		answerShared(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		sharedToQzone.add(params);
		answerShared(listener);
	}

	private static void answerShared(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
