package com.syderia.cloud.net;

/**passport一级目录的读取**/
public class PassportUrl {
	
	/***手机号注册**/
	public static final String MobileRegist = "/passport/register/mobile";
	
	/***邮箱注册**/
	public static final String MailRegist = "/passport/register/email";
	
	/***登录**/
	public static final String Login = "/passport/login";
	
	/***用户是否存在**/
	public static final String UserExist = "/passport/exist";
	
	/***第三方登录获取验证后令牌**/
	public static final String ThirdLogin = "/passport/login/oauth";
	/***验证第三方用户是否是第一次登陆**/
	public static final String CheckThirdLogin = "/passport/exist/thirdlogin";
	
	/***用户第三方绑定**/
	public static final String ThirdBind = "/passport/oauth/bind";
	
	/***用户第三方解绑定**/
	public static final String ThirdUnbind = "/passport/oauth/unbind";
	
	/***获取用户第三方绑定列表**/
	public static final String ThirdBindList = "/passport/oauth/bindlist";
	
	/***验证码是否有效**/
	public static final String Checkcodeexist = "/passport/checkcodeexist";
	
	/***获取验证码（手机）**/
	public static final String Checkcode = "/passport/checkcode";
	
	/***获取验证码（邮箱）**/
	public static final String MailCheckcode = "/passport/email/checkcode";
	
	/***手机添加**/
	public static final String AddMobile = "/passport/mobile";
	
	/***邮箱添加**/
	public static final String AddMail = "/passport/email";
	
	/***手机修改**/
	public static final String ChangeMobile = "/passport/mobile/change";
	
	/***邮箱修改**/
	public static final String ChangeMail = "/passport/email/change";
	
	/***修改密码**/
	public static final String ModifyPassword = "/passport/password";
	
	/***重置密码**/
	public static final String ResetPassword = "/passport/password/reset";
	
	/***发送邮件（邮箱）**/
	public static final String EmailPassword = "/passport/emailpassword";
	/***发送邮件（手机）**/
	public static final String MobilePassword = "/passport/mobilepassword";

	/***查询用户荣誉列表**/
	public static final String Honor = "/passport/insignias";
	
	/***读取用户统计信息**/
	public static final String UserStatisticsData = "/passport/social/userstat";

	/**赞**/
	public static final String UserRankParise = "/passport/social/praise";
	
	/***读取用户统计排名**/
	public static final String UserRankData = "/passport/social/ranklist";
	
	/**运动分**/
	public static final String UserScoreCreate = "/passport/score/create";
    
	/**设备上发的app列表**/
	public static final String DevicesApps="/devices/apps";
	/**校验App SDK Token是否与用户Cloud Token
	匹配并返回两者是否一致、或不一致时正确的App
	SDK Token**/
	public static final String PassportApps="/passport/apps";
}
