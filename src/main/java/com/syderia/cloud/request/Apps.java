/*
 * Builds and sends the app-level cloud requests: about, FAQ, update check, feedback, and
 * push-device bind and unbind. Each method gets the HTTP client from HttpManager and starts from
 * the base request parameters for the app context. It copies its own arguments into both the
 * request parameters and the static TreeMap HttpManager.sign, turns that map into a signature with
 * getSignString, and adds it as the sign parameter. The request then runs asynchronously, and its
 * outcome reaches only the handler passed in.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HttpManager;
import com.syderia.cloud.push.inPushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

/**
 * 应用相关的云端接口
 */
public class Apps {

	
	/**
	  * 获取关于信息
	  * @param callBackHttpResponse
	 */
	
	public static void about(AsyncHttpResponseHandler callBackHttpResponse){
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		// The local variable is the same map object as HttpManager.sign, not a copy, so every put
		// made through it changes the shared map.
		TreeMap<String, String> sign=HttpManager.sign;
		// No arguments are added to the map first, so the signature covers only what the map holds
		// at this moment.
		String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		// get returns at once; the response or failure arrives later at callBackHttpResponse.
		client.get(HttpManager.CloudApi+"/app/about", params, callBackHttpResponse);
	}
	
	
	/**
	  * 获取帮助
	  * @param callBackHttpResponse
	 */
	
	public static void getFaq(AsyncHttpResponseHandler callBackHttpResponse){
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign=HttpManager.sign;
		String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		client.get(HttpManager.CloudApi+"/app/faq", params, callBackHttpResponse);
	}
	
	
	/**
	  * 检查更新
	  * @param user_id
	  * @param version_code
	  * @param channelname
	  * @param callBackHttpResponse
	 */
	
	public static void updateVersion(String user_id,String version_code,String channelname,AsyncHttpResponseHandler callBackHttpResponse){
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign=HttpManager.sign;
		params.put("user_id", user_id);
		params.put("version_code", version_code);
		// The channelname argument is sent under the key channel, the same key used in the sign
		// map below, so the signed value matches the sent one.
		params.put("channel", channelname);
		sign.put("user_id",user_id);
		sign.put("version_code", version_code);
		sign.put("channel", channelname);
    	// Signing must come after the three puts above, or the signature would not cover user_id,
    	// version_code and channel.
    	String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		client.get(HttpManager.CloudApi+"/app/version", params, callBackHttpResponse);
	}
	
	/**
	 * 意见反馈
	 * @param user_id
	 * @param content
	 * @param develop_id
	 * @param contact
	 * @param callBackHttpResponse
	 */
	
	public static void feedBack(String user_id,String content,String develop_id,String contact,AsyncHttpResponseHandler callBackHttpResponse){
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign=HttpManager.sign;
		params.put("content", content);
		params.put("user_id", user_id);
		params.put("develop_id", develop_id);
		params.put("contact", contact);
		
		// Every field sent is also put into the sign map under the identical key; a field added to
		// params alone would travel unsigned.
		sign.put("content",content);
		sign.put("user_id", user_id);
		sign.put("develop_id", develop_id);
		sign.put("contact", contact);
		
    	String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		// Feedback is sent as POST, unlike the GET lookups above.
		client.post(HttpManager.CloudApi+"/app/feedback", params, callBackHttpResponse);
	}
	
	/**
	 * 绑定推送设备
	 * @param user_id
	 * @param callBackHttpResponse
	 */
	
	public static void PushBind(String user_id,AsyncHttpResponseHandler callBackHttpResponse){
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign=HttpManager.sign;
		params.put("user_id", user_id);
		// The device token comes from inPushManager rather than from the caller, and it is read
		// once for params and again for the sign map.
		params.put("device_token", inPushManager.getToken());
		
		sign.put("user_id",user_id);
		sign.put("device_token", inPushManager.getToken());
		
    	String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		client.post(HttpManager.CloudApi+"/app/push/bind", params, callBackHttpResponse);
	}
	
	
	/**
	 * 解绑推送设备
	 * @param user_id
	 * @param callBackHttpResponse
	 */
	
	public static void PushUnbind(String user_id,AsyncHttpResponseHandler callBackHttpResponse){
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign=HttpManager.sign;
		params.put("user_id", user_id);
		params.put("device_token", inPushManager.getToken());
		
		sign.put("user_id",user_id);
		sign.put("device_token", inPushManager.getToken());
		
    	String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		// Builds the same signed body as PushBind and differs only in the endpoint path.
		client.post(HttpManager.CloudApi+"/app/push/unbind", params, callBackHttpResponse);
	}
}
