/*
 * Builds and configures AsyncHttpClient instances for the app's requests and computes request
 * signatures. Each client gets an "inWatch-base" header: a JSON object with OS type, access token,
 * timestamp, API and app versions, and device id. The same build also fills a sorted map with
 * those values as strings. getSignString can then hash that map in key order. The class also holds
 * app keys, the API version and numeric result codes. islocal reads the "user" preferences to
 * decide whether region-gated requests are sent.
 */
package com.syderia.app.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.syderia.app.InWatchApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.syderia.cloud.security.SHA1Util;
import com.gartenix.lib.util.BuildUtil;
import com.gartenix.lib.util.DeviceId;
import com.gartenix.lib.util.L;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.params.HttpClientParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
	public final static String APP_KEY_INTERNATIONAL = "";
	public final static String APP_SECRT_INTERNATIONAL = "";
	public final static String COMMON_API_INTERNATIONAL = "";
	public final static String SHOUHUAN_API_INTERNATIONAL = "";
	public final static String APP_KEY_LOCAL = "YOUR_APP_KEY";
	public final static String APP_SECRT_LOCAL = "YOUR_APP_SECRET";
	
	public static String API_VERSION = "1.0.0";
	public static String APP_KEY = APP_KEY_LOCAL;
	public static String APP_SECRT = APP_SECRT_LOCAL;
	
	/**
	 * Replaced by a new map on every call to the no-argument initBaseHeader. It is shared by all
	 * callers, so building a second client overwrites the values captured for the first.
	 */
	public static TreeMap<String, String> sign;
	
	public static int kParameterError = 400;
	public static int kTokenIllegal = 4031;
	public static int kOverMaxNumberOfRequests = 4032;
	public static int kRequestSeqNumberIllegal = 4033;
	public static int kLackBusParameters = 301;
	public static int kParameterFormatError = 303;
	public static int kLackSystemParameters = 302;
	public static int kOperationFailed = 500;
	public static int kPasswordError = 631;
	public static int kUserLocked = 632;
	public static int kUserNotActivated = 633;
	public static int kSuccessExecution = 0;

	public static String kAccessToken = "";
	
	/**
	 * A null client is ignored. The header string is computed once here, so a client reused for
	 * many requests sends the same time_stamp each time.
	 */
	public static void initHttpClientHeader(AsyncHttpClient client) {
		if (client != null) {
			client.addHeader("Connection", "Keep-Alive");
			client.addHeader("Charset", "UTF-8");
			client.addHeader("inWatch-base", HttpManager.initBaseHeader());
		}
	}

	private static String initBaseHeader() {
		JSONObject json = new JSONObject();
		try {
			// One timestamp feeds both the JSON and the sign map, so the signed time matches the
			// time sent in the header.
			long date = new Date().getTime();
			json.put("os_type", 2);
			json.put("access_token", "YOUR_ACCESS_TOKEN");
			json.put("time_stamp", date);
			json.put("api_version", API_VERSION);
			json.put("app_version", BuildUtil.getAppVersionName());
			json.put("device_id", DeviceId.getIMEI(InWatchApp.app.getApplicationContext()));
			
			// A TreeMap keeps keys in alphabetical order, which getSignString relies on for a
			// stable signature.
			sign = new TreeMap<String, String>();
			sign.put("os_type", "2");
			sign.put("access_token", "YOUR_ACCESS_TOKEN");
			sign.put("api_version", API_VERSION);
			sign.put("app_version", BuildUtil.getAppVersionName());
			sign.put("device_id", DeviceId.getIMEI(InWatchApp.app.getApplicationContext()));
			sign.put("time_stamp", date+"");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Same header build, but it writes into the caller's map instead of the static one. Keys
	 * already present are overwritten and other entries are kept.
	 */
	public static String initBaseHeader(TreeMap<String, String> sign) {
		JSONObject json = new JSONObject();
		try {
			long date = new Date().getTime();
			json.put("os_type", 2);
			json.put("access_token", "YOUR_ACCESS_TOKEN");
			json.put("time_stamp", date);
			json.put("api_version", API_VERSION);
			json.put("app_version", BuildUtil.getAppVersionName());
			json.put("device_id", DeviceId.getIMEI(InWatchApp.app.getApplicationContext()));
			
			sign.put("os_type", "2");
			sign.put("access_token", "YOUR_ACCESS_TOKEN");
			sign.put("api_version", API_VERSION);
			sign.put("app_version", BuildUtil.getAppVersionName());
			sign.put("device_id", DeviceId.getIMEI(InWatchApp.app.getApplicationContext()));
			sign.put("time_stamp", date+"");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Every call makes a new client with a fresh header and timestamp, using the "compatibility"
	 * cookie policy.
	 */
	public static AsyncHttpClient getHttpClientInstance() {
		AsyncHttpClient client = new AsyncHttpClient();
		initHttpClientHeader(client);
		HttpClientParams.setCookiePolicy(client.getHttpClient().getParams(),
				"compatibility");
		return client;
	}

	/**
	 * The context is not used; the result is an empty parameter set.
	 */
	public static RequestParams createBaseRequestParams(Context context) {
		return new RequestParams();
	}
	
	// Builds "key=value&" pairs in key order and returns their SHA1 digest
	public static String getSignString(TreeMap<String, String> map) {
		// Example: {a=1, b=2} becomes "a=1&b=2&", trailing ampersand included, before hashing.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("&");
		}
	        
	    L.d(SHA1Util.SHA1(sb.toString()));
	    
		return SHA1Util.SHA1(sb.toString());
	}
	
	/**
	 * With no stored user_id the result is true. Otherwise it reads the key "region" plus the id,
	 * for example "region42" for user "42", and defaults to true if that key was never saved.
	 */
	public static boolean islocal(Context context) {
		boolean flag = false;
		SharedPreferences sp = context.getSharedPreferences("user",Context.MODE_PRIVATE);
		String user_id = sp.getString("user_id", null);
		if(user_id != null){
			flag = sp.getBoolean("region"+user_id, true);
		}else{
			flag = true;
		}
		return flag;
	}


}
