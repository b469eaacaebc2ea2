/*
 * Relative endpoint paths for the user profile, avatar, app settings, notifications and
 * notification settings. Each is a static final String set from a literal, so it is a compile-time
 * constant copied into calling classes; changing a path means recompiling those callers too.
 */
package com.syderia.cloud.net;

public class UserinfoUrl {

	/***创建用户信息**/
	public static final String CreateUserinfo = "/userinfo/create";
	
	/***获取用户信息**/
	public static final String GetUserinfo = "/userinfo/info";
	
	/***更新用户信息**/
	public static final String UpdateUserinfo = "/userinfo/update";
	
	/***删除用户头像**/
	public static final String UserinfoAvatar = "/userinfo/avatar";
	
	/***获取用户App设置**/
	public static final String Usersetting = "/userinfo/appsetting/get";
	
	/***创建或更新设备自动同步条件**/
	public static final String CreateUsersetting = "/userinfo/appsetting";

	/***查询用户通知列表**/
	public static final String NotifyList = "/userinfo/notify/list";
	
	/***查询用户通知数量**/
	public static final String CountNotify = "/userinfo/notify/count";
	
	/***赞统计信息**/
	public static final String CountPariseList = "/userinfo/notify/praisedetail";
	
	/***删除当前用户的通知信息**/
	public static final String DeleteNotify = "/userinfo/notify/delete";

	/***获取用户通知设置**/
	public static final String NotifySetting = "/userinfo/notifysetting/get";
	
	/***上传用户通知设置**/
	public static final String UploadUserset = "/userinfo/notifysetting";

}
