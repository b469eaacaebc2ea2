package com.syderia.cloud.net;

/**
 * App相关
 * 
 */
public class AppsUrl {
	/***SDK注册 POST**/
	public static final String AppRegister = "/app/register";
	
	/***获取app配置信息GET**/
	public static final String AppInfo = "/app/info";
	
	/***获取最新APP版本信息 getAppVersion**/
	public static final String AppVersion = "/app/version";
	
	/***获取关于（协议等）**/
	public static final String AppAbout = "/app/about";
	
	/***提交建议与反馈**/
	public static final String AppFeedback = "/app/feedback";
	
	/***查询App对应的常见问题相关信息**/
	public static final String AppFaq = "/app/faq";
	
	/***提交崩溃日志**/
	public static final String UpLoadLog = "/app/crushlog";
	
	/***注册第三方推送**/
	public static final String PushBind = "/app/push/bind";
	
	/***解绑第三方推送**/
	public static final String PushUnbind = "/app/push/unbind";

}
