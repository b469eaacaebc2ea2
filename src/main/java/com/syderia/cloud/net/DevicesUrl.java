package com.syderia.cloud.net;

/**设备相关**/
public class DevicesUrl {
	/***获取固件版本**/
	public static final String FirmwareVersion = "/devices/version";
	
	/***获取绑定的设备列表**/
	public static final String BindList = "/devices/bindlist";
	
	/***绑定设备**/
	public static final String BindDevice = "/devices/bind";	
	
	/***解除绑定**/
	public static final String UnbindDevice = "/devices/unbind";	
	
	/***自动绑定检测**/
	public static final String AutoBind = "/devices/autoconnection";

	/***获取微信设备**/
	public static final String WechatTicket = "/devices/wechat/ticket";
}
