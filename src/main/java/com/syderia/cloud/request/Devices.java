/*
 * Sends signed HTTP requests to the cloud device endpoints and maps serial-number prefixes to
 * fixed device keys. Every request method except getDeviceKey follows the same path. It takes the
 * shared AsyncHttpClient and starts from base params built from the app context. It writes each
 * field into both those params and the shared HttpManager.sign TreeMap, then turns that map into a
 * signature string with getSignString and adds it as "sign". Finally it issues a GET or POST to
 * HttpManager.CloudApi plus a fixed path. getDeviceKey feeds updateBindStatus.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public class Devices {
	
	/**
	 * Signs and sends version and product id as a GET to /devices/version. The raw version goes
	 * into params, but the sign map gets String.valueOf(version), so a null version enters the
	 * signature input as the text "null".
	 */
	public static void checkRomVer(String version,String product_id,
			AsyncHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		// This is the static HttpManager.sign field, not a new map, so every request method here
		// writes into the same instance. As a TreeMap it keeps keys sorted whatever order the puts
		// happen in.
		TreeMap<String, String> sign = HttpManager.sign;
		
		params.put("version_code", version); // 设备本身版本号
		params.put("product_id", product_id);
		

		sign.put("product_id", product_id);
		sign.put("version_code", String.valueOf(version));
		// The signature is taken only after all fields are in the map. "sign" itself goes into
		// params alone, so the digest never covers its own value.
		String encSign = HttpManager.getSignString(sign);
		params.put("sign",encSign);
		// The call returns at once; the response or failure reaches the caller only through the
		// handler's callbacks.
		client.get(
				HttpManager.CloudApi + "/devices/version",
				params,
				aHttpResponseHandler);
	
	}
	
	
	/**
	 * POSTs a bind record to /devices/bind. deviceName fills both bt_name and name. device_key is
	 * derived from the serial before any field is written.
	 */
	public static void updateBindStatus(String iBindUserId,String activeTime,String macAddress,String deviceName,
			String deviceID,String developerId,String providerId,String bindType,
			AsyncHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		// This is null for a serial with no known prefix, and the text "null" for a null serial;
		// that value is what both params and the signature carry.
		String device_key = getDeviceKey(deviceID);
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("sn", deviceID);
		params.put("user_id", iBindUserId);
		params.put("bt_name", deviceName);//设备的蓝牙名称
		params.put("name", deviceName);//设备名称
		params.put("device_type", deviceName);
		params.put("active_time", activeTime);//激活时间
		params.put("provider_id", providerId);
		params.put("developer_id", developerId);
		params.put("mac_address", macAddress);//mac地址
		params.put("device_key", device_key);//厂商设备id
		params.put("device_type", bindType);

		sign.put("sn", deviceID);
		sign.put("user_id", iBindUserId);
		sign.put("bt_name", deviceName);//设备的蓝牙名称
		sign.put("name", deviceName);//设备名称
		sign.put("device_type", deviceName);
		sign.put("active_time", activeTime);//激活时间
		sign.put("provider_id", providerId);
		sign.put("developer_id", developerId);
		sign.put("mac_address", macAddress);//mac地址
		sign.put("device_key", device_key);//厂商设备id
		sign.put("device_type", bindType);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign",encSign);
		client.post(
				HttpManager.CloudApi + "/devices/bind",
				params,
				aHttpResponseHandler);
	
	}
	
	/**
	 * Unbinding is signed over just the user id and serial and sent as a POST.
	 */
	public static void unBindStatus(String iBindUserId,String deviceID,
			AsyncHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", iBindUserId);
		params.put("sn", deviceID);
		sign.put("user_id", iBindUserId);
		sign.put("sn", deviceID);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign",encSign);
		client.post(
				HttpManager.CloudApi + "/devices/unbind",
				params,
				aHttpResponseHandler);
	
	}
	
	/**
	 * A GET to /devices/autoconnection, signed over the user id alone.
	 */
	public static void autoBind(String uid,
			AsyncHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();

		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", uid);
		sign.put("user_id", uid);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign",encSign);
		String url = HttpManager.CloudApi + "/devices/autoconnection";
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Same user-id-only signing as autoBind, but sent as a POST to /devices/bindlist.
	 */
	public static void getBindList(String uid,
			AsyncHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();

		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", uid);
		sign.put("user_id", uid);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign",encSign);
		client.post(HttpManager.CloudApi + "/devices/bindlist",params,aHttpResponseHandler);
	}
	
	/**
	 * Takes a JsonHttpResponseHandler, so the ticket response is handed back parsed as JSON.
	 */
	public static void getWechatTicket(String user_id, JsonHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();

		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		sign.put("user_id", user_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign",encSign);

		String url = HttpManager.CloudApi + "/devices/wechat/ticket";		
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Prefixes are tested in order with case-sensitive startsWith, and the first match wins. For
	 * example, "FUSION01" fails PI, HER, C1, a801010116 and F1 (its second character is U), then
	 * matches FUSION. Some prefixes share a key: C1 with a811115, and F1 with a80101010a. No match
	 * leaves key as null.
	 */
	public static String getDeviceKey(String DeviceSN) {
		
		String key = null;
		if(DeviceSN!=null) {
			if (DeviceSN.startsWith("PI")) {
				key = "752040066";
			} else if (DeviceSN.startsWith("HER")) {
				key = "422719688";
			} else if (DeviceSN.startsWith("C1")) {
				key = "97165204";
			} else if (DeviceSN.startsWith("a801010116")) {
				key = "874784053";
			} else if (DeviceSN.startsWith("F1")) {
				key = "823480679";
			} else if (DeviceSN.startsWith("FUSION")) {
				key = "192911170";
			} else if (DeviceSN.startsWith("a80101010a")) {
				key = "823480679";
			} else if (DeviceSN.startsWith("a811115")) {
				key = "97165204";
			}
		} else {
			key = "null";
		}
		
        return key;
	}
}
