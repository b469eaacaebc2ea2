package com.syderia.app;

import android.content.Context;

import com.syderia.cloud.register.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat account binding. Asks WeChat to sign in; its answer reaches app.wxapi.WXEntryActivity,
 * which fetches the WeChat profile and broadcasts it ("cn.abel.action.broadcast", extra
 * "userInfo"), where the bind screen's receiver takes it up.
 */
public class WeCatRegister {

	public static void getWeChatBind(Context context, String APP_ID, String APP_SECRET) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
		// The entry activity gets the api, id and secret before the request goes out, because
		// WeChat's answer comes back there.
		BaseWXEntryActivity.getApi(api, APP_ID, APP_SECRET);
		SendAuth.Req req = new SendAuth.Req();
		req.transaction = APP_ID;
		// The snsapi_userinfo scope allows the profile to be fetched, not only the openid.
		req.scope = "snsapi_userinfo";
		// WeChat returns the state unchanged, which marks the answer as a bind.
		req.state = "wechat_bind";
		api.sendReq(req);
	}
}
