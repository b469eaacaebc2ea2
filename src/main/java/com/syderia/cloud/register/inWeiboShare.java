/*
 * Shares text and an image to Weibo through the Weibo share SDK, with all state held in static
 * fields. getInstance or setWeiBoContent creates and registers the IWeiboShareAPI. setWeiBoContent
 * also stores the bitmap, text and secret, then starts a background thread that builds authInfo
 * and multRequest. ShareToSina joins that thread before calling sendRequest, so the request built
 * by the latest setWeiBoContent is normally ready when it is sent. Responses coming back in an
 * Intent are passed to the SDK through handleWeiboResponse.
 */
package com.syderia.cloud.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * @Description: 实现新浪微博分享
 * */ 
public class inWeiboShare 
{
	private static Bitmap  bitmap;
	/**
	 * RILEVANTE holds the value passed as App_Secret and becomes the third AuthInfo argument.
	 */
	private static String text,APP_ID,RILEVANTE;
	private static Context context;
	
	/**
	 * 官方SDK接口
	 * */
	private static IWeiboShareAPI  mWeiboShareAPI = null ;  
	private static SendMultiMessageToWeiboRequest multRequest;
	/**
	 * Volatile so that ShareToSina, running on another thread, sees the newest thread reference.
	 */
	private static volatile Thread buildThread;
	
	/**
	 * 微博授权接口
	 * */
	private static AuthInfo authInfo;
	// SSO 授权回调
	static WeiboAuthListener weiboauthlistener = new WeiboAuthListener() 
	{
		@Override
		public void onComplete(Bundle values) 
		{
		}
		
		@Override
		public void onWeiboException(WeiboException e)
		{
			Log.e("WeiboException", "" + e);
		}
		
		@Override
		public void onCancel() 
		{
			
		}
	};

	
	public static void getInstance(String app_id, Context context) 
	{
		APP_ID=app_id;
		inWeiboShare.context=context;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_ID);
		mWeiboShareAPI.registerApp();
	}
	
	
	/**
	 * 利用weibo openapi 接口
	 * @param context 上下文
	 * @param app_id 微博 APP KEY
	 * @param App_Secret 授权回调信息
	 * @param bitmap 分享的图片
	 * @param text 分享的文字
	 * */
	public static void setWeiBoContent(Context context,String app_id,String App_Secret,Bitmap bitmap,String text) 
	{
		// These checks only log; null or empty values are still stored, and reqMsg then leaves
		// that part of the message unset.
		if(bitmap == null)
		{
			Log.e("WeiBoSharInWatch", "ImageView net null");
		}
		inWeiboShare.bitmap = bitmap;
		
		if(text == null || text.isEmpty())
		{
			Log.e("WeiBoSharInWatch", "TextView net null");
		}
		inWeiboShare.text = text;
		
		if(App_Secret == null)
		{
			Log.e("WeiBoSharInWatch", "RILEVANTE net null");
		}
		inWeiboShare.RILEVANTE = App_Secret;
		
		// The API, context and APP_ID are set only when no API exists yet. A later call with a
		// different app_id or context keeps the first ones, and the later Activity cast uses that
		// first context.
		if(mWeiboShareAPI == null)
		{
			inWeiboShare.context = context;
			inWeiboShare.APP_ID = app_id;
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, app_id);
			mWeiboShareAPI.registerApp();
		}
		// The message is built on a background thread. ShareToSina waits for this thread to
		// finish before it sends multRequest.
		buildThread = new Thread() 
		{
			public void run() 
			{
				sendMultiMessage();
			};
		};
		buildThread.start();
	}
	
	private static void sendMultiMessage() 
	{
        // 1. 初始化微博的分享消息 
		// 用户可以分享图文、音乐、视频、网页中的一种，同时也可以分享多媒体内容（文本+图片） 
		// 用户分享的文本内容 
        initDate();  
	}

	public static void initDate()  
	{  
		// Rebuilt on each build from the current context, APP_ID, RILEVANTE and SCOPE.
		authInfo = new 	AuthInfo(context,APP_ID,RILEVANTE,SCOPE);
		reqMsg(bitmap );  
	}  
	/**
	 * Comma-separated permission names sent with the authorization info.
	 */
	public static final String SCOPE =  
				"email,direct_messages_read,direct_messages_write,"  
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"  
					+ "follow_app_official_microblog," + "invitation_write";  
	
	/**
	 * Takes the bitmap as a parameter but reads the text from the static field. Both objects are
	 * always attached, even when empty.
	 */
	public static void reqMsg(Bitmap bitmap)
	{
		// 用WeiboMultiMessage 对象来封装需要分享的内容 
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();  
        // 初始化 ImageObject 对象。注意，一个 WeiboMessage 中只能设置一个多媒体资源对象。
        ImageObject imageObject = new ImageObject();  
        if(bitmap != null)
        {
        	imageObject.setImageObject(bitmap);  
        }
        // 初始化 TextObject 对象
    	TextObject textObject = new TextObject();  
    	if(text != null && !text.isEmpty())
    	{
    		textObject.text = text;
    	}
    	weiboMessage.textObject = textObject;  
    	weiboMessage.imageObject = imageObject;  
        // 2. 初始化从第三方到微博的消息请求   
    	// com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest
    	multRequest = new SendMultiMessageToWeiboRequest();  
    	// 用transcation 唯一标识一个请求  
    	multRequest.transaction = String.valueOf(System.currentTimeMillis());  
    	multRequest.multiMessage = weiboMessage;  
	}
    
    public static void ShareToSina()  
	{   
    	// Copying to a local makes sure the thread that is null-checked is the same one that is
    	// joined.
    	Thread t = buildThread;
    	if (t != null)
    	{
    		try
    		{
    			t.join();
    		}
    		catch (InterruptedException e)
    		{
    			// Restores the interrupt flag. The send then goes ahead without waiting, using
    			// whatever multRequest holds at that moment, which may be null or a previous
    			// request.
    			Thread.currentThread().interrupt();
    		}
    	}
    	// 3.发送请求消息到微博，唤起微博分享界面
    	if (mWeiboShareAPI != null) 
    	{  
    		// context must be an Activity. The listener passed here ignores every outcome.
    		mWeiboShareAPI.sendRequest((Activity) context, multRequest, authInfo,APP_ID, 
    			new WeiboAuthListener() 
    			{
    				@Override  
    				public void onWeiboException( WeiboException arg0 ) 
    				{ 
    					
    				}  
    				@Override  
    				public void onComplete( Bundle bundle )
    				{  
    					
    				}  
    				@Override  
    				public void onCancel()
    				{  
    					
    				}  
    			}); 
    	} 
	}
    
    
    public static void handleWeiboResponse(Intent intent,IWeiboHandler.Response reponse)
    {
    	// Throws NullPointerException unless getInstance or setWeiBoContent has created
    	// mWeiboShareAPI.
    	mWeiboShareAPI.handleWeiboResponse(intent, reponse);
    }
    
    
    
	/**
	 * Marker interface; an Activity implementing it can be passed as the response target to
	 * handleWeiboResponse.
	 */
	public interface InWeiboHandler extends IWeiboHandler.Response 
	{
	}
}
