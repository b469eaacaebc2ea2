/*
 * Runs QQ authorization, fetches the user's profile, and then either logs in to the platform
 * through Passport or reports the result of a bind. Login and Bind set the mode flag and
 * callbacks, then getQQAuthorize builds the SDK instances and reaches onClickLogin through
 * onCreates. A completed SDK login triggers updateInfo, which requests the profile. The default
 * profile listener hands the result to access. All state is static, so each new Login or Bind
 * overwrites the mode and callbacks of the previous one.
 */
package com.syderia.cloud.register;

import android.app.Activity;
import android.content.Context;

import com.syderia.cloud.request.Passport;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class inQQLogin {
	private static JsonHttpResponseHandler jsonHttpResponseHandler;

	private static Context context;
	/** 用于QQ登录的实例 */
	private static QQAuth mQQAuth;
	/** 用于获取用户信息的实例 */
	private static UserInfo minfo;
	/** 调用 SDK 主要接口类 */
	private static Tencent mTencent;
	private static String mAppid;
	/**
	 * True sends the profile result to Passport.login; false sends it to the bind callbacks. It is
	 * set by Login or Bind before authorization starts.
	 */
	private static boolean LOGIN;
	private static inThirdBindRespones thirdBindRespones;
	public static String ThirdName;
	public static String ThirdUid;
	/** QQ第三方登陆回调事件接口，空为默认的OnComleteListener */ 
	public static InLoginQQListener iUiListener;
	/**
	 * QQ登陆
	 * @param context 上下文
	 * @param APP_ID 第三方APPID
	 * @param jsonHttpResponseHandler 第三方登陆回调，平台登陆成功后自动使用第三方信息登陆
	 */
	public static void Login(Context context,String APP_ID,JsonHttpResponseHandler jsonHttpResponseHandler) {
		LOGIN =true;
		inQQLogin.jsonHttpResponseHandler=jsonHttpResponseHandler;
		getQQAuthorize(context,APP_ID);
	}
	/**
	 * QQ登陆
	 * @param context 上下文
	 * @param APP_ID 第三方APPID
	 * @param jsonHttpResponseHandler 第三方登陆回调，平台登陆成功后自动使用第三方信息登陆
	 * @param Listener 获取用户信息的回调事件
	 */
	public static void Login(Context context,String APP_ID,JsonHttpResponseHandler jsonHttpResponseHandler,InLoginQQListener Listener) {
		LOGIN =true;
		inQQLogin.jsonHttpResponseHandler=jsonHttpResponseHandler;
		// The listener stays set after this call, so a later three-argument Login still uses it
		// instead of the default listener.
		iUiListener=Listener;
		getQQAuthorize(context,APP_ID);
	}
	/**
	 * QQ绑定第三方
	 * @param context 上下文
	 * @param APP_ID 第三方APPID
	 * @param thirdbindrespones 绑定结果回调
	 */
	public static void Bind(Context context,String APP_ID,inThirdBindRespones thirdbindrespones) {
		LOGIN =false;
		thirdBindRespones=thirdbindrespones;
		getQQAuthorize(context,APP_ID);
	}


	
	/**
	 * If this is called directly, LOGIN and the callbacks keep whatever earlier Login or Bind
	 * stored. The context must be an Activity, because onClickLogin casts it.
	 */
	public static void getQQAuthorize(Context context,String APP_ID) {
		inQQLogin.context = context;
		mAppid = APP_ID;
		mQQAuth=QQAuth.createInstance(mAppid, context.getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, context);
		onCreates();
	}

	public static void onCreates() {
		onClickLogin(context);
	}
	
	/**
	 * The uid comes from the QQAuth token's openid, not from the result. A result without
	 * "nickname" throws JSONException. In bind mode that calls onFailure; in login mode it is only
	 * printed.
	 */
	public static void access(JSONObject result) {
        try {
        	ThirdUid=mQQAuth.getQQToken().getOpenId();
			ThirdName = result.getString("nickname");
			if(LOGIN){
				Passport.login(ThirdUid, 3, ThirdName, jsonHttpResponseHandler);
			}else{
				thirdBindRespones.onSuccess();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(!LOGIN) {
				thirdBindRespones.onFailure();
			}
		}
    }

	private static void updateInfo() {
		IUiListener listener ;
		// With a caller-supplied listener, the raw profile goes to that listener and access is not
		// called here.
		if (iUiListener != null) {
			listener = iUiListener;
		}else {
			listener = new IUiListener() {

				@Override
				public void onError(UiError arg0) {
				}

				@Override
				public void onComplete(Object response) {
					JSONObject json = (JSONObject) response;
					access(json);
				}

				@Override
				public void onCancel() {
				}
			};
		}
		minfo = new UserInfo(context, mQQAuth.getQQToken());
		minfo.getUserInfo(listener);

	}
	
	private static synchronized void onClickLogin(Context context){
		inQQLogin.context=context;
		// Without a valid session, login is launched on both QQAuth and Tencent with the same
		// listener, and the profile is fetched on completion. With a valid session, QQAuth is
		// logged out and the profile is requested straight away.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateInfo();
				}
			};
			mQQAuth.login((Activity) context, "all", listener);
			mTencent.login((Activity) context, "all", listener);
		} else {
			mQQAuth.logout(context);
			updateInfo();
		}
	}
	
	/**
	 * 登出QQ
	 */ 
	public static void logoutThridQQ() {
		// The null check lets this run before any Login or Bind has created mQQAuth.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			mQQAuth.logout(context);
		}
	}
	
	
	/**
	 * Casts each completion response to JSONObject for doComplete and ignores errors. A cancel is
	 * forwarded to the caller's listener only when one is set.
	 */
	private static class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		protected void doComplete(JSONObject values) {
		}
		@Override
		public void onError(UiError e) {
		}
		@Override
		public void onCancel() {
			if (iUiListener != null) {
				iUiListener.onCancel();
			}
		}
	}
	/**
	 * QQ第三方登陆回调事件接口
	 */
	public interface InLoginQQListener extends IUiListener{
	}
}
