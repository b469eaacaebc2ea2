/*
 * Runs Weibo SSO authorization, then fetches the user's profile and either calls Passport.login or
 * reports a bind result. Login and Bind set the static LOGIN flag and their callback;
 * getWeiBoRegister stores the key, redirect value and context, and onCreates starts
 * SsoHandler.authorize. The hosting Activity's result must reach authorizeCallBack so the SSO
 * handler can finish. With the default AuthListener, the result bundle goes to token, which parses
 * the access token and calls UsersAPI.show. MyRequestListener then fetches users/show.json on a
 * worker thread, and InterView parses the profile. All state is static, so overlapping flows
 * overwrite each other's flag and callbacks.
 */
package com.syderia.cloud.register;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.syderia.cloud.R;
import com.syderia.cloud.request.Passport;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class inWeiboLogin extends Activity
{
	private static AuthInfo mAuthInfo;

	/**
	 * Replaced twice per flow: onCreates loads the stored token, and token() later sets the parsed
	 * one. getUserInfo and InterView read whichever is current.
	 */
	private static Oauth2AccessToken mAccessToken;
	private static SsoHandler mSsoHandler;
	
	private static String APPKEY;
	private static String IMPOWER;
	private static Context context;
	
	/**
	 * ThirdUid   第三方返回的用户ID
	 * ThirdName  第三方返回的用户名
	 * ThirdPicture  第三方返回的用户图像URL
	 * ThirdSex  第三方返回的用户性别
	 * */
	public static String ThirdUid,ThirdName,ThirdPicture,ThirdSex;
	
	/**
	 * InterView uses this flag to choose between Passport.login and the bind callback.
	 */
	private static boolean LOGIN;
	private static JsonHttpResponseHandler jsonHttpResponseHandler;
	private static inThirdBindRespones thirdBindRespones;
	private static InLoginWeiboListener inloginweibolistener;
	/** Address of the Weibo open API (users/show); a run points it at this machine. */
	public static String WeiboApi = "https://api.weibo.com/2/";
	/**
	 * 利用weibo openapi 接口
	 * @param (context, appkey, inpower)
	 * 进行微博授权登录
	 * @category static*/
	public synchronized static void Login(Context context, String appkey, String inpower,JsonHttpResponseHandler jsonHttpResponseHandler,InLoginWeiboListener inloginweibolistener)
	{
		// Nothing ever clears inloginweibolistener. A custom listener set here therefore keeps
		// replacing AuthListener in later Login or Bind calls.
		LOGIN=true;
		inWeiboLogin.jsonHttpResponseHandler=jsonHttpResponseHandler;
		inWeiboLogin.inloginweibolistener=inloginweibolistener;
		getWeiBoRegister(context, appkey, inpower);
	}
	
	/**
	 * 利用weibo openapi 接口
	 * @param (context, appkey, inpower)
	 * 进行微博授权登录
	 * @category static*/
	public synchronized static void Login(Context context, String appkey, String inpower,JsonHttpResponseHandler jsonHttpResponseHandler)
	{
		// This overload leaves any listener stored by an earlier call in place.
		LOGIN=true;

		inWeiboLogin.jsonHttpResponseHandler=jsonHttpResponseHandler;
		getWeiBoRegister(context, appkey, inpower);
	}

	
	/**
	 * 利用weibo openapi 接口
	 * @param (context, appkey, inpower)
	 * 进行微博账号绑定
	 * @category static*/
	public synchronized static void Bind(Context context, String appkey, String inpower,inThirdBindRespones thirdbindrespones)
	{
		// The login handler stays stored, but InterView ignores it while LOGIN is false.
		LOGIN=false;
		thirdBindRespones = thirdbindrespones;
		getWeiBoRegister(context, appkey, inpower);
	}
	
	/**
	 * 利用weibo openapi 接口
	 * @param (context, appkey, inpower)
	 * 发起微博授权
	 * @category static*/
	public synchronized static void getWeiBoRegister(Context context, String appkey, String inpower)
	{   
		IMPOWER = inpower;
		APPKEY = appkey;
	    inWeiboLogin.context = context;
	    // onCreates casts context to Activity, so passing a non-Activity context throws
	    // ClassCastException.
	    onCreates();
	}
	
	/**
	 * 利用weibo openapi 接口
	 * @param (context, appkey, inpower)
	 * 注册微博分享接口, contet 不为空时处理分享回调
	 * */
    public static void  WeiboShareSDK(Context contet,String APP_KEY,Intent intent)
    {  
        // When contet is non-null, it must also implement IWeiboHandler.Response, or the cast
        // throws ClassCastException.
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(contet, APP_KEY);  
        mWeiboShareAPI.registerApp();  
	    if(contet != null)
	    {
	    	mWeiboShareAPI.handleWeiboResponse(intent, (IWeiboHandler.Response) contet);  
	    }
    }
	
    
    /**
     * Called from a worker thread, so callbacks made here are not on the UI thread. The uid comes
     * from the stored token, not from the JSON. A missing field throws JSONException: a bind
     * reports onFailure, and a login hands the failure to its handler on the handler's thread.
     */
    static void InterView(String requet)
	{
        try 
        {
	        JSONObject jsonObject = new JSONObject(requet);  
            ThirdUid=mAccessToken.getUid();//得到uid
        	ThirdName=jsonObject.getString("name");
        	ThirdPicture=jsonObject.getString("profile_image_url");       	
        	ThirdSex = jsonObject.getString("gender");    
        	
        	if (LOGIN) 
        	{			
				Passport.login(ThirdUid, 2, ThirdName,jsonHttpResponseHandler);
        	}
        	else
        	{
        		thirdBindRespones.onSuccess();
        	}
		} 
        catch (JSONException e)
        {
        	e.printStackTrace();
        	if(!LOGIN)
        	{
        		thirdBindRespones.onFailure();
        	}
        	else
        	{
        		jsonHttpResponseHandler.sendFailureMessage(0, null, null, e);
        	}
		}
	}
    
	public synchronized static void onCreates()
    {
		// The scope argument is empty here, unlike the scope list used by inWeiboShare.
		mAuthInfo = new AuthInfo(context,APPKEY,IMPOWER,"");
		mSsoHandler = new SsoHandler((Activity)context, mAuthInfo);
		
		if (inloginweibolistener!=null)
		{
			// A custom listener receives the raw bundle. The token, UsersAPI and InterView chain
			// runs only if that listener calls token itself.
			mSsoHandler.authorize(inloginweibolistener);
		}
		else
		{
			// SSO 授权, 仅客户端
			mSsoHandler.authorize(new AuthListener());
		}
		
		
		// 1. 从SharedPreferences读取token信息
		mAccessToken = readAccessToken(context);
    }
	
	public static void authorizeCallBack(int requestCode, int resultCode,
			Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

     public static void getUserInfo(){
		try{
			// The URL is built on the calling thread, so it holds the token current at call time.
			// The request itself runs on a new thread because Android rejects network calls on the
			// main thread.
			final HttpGet request = new HttpGet(WeiboApi+"users/show.json"+"?access_token="+mAccessToken.getToken()+"&uid="+mAccessToken.getUid());
			Thread thread = new Thread() {
				public void run() {
					try{
						HttpResponse httpResponse = new DefaultHttpClient().execute(request);
						String retSrc = EntityUtils.toString(httpResponse.getEntity());
						
						InterView(retSrc);
				}
				catch(Exception e){
				   e.printStackTrace();
				}		
		      }
			 };
			 thread.start();
			}catch(Exception e){
				 e.printStackTrace();
			}
	}
	
	 public static void token(Bundle values){
		 // mAccessToken is replaced even when the session is invalid. In that case no request is
		 // made and no callback fires.
		 mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			UsersAPI mUsersAPI = new UsersAPI(context,APPKEY, accessToken);
			
			mUsersAPI.show(mAccessToken.getUid(), new MyRequestListener());
	        
		}
	}
	 
	 public static void token(Bundle values,MyRequestListener mListener){
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
					UsersAPI mUsersAPI = new UsersAPI(context,APPKEY, accessToken);
				    // A null listener falls back to a new MyRequestListener, the same behavior as
				    // the single-argument token.
				    MyRequestListener requestListener = null;
					if(mListener == null)
					{
						requestListener = new MyRequestListener();
					}else
					{	
						requestListener = mListener;
					}
					mUsersAPI.show(mAccessToken.getUid(), requestListener);
			        
				}
			}
	

    private static final String KEY_UID         = "uid";            
    private static final String KEY_ACCESS_TOKEN= "access_token";   
    private static final String KEY_EXPIRES_IN  = "expires_in";      

    /**
     * The preference file and keys that readAccessToken reads; nothing in this class writes them.
     */
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";  
	/**
	 * Returns null only for a null context. Missing keys give an empty uid and token and an expiry
	 * of 0.
	 */
	public static Oauth2AccessToken readAccessToken(Context context)
    {
        if (null == context)
        {
            return null;
        }

        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));      
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));       
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
	
	
	
    public static class MyRequestListener implements RequestListener 
    {
        @Override
        public void onComplete(String response) 
        {
        		// The UsersAPI response is only logged. The profile is fetched again over HTTP and
        		// parsed by InterView.
        		Log.i("onComplete", ""+response);
        		
        		try{
        			final HttpGet request = new HttpGet(WeiboApi+"users/show.json"+"?access_token="+mAccessToken.getToken()+"&uid="+mAccessToken.getUid());
        			Thread thread = new Thread() {
        				public void run() {
        					try{
        						HttpResponse httpResponse = new DefaultHttpClient().execute(request);
        						String retSrc = EntityUtils.toString(httpResponse.getEntity());
        						InterView(retSrc);
        				}
        				catch(Exception e){
        				   e.printStackTrace();
        				}		
        		      }
        			 };
        			 thread.start();
        			}catch(Exception e){
        				 e.printStackTrace();
        			}
        }

        @Override
        public void onWeiboException(WeiboException e) 
        {
        	Log.i("onWeiboException", ""+e);
        	// A failed UsersAPI call falls back to the same direct HTTP fetch, so InterView can
        	// still run.
        	getUserInfo();
        }
    }
	
	 
	 /** 微博授权结果的默认监听器 */
	 static class AuthListener implements WeiboAuthListener 
	 {
	     @Override
	     public void onComplete(Bundle values) 
	     {
             // Runs the default chain: token, then UsersAPI.show with a new MyRequestListener.
             token(values);
	     }
	     
	     @Override
	     public void onCancel() 
	     {
	         // Uses the context from the most recent getWeiBoRegister call.
	         Toast.makeText(context, 
	                    R.string.cancel, Toast.LENGTH_LONG).show();
	         
	     }
	     
	     @Override
	     public void onWeiboException(WeiboException e) 
	     {
	         Toast.makeText(context, 
	                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	         
	     }
	     
	 }

	/**
	 * Passing an implementation of this interface to Login makes onCreates use it in place of
	 * AuthListener.
	 */
	public interface InLoginWeiboListener extends WeiboAuthListener
	{
		
	}
}
