/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): makes the IWXAPI through which the app
 * talks to WeChat. There is no WeChat here, so the stand-in plays it: it signs in with the
 * account a run set through setAccount (or cancels when none is set), takes every share, and,
 * as WeChat does, answers by starting the app's <package>.wxapi.WXEntryActivity with an intent
 * that handleIntent turns back into the answer. Every request is kept in sentRequests.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

	/** Every request handed to sendReq, oldest first. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	private static final String EXTRA_TYPE = "com.tencent.mm.sdk.resp.type";
	private static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.resp.errCode";
	private static final String EXTRA_CODE = "com.tencent.mm.sdk.resp.code";
	/** The stand-in takes every kind of request, sharing to Moments included. */
	private static final int SUPPORTED_API = 0x21020001;

	private static String openId;

	private WXAPIFactory() {
	}

	/** The WeChat account signed in on this phone; null signs out (sign-in is then cancelled). */
	public static void setAccount(String accountOpenId) {
		openId = accountOpenId;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * Both arguments are ignored here; the real factory binds the handle to appId and, with
	 * checkSignature, verifies WeChat's signing.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public void registerApp(String appId) {
			// The stand-in serves any app id.
		}

		/**
		 * Always true here; the real SDK reports whether WeChat is installed.
		 */
		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORTED_API;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			sentRequests.add(req);
			Intent answer = new Intent();
			if (req instanceof SendAuth.Req) {
				answer.putExtra(EXTRA_TYPE, new SendAuth.Resp().getType());
				if (openId == null) {
					answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				} else {
					answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
					answer.putExtra(EXTRA_CODE, "code-" + openId);
				}
			} else if (req instanceof SendMessageToWX.Req) {
				answer.putExtra(EXTRA_TYPE, new SendMessageToWX.Resp().getType());
				answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			} else {
				// A profile page opens inside WeChat; nothing comes back to the app.
				return true;
			}
			answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return;
			}
			BaseResp resp;
			SendAuth.Resp auth = new SendAuth.Resp();
			if (intent.getIntExtra(EXTRA_TYPE, 0) == auth.getType()) {
				auth.code = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
			handler.onResp(resp);
		}
	}
}
