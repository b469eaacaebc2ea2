/*
 * Builds and sends signed HTTP requests to a cloud service for user profiles, app settings,
 * notifications and crash logs. Every method follows one pattern. It starts from the base
 * parameters HttpManager creates for the app context and adds its own fields. It writes the string
 * values it chooses into the TreeMap held in HttpManager.sign, turns that map into a signature
 * with HttpManager.getSignString, and attaches the result as "sign". It then hands the request to
 * the AsyncHttpClient from HttpManager. Calls return at once, and results reach the caller only
 * through the given response handler.
 */
package com.syderia.cloud.request;

import android.os.Build;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.TreeMap;

public class UserInfo {

	/**
	 * Endpoint used by the single-field update methods (gender, weight, height, birthday, user
	 * name); the multi-field methods build their URLs inline instead.
	 */
	private static String url = HttpManager.CloudApi +"/userinfo/update";
	/**
	 * 上传账户信息
	 * @param nick: 以 user_id 为键上传的数据流
	 * @param avatar: 用户昵称
	 * @param deviceId: 用户ID
	 * @param gender: 用户性别
	 * @param weight: 体重
	 * @param height: 身高
	 * @param birthday: 生日
	 * @param responseHandler: 回调函数
	 */
	public static void uploadUserInfo(InputStream nick,String avatar,String deviceId,String gender,String weight, String height,String birthday,AsyncHttpResponseHandler responseHandler){
		// The request is only queued on the client, so this method returns before any response and
		// the handler is called later.
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams paras = HttpManager.createBaseRequestParams(inWatch.getContext());
		paras.put("user_id",deviceId);
		paras.put("user_name",avatar);
		paras.put("user_id",nick);
		paras.put("gender",gender);
		paras.put("weight",weight);
		paras.put("height",height);
		paras.put("birthday",birthday);
		// Values go into the TreeMap referenced by HttpManager.sign, not into a new map, so every
		// method in this class writes into that same object; because a TreeMap keeps its keys
		// sorted, the insertion order below does not change the map's key order.
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",deviceId);
		sign.put("user_name",avatar);
		sign.put("gender",gender);
		sign.put("weight",weight);
		sign.put("height",height);
		sign.put("birthday",birthday);
		// The signature is computed only after all signed fields are in the map; "sign" is then
		// added to params but never to the map, so the signature does not cover itself.
		String signature = HttpManager.getSignString(sign);
		paras.put("sign",signature);
		// Posts to the create endpoint, while updateUserInfo and the url field use the update
		// path.
		String apiUrl = HttpManager.CloudApi + "/userinfo/create";
		mClient.post(apiUrl, paras, responseHandler);
	}
	
	/**
	 * 上传账户信息
	 * @param nick: 用户昵称
	 * @param avatar: 用户头像
	 * @param deviceId: 用户ID
	 * @param gender: 用户性别
	 * @param weight: 体重
	 * @param height: 身高
	 * @param birthday: 生日
	 * @param responseHandler: 回调函数
	 */
	public static void uploadUserInfo(String nick,String avatar,String deviceId,String gender,String weight, String height,String birthday,AsyncHttpResponseHandler responseHandler){
		// This overload sends the nickname as "user_name" and the avatar as a plain "avatar"
		// string, and both are also signed.
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams paras = HttpManager.createBaseRequestParams(inWatch.getContext());
		paras.put("user_id",deviceId);
		paras.put("user_name",nick);
		paras.put("avatar",avatar);
		paras.put("gender",gender);
		paras.put("weight",weight);
		paras.put("height",height);
		paras.put("birthday",birthday);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",deviceId);
		sign.put("user_name",nick);
		sign.put("avatar",avatar);
		sign.put("gender",gender);
		sign.put("weight",weight);
		sign.put("height",height);
		sign.put("birthday",birthday);
		String signature = HttpManager.getSignString(sign);
		paras.put("sign",signature);
		// Uses the same create endpoint as the stream overload; the two overloads differ in how
		// nickname and avatar are carried.
		String apiUrl = HttpManager.CloudApi + "/userinfo/create";
		mClient.post(apiUrl, paras, responseHandler);
	}
	
	/**
	 * 用户信息更新
	 * @param nick: 用户昵称
	 * @param deviceId: 用户ID
	 * @param gender: 用户性别
	 * @param weight: 体重
	 * @param height: 身高
	 * @param birthday: 生日
	 * @param responseHandler: 回调函数
	 */
	public static void updateUserInfo(String nick,String deviceId,String gender,String weight,String height,String birthday,AsyncHttpResponseHandler responseHandler){
		// Sends the same fields as the String upload except avatar, and posts to the update path
		// written inline rather than through the url field.
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams paras = HttpManager.createBaseRequestParams(inWatch.getContext());
		paras.put("user_id",deviceId);
		paras.put("user_name",nick);
		paras.put("gender",gender);
		paras.put("weight",weight);
		paras.put("height",height);
		paras.put("birthday",birthday);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",deviceId);
		sign.put("user_name",nick);
		sign.put("gender",gender);
		sign.put("weight",weight);
		sign.put("height",height);
		sign.put("birthday",birthday);
		String signature = HttpManager.getSignString(sign);
		paras.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/update";
		mClient.post(apiUrl, paras, responseHandler);
	}
	
	/**
	 * 获取账户信息
	 * @param userId: 用户ID
	 * @param responseHandler: 回调函数
	 */
	public static void getUserInfo(String userId, AsyncHttpResponseHandler responseHandler){
		// The only field added and signed here is the user id, and it goes out as a GET, so the
		// base parameters, user_id and sign are appended to the URL as a query string.
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("user_id",userId);		
		
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",userId);	
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/info";
		mClient.get(apiUrl, params, responseHandler);
	}
	
	/**
	 * 上传账户头像
	 * @param avatar: 用户头像的inputstream
	 * @param deviceId: 用户ID
	 * @param responseHandler: 回调函数
	 */
	public static void uploadUserHead(InputStream avatar,String deviceId,AsyncHttpResponseHandler responseHandler){
		// The sign map holds only Strings, so the avatar stream goes into params but not into the
		// signature; only the id is signed here.
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams paras = HttpManager.createBaseRequestParams(inWatch.getContext());
		paras.put("user_id",deviceId);
		paras.put("user_id",avatar);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",deviceId);
		String signature = HttpManager.getSignString(sign);
		paras.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/avatar";
		mClient.post(apiUrl, paras, responseHandler);
	}

	/**
	 * 更信性别
	 * @param deviceId
	 * @param gender
	 * @param responseHandler
	 */
	public static void updateGender(String deviceId,String gender, AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		// getParams runs before post, so the sign map is filled and the signature computed before
		// the request is queued; the handler is passed to both calls.
		mClient.post(url, getParams("gender", deviceId,gender,responseHandler),responseHandler);
	}
	
	/**
	 * 更改体重
	 * @param deviceId
	 * @param weight
	 * @param responseHandler
	 */
	public static void updateWeight(String deviceId,String weight, AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		// Same single-field flow as updateGender, with the value sent and signed under "weight".
		mClient.post(url, getParams("weight", deviceId, weight, responseHandler),responseHandler);
	}
	
	
	public static void updateHeight(String deviceId,String height, AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		// Same single-field flow as updateGender, with the value sent and signed under "height".
		mClient.post(url, getParams("height", deviceId, height, responseHandler),responseHandler);
	}
	
	
	public static void updateAge(String deviceId,String age, AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		// The value named age is sent and signed under the "birthday" key; whatever string is
		// passed is forwarded unchanged, with no conversion from an age.
		mClient.post(url, getParams("birthday", deviceId, age, responseHandler), responseHandler);
	}
	
	
	public static void updateNickName(String deviceId,String nick, AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		// The nickname goes under "user_name", the same key the multi-field methods use for it.
		mClient.post(url, getParams("user_name", deviceId, nick, responseHandler),responseHandler);
	}
	
	/**
	 * Builds a signed parameter set for one profile field: key names the field and subKey is its
	 * value, and both go into params and into the sign map alongside user_id. For example, key
	 * "weight" with subKey "65" yields params user_id, weight=65 and sign, where the signature is
	 * taken over the map after those two entries are written.
	 */
	public static RequestParams getParams(String key,String deviceId,String subKey, AsyncHttpResponseHandler responseHandler){
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("user_id",deviceId);
		params.put(key, subKey);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",deviceId);
		sign.put(key, subKey);
		String signature = HttpManager.getSignString(sign);
		// Returns params with sign already attached, so callers only have to post it.
		params.put("sign",signature);
		return params;
	}

	//==================================================================================================
	//user setting
	/**
	 * 获取用户定制信息
	 * @param device_id
	 * @param user_id
	 */
	public static void getUserSettings(String device_id,String user_id,JsonHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// device_id is sent under "provider_id"; both ids are signed, and the request is a GET to
		// the appsetting get path.
		params.put("user_id",user_id);
		params.put("provider_id", device_id);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		sign.put("provider_id", device_id);
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/appsetting/get";
		mClient.get(apiUrl, params, responseHandler);
	}
	
	/**
	 * 设置用户定制信息
	 * @param device_id
	 * @param user_id
	 */
	public static void createUserSettings(String device_id,String user_id,String settings,String apk_id,JsonHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// Four fields are sent and signed: apk_id travels as "developer_id", device_id as
		// "provider_id", and the settings string as "setting".
		params.put("user_id",user_id);
		params.put("setting", settings);
		params.put("developer_id", apk_id);
		params.put("provider_id", device_id);
		
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		sign.put("setting", settings);
		sign.put("developer_id", apk_id);
		sign.put("provider_id", device_id);
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/appsetting";
		// Posted to the appsetting path without the /get suffix that getUserSettings reads from.
		mClient.post(apiUrl, params, responseHandler);
	}
	
	/**
	 * 上传配置到服务器
	 * @param settings
	 * @param deviceId
	 * @param responseHandler
	 */
	public static void uploadUserSettings(String settings,String deviceId,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// deviceId is sent as "user_id" and the settings text as "detail"; the request is posted
		// to notifysetting, the same path setNotifySetting uses.
		params.put("user_id",deviceId);
		params.put("detail", settings);
		TreeMap<String, String> sign = HttpManager.sign;
		// These entries are inserted in a different order than in params, but the TreeMap orders
		// the keys itself, so "detail" still comes before "user_id" in the map.
		sign.put("detail", settings);
		sign.put("user_id",deviceId);
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/notifysetting";
		mClient.post(apiUrl, params, responseHandler);
	}
	
	/**
	 * 获取通知列表
	 * @param user_id 用户ID
	 * @param type 通知类型
	 * @param responseHandler
	 */
	public static void getNotifyList(String user_id,int type,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("user_id",user_id);
		// RequestParams takes the int directly, but the sign map holds Strings, so the same value
		// is signed as its decimal text; for example, type 2 is sent as 2 and signed as "2".
		params.put("type", type);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		sign.put("type", type+"");
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/notify/list";
		mClient.get(apiUrl, params, responseHandler);
	}
	
	/**
	 * 删除通知
	 * @param user_id
	 * @param id
	 * @param responseHandler
	 */
	public static void deleteNotify(String user_id,int id,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("user_id",user_id);
		// A single id is sent under the plural key "ids", as an int in params and as its decimal
		// text in the sign map; for example, 17 becomes "17".
		params.put("ids", id);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		sign.put("ids", id+"");
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/notify/delete";
		mClient.post(apiUrl, params, responseHandler);
	}
	
	
	/**
	 * 消息数量统计
	 * @param user_id
	 * @param responseHandler
	 */
	public static void countNotifyNum(String user_id,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// Only user_id is added and signed, and the count is read with a GET.
		params.put("user_id",user_id);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/notify/count";
		mClient.get(apiUrl, params, responseHandler);
	}
	
	/**
	 * 获取点赞列表
	 * @param user_id
	 * @param responseHandler
	 */
	public static void getPraiseList(String user_id,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// Same single-field GET pattern as countNotifyNum, sent to the praisedetail path.
		params.put("user_id",user_id);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/notify/praisedetail";
		mClient.get(apiUrl, params, responseHandler);
	}
	
	/**
	 * 获取推送总开关设置
	 * @param user_id
	 * @param responseHandler
	 */
	public static void getNotifySetting(String user_id,String enabled,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// Although this method reads a setting, it also sends and signs the enabled value
		// alongside user_id as a GET; setNotifySetting sends the same pair by POST to the path
		// without /get.
		params.put("user_id",user_id);
		params.put("enabled", enabled);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		sign.put("enabled", enabled);
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/notifysetting/get";
		mClient.get(apiUrl, params, responseHandler);
	}
	
	/**
	 * 推送总开关设置
	 * @param user_id
	 * @param responseHandler
	 */
	public static void setNotifySetting(String user_id,String enabled,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// Writes the switch value: user_id and enabled are both sent and signed, then posted.
		params.put("user_id",user_id);
		params.put("enabled", enabled);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		sign.put("enabled", enabled);
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/userinfo/notifysetting";
		mClient.post(apiUrl, params, responseHandler);
	}
	
	
	public static void upLoadLog(String user_id,String decription,AsyncHttpResponseHandler responseHandler){
		AsyncHttpClient mClient = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// Sends the description text under "description" together with the device's Android API
		// level, then posts to the crushlog path under /app rather than /userinfo.
		params.put("user_id",user_id);
		params.put("description", decription);
		// Build.VERSION.SDK_INT is the platform API level as an int; params receives the number,
		// and the sign map receives its text, so a level of 30 is signed as "30".
		params.put("sys_version", Build.VERSION.SDK_INT);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("user_id",user_id);
		sign.put("description", decription);
		sign.put("sys_version",Build.VERSION.SDK_INT+"");
		String signature = HttpManager.getSignString(sign);
		params.put("sign",signature);
		String apiUrl = HttpManager.CloudApi + "/app/crushlog";
		mClient.post(apiUrl, params, responseHandler);
	}
}
