/*
 * Runs WeChat authorization and turns the returned profile into a platform login or a bind result.
 * Login and Bind set the mode and callback, then getWeCatRegister registers the app, passes the
 * API, id and secret to BaseWXEntryActivity, sends a SendAuth request, and registers a broadcast
 * receiver. The profile JSON arrives by broadcast. The receiver parses it into the public Third
 * fields, then calls Passport.login or the bind callbacks. onDestroyReceiver unregisters the last
 * receiver.
 */
package com.syderia.cloud.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syderia.cloud.request.Passport;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 该类为微信登陆类，通过微信授权后获取用户信息进行第三方登陆或绑定
 */

public class inWXLogin{

	/** 微信接口实例 */
	private static IWXAPI wxApi;
	/**
	 * Holds only the latest receiver. Each authorization registers a new one and overwrites this
	 * reference.
	 */
	private static MyBroadcasReceiver myBroadcasReceiver;
	private static JsonHttpResponseHandler jsonHttpResponseHandler;
	private static boolean LOGIN;
	private static inThirdBindRespones thirdBindRespones;
	public static String ThirdName;
	public static String ThirdUid;
	public static String ThirdPicture;
	public static int Thirdsex;

	
	
	private static void getWeCatRegister(Context context,String APP_ID,String APP_SSECRET) {
		// The API is created once and reused. A later call with another APP_ID keeps the existing
		// instance, but registerApp uses the new id.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, APP_ID, false);
		}
		wxApi.registerApp(APP_ID);
		BaseWXEntryActivity.getApi(wxApi,APP_ID,APP_SSECRET);
		SendAuth.Req req = new SendAuth.Req();
		req.transaction = APP_ID;
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo";
		wxApi.sendReq(req);
		// The receiver is registered after the request is sent. The result then comes back only as
		// a broadcast.
		initView(context);
	}


	/**
	 * 初始化平台返回广播接收器
	 */
	public static synchronized void initView(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		MyBroadcasReceiver resultreceiver = new MyBroadcasReceiver();
		// Each call registers one more receiver, and only the last is kept for onDestroyReceiver.
		context.registerReceiver(resultreceiver, intentFilter);
		myBroadcasReceiver = resultreceiver;
	}
	
	/**
	 * 平台返回广播接收器
	 */
	public static class MyBroadcasReceiver extends BroadcastReceiver{

		
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				String userInfo = intent.getStringExtra("userInfo");
				// Acts only when the broadcast carries the same payload BaseWXEntryActivity
				// stored. Clearing that payload next means a repeated broadcast, or another
				// registered receiver, returns here instead of acting twice.
				if (userInfo == null || !userInfo.equals(BaseWXEntryActivity.receivedUserInfo)) {
					return;
				}
				BaseWXEntryActivity.receivedUserInfo = null;
				try {
					// Needs nickname, openid, headimgurl and sex. A missing key throws an
					// exception, which calls onFailure in bind mode and is only printed in login
					// mode.
					JSONObject request=new JSONObject(userInfo);
					ThirdName = request.getString("nickname");
					ThirdUid = request.getString("openid");
					ThirdPicture = request.getString("headimgurl");
					Thirdsex = request.getInt("sex");
					if (LOGIN) {
						Passport.login(ThirdUid+"", 4, ThirdName+"", jsonHttpResponseHandler);
					}else {
						thirdBindRespones.onSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!LOGIN) {
						thirdBindRespones.onFailure();
					}
				}
				
			}
		}
	}
	
	/** 销毁广播接收器 */
	public static void onDestroyReceiver(Context context) {
		// An IllegalArgumentException from unregistering an already-removed receiver is caught,
		// and the reference is still cleared.
		if (context!=null&&myBroadcasReceiver!=null) {
			try {
				context.unregisterReceiver(myBroadcasReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			myBroadcasReceiver = null;
		}
	}

	
	/**
	 * 微信登陆
	 * @param context 上下文
	 * @param APP_ID 第三方登陆标号
	 * @param APP_SSECRET 第三方登陆密钥
	 * @param jsonHttpResponseHandler 第三方登陆回调，平台登陆成功后自动使用第三方信息登陆
	 */
	public static void Login(Context context,String APP_ID,String APP_SSECRET,JsonHttpResponseHandler jsonHttpResponseHandler){
		LOGIN=true;
		inWXLogin.jsonHttpResponseHandler=jsonHttpResponseHandler;
		getWeCatRegister(context,APP_ID,APP_SSECRET);
	}
	/**
	 * 微信绑定三方
	 * @param context 上下文
	 * @param APP_ID 第三方登陆标号
	 * @param APP_SSECRET 第三方登陆密钥
	 * @param Login 未使用
	 * @param thirdBindRespones 绑定结果回调
	 */
	public static void Bind(Context context,String APP_ID,String APP_SSECRET,boolean Login,inThirdBindRespones thirdBindRespones) {
		// The Login parameter is not read, so the mode is always bind.
		LOGIN =false;
		inWXLogin.thirdBindRespones=thirdBindRespones;
		getWeCatRegister(context,APP_ID,APP_SSECRET);
	}
	
	/**
	 * 检测微信是否安装
	 * @param context 上下文
	 * @param APP_ID 第三方登陆标号
	 */
	public static boolean checkWeiXinInstalled(Context context,String APP_ID){
		// Shares the same lazily created wxApi that getWeCatRegister uses.
		if(wxApi == null){
			wxApi = WXAPIFactory.createWXAPI(context, APP_ID,false);
		}
		return wxApi.isWXAppInstalled();
	}
}
