/*
 * Handles WeChat login callbacks: the SDK routes the result intent here, and a successful
 * authorization code is exchanged over HTTP for an access token and openid. Those two values then
 * fetch the user profile, which is stored in a static field and broadcast within this app. The
 * static API handle, app ID and secret set by getApi must be in place before the callback arrives,
 * because the URLs are built from them. Both requests run on plain background threads, with the
 * handler passing the token response back to the main thread in between.
 */
package com.syderia.cloud.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syderia.cloud.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static IWXAPI api;
	/** 微信AppID*/
	private static String APP_ID=null;
	/** 微信AppSecret */
	private static String APP_SECRET=null;

	private String result;

	/** Address of the WeChat web API (token and user info); a run points it at this machine. */
	public static String WXApi = "https://api.weixin.qq.com";

	/** 最近一次从微信获取的用户信息，供本应用的广播接收器核对 */
	public static volatile String receivedUserInfo;
	
	/**
	 * Stores the SDK handle and credentials in static fields shared by every instance; call this
	 * before starting login so confirn can build its URL.
	 */
	public static IWXAPI getApi(IWXAPI api, String APP_ID, String APP_SSECRET){
		BaseWXEntryActivity.api = api;
		BaseWXEntryActivity.APP_ID = APP_ID;
		BaseWXEntryActivity.APP_SECRET = APP_SSECRET;
		return api;
	}
	
	public static IWXAPI getApi(){
		return api;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If getApi was never called, the incoming intent is ignored rather than handled.
		if(api!=null)api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(getIntent(), this);
	}
	@Override
	public void onReq(BaseReq baseReq) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Finishes on every resume; threads already started keep running and still deliver their
		// results.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK starts the token exchange; denial, cancel and any other code just show a
		// toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, R.string.failed, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, R.string.cancel, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if(api!=null){
				confirn(resp);
			}
			Toast.makeText(this, R.string.success, Toast.LENGTH_LONG).show();
			break;
		default:Toast.makeText(this, R.string.failed, Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}
	
	public void confirn(BaseResp resp){
		// The cast assumes every successful response is a SendAuth response.
		SendAuth.Resp re = (SendAuth.Resp)resp;
    	// Example: with code "abc", the URL ends in "&code=abc&grant_type=authorization_code".
    	String url = WXApi + "/sns/oauth2/access_token?appid="+APP_ID+"&secret="+APP_SECRET+"&code="+re.code+"&grant_type=authorization_code";
    	
    	final HttpGet httpGet = new HttpGet(url);
    			new Thread() {
    				@Override
    				public void run() {
    					try {
    						HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
    						result = EntityUtils.toString(httpResponse.getEntity());
    						Message msg=new Message();
    						msg.obj=result;
    						handler.sendMessage(msg);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    			}.start();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there. If "openid" or
	 * "access_token" is missing, a JSONException is caught and printed, and no profile request is
	 * made.
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result=(String) msg.obj;
			try {
				JSONObject urlUser=new JSONObject(result);
				String openId=urlUser.getString("openid");
				String accessToken=urlUser.getString("access_token");
				String userUrl=WXApi + "/sns/userinfo?access_token="+accessToken+"&openid="+openId;
				UserInfo(userUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	
	private void UserInfo(final String userUrl){
		new Thread() {
			@Override
			public void run() {
				HttpGet get = new HttpGet(userUrl);
				try {
					HttpResponse resp = new DefaultHttpClient().execute(get);
					String userInfo = EntityUtils.toString(resp.getEntity(), "UTF-8");
					// Set before the broadcast so a receiver can compare the "userInfo" extra with
					// this field.
					receivedUserInfo = userInfo;
					Intent intent=new Intent();
					intent.setAction("cn.abel.action.broadcast");
					// setPackage limits delivery to receivers in this app.
					intent.setPackage(getPackageName());
					intent.putExtra("userInfo", userInfo);
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}
