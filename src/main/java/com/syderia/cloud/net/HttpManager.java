/*
 * Builds configured HTTP clients for the cloud API and signs requests. getHttpClientInstance
 * creates a fresh client, adds fixed headers plus a JSON base header from initBaseHeader, and sets
 * the system SSL socket factory and HTTP parameters. Building the base header also rebuilds the
 * shared static sign map from the same fields, which getSignString then turns into a SHA-1
 * signature with the app secret appended. setDevUrl switches the shared CloudApi base between
 * hosts.
 */
package com.syderia.cloud.net;

import android.content.Context;

import com.syderia.cloud.Utils;
import com.syderia.cloud.inWatch;
import com.syderia.cloud.security.SHA1Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
	/**版本号**/
	public static String API_VERSION = "1.0.0";
	
	/***APPID**/
	
	public static String APP_KEY = inWatch.getAppKey();
	public static String APP_SECRT = inWatch.getAppSecrt();
	public static String CloudApi = "https://cloud.inwatch.cc";
	
	/**
	 * Sorted copy of the base header fields, replaced on every initBaseHeader call; it stays null
	 * until a client header has been built, so read it only after getHttpClientInstance or
	 * initHttpClientHeader.
	 */
	public static TreeMap<String, String> sign;
	/**
	 * 初始化网络请求相关
	 * @param mClient
	 * */
	public static void initHttpClientHeader(AsyncHttpClient mClient) {
		// A null client gets no headers, and the sign map is then not refreshed either.
		if (mClient != null) {
			mClient.addHeader("Connection", "Keep-Alive");
			mClient.addHeader("Charset", "UTF-8");
			mClient.addHeader("inWatch-base", initBaseHeader());
			
		}
	}

	/**
	 * 初始化基本的请求TAG
	 * */
	private static String initBaseHeader() {
		JSONObject header = new JSONObject();
		try {
			// os_type goes in as a number here but as the string "2" in the sign map.
			header.put("os_type", 2);
			// Seconds since the epoch, not milliseconds.
			header.put("time_stamp", System.currentTimeMillis()/1000);
			header.put("api_version", API_VERSION);
			header.put("app_version", Utils.getAppVersionName(inWatch.getContext()));
			header.put("app_key", APP_KEY);
			header.put("device_id", Utils.getDeviceID(inWatch.getContext().getApplicationContext()));

			// The sign map holds the same six fields as strings; a TreeMap keeps keys in
			// alphabetical order so the signature string does not depend on insertion order.
			sign = new TreeMap<String, String>();
			sign.put("os_type", "2");
			sign.put("api_version", API_VERSION);
			sign.put("app_version", Utils.getAppVersionName(inWatch.getContext()));
			sign.put("app_key", APP_KEY);
			sign.put("device_id", Utils.getDeviceID(inWatch.getContext().getApplicationContext()));
			sign.put("time_stamp", System.currentTimeMillis()/1000 + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return header.toString();
	}
	/**
	 * 获取数据请求的方式
	 * @return 接口实例
	 * */
	public static AsyncHttpClient getHttpClientInstance(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		initHttpClientHeader(mClient);
		SSLSocketFactory mFactory = createSSLSocketFactory();
		if(mFactory != null){
			mClient.setSSLSocketFactory(mFactory);
		}
		// Turns off Expect: 100-continue so request bodies are sent without waiting for an interim
		// server reply.
		HttpProtocolParams.setUseExpectContinue(mClient.getHttpClient().getParams(), false);
		HttpClientParams.setCookiePolicy(mClient.getHttpClient().getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
		return mClient;
	}
	
	public static SSLSocketFactory createSSLSocketFactory() {
		// system trust store with standard host name verification
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * 请求基本参数
	 * @return RequestParams
	 * */
	public static RequestParams createBaseRequestParams(Context context) {
		// The context is unused; every call yields an empty parameter set.
		return new RequestParams();
	}
	
	/**
	 * Joins entries in key order as key=value&, appends secret= and the app secret, and hashes
	 * with SHA1Util. For the map built above the string runs
	 * api_version=1.0.0&app_key=…&app_version=…&device_id=…&os_type=2&time_stamp=…&secret=…. A
	 * null map throws NullPointerException.
	 */
	public static String getSignString(TreeMap<java.lang.String, java.lang.String> sign) {
		StringBuilder sr = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = sign.entrySet().iterator();
		while (it.hasNext()) {
			   Map.Entry entry = (Map.Entry) it.next();
			   sr.append(entry.getKey());
			   sr.append("=");
			   sr.append(entry.getValue());
			   sr.append("&");
			}
		sr.append("secret=" + APP_SECRT);
		return SHA1Util.SHA1(sr.toString());
	}

	/**
	 * envurl "0" picks by devurl: "0" selects the plain-http dev host, "1" the https host, and any
	 * other value leaves CloudApi unchanged. Any envurl other than "0", null included, selects the
	 * plain-http in host.
	 */
	public static void setDevUrl(String devurl, String envurl) {
		if ("0".equals(envurl)) {
			if ("0".equals(devurl)) {
				CloudApi = "http://dev.cloud.inwatch.cc";
			} else if ("1".equals(devurl)) {
				CloudApi = "https://cloud.inwatch.cc";
			}
		} else {
			CloudApi = "http://in.cloud.inwatch.cc";
		}
	}
}
