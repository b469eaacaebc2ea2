/*
 * Holds app-wide static state for social sharing and login: one service for each, looked up by its
 * own descriptor string, plus the logged-in user's name, photo and login platform.
 */
package com.syderia.app.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;

public class UMSocialServiceUtils {

	public static UMSocialService mShareController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	public static UMSocialService mLoginController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	public static String userName;
	public static String userPhoto;
	
	public static SHARE_MEDIA currentLoingMedia;
	
	/**
	 * Sets a new Sina single sign-on handler on both the share and the login service each time it
	 * is called.
	 */
	public static void initUMSocialService(Context context) {
		mShareController.getConfig().setSsoHandler(new SinaSsoHandler());  
		mLoginController.getConfig().setSsoHandler(new SinaSsoHandler());  
	}

}
