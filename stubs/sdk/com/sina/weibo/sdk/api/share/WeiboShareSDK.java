/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): makes the IWeiboShareAPI. There is no
 * Weibo here: a share is kept in sentRequests and answered as done the way Weibo answers, by
 * starting the sending activity again (it gets the intent in onNewIntent) with an intent that
 * handleWeiboResponse turns into the BaseResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

public final class WeiboShareSDK {

	/** Every share request sent, oldest first. */
	public static final List<SendMultiMessageToWeiboRequest> sentRequests = new ArrayList<SendMultiMessageToWeiboRequest>();

	private static final String EXTRA_ERR_CODE = "com.sina.weibo.sdk.resp.errCode";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new StandInApi();
	}

	private static final class StandInApi implements IWeiboShareAPI {

		@Override
		public void registerApp() {
			// The stand-in serves any app key.
		}

		@Override
		public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
				String token, WeiboAuthListener listener) {
			sentRequests.add(request);
			Intent answer = new Intent(activity, activity.getClass());
			answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			answer.putExtra(EXTRA_ERR_CODE, 0);
			activity.startActivity(answer);
		}

		@Override
		public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
			handler.onResponse(response);
		}
	}
}
