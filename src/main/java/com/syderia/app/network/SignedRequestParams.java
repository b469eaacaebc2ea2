/*
 * Request parameters that also keep a sorted copy of every value put. The copy is seeded with the
 * base fields: OS type, token, versions, app key, device id and timestamp. addSign then adds a
 * SHA1 signature over the base fields and parameters together. Call addSign after every other put,
 * because later values are not covered by the signature.
 */
package com.syderia.app.network;

import com.syderia.app.InWatchApp;
import com.loopj.android.http.RequestParams;
import com.gartenix.lib.util.DeviceId;

import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequestParams extends RequestParams {
	TreeMap<String, String> sign = new TreeMap<String, String>();

	public SignedRequestParams() {
		initBaseHeader();
	}
	
	/**
	 * A pair with a null key or value is dropped from both the URL parameters and the sign map.
	 */
	@Override
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
			sign.put(key, value);
		}
	}
	
	/**
	 * The signature goes through put, so it enters the sign map too. A second call would therefore
	 * hash the first signature as well.
	 */
	public void addSign(){
		put("sign", HttpManager.getSignString(sign));
	}

	/**
	 * Base fields go into the sign map only, not the URL parameters. app_version is fixed at "1"
	 * here, and app_key is included, unlike the HttpManager header.
	 */
	private String initBaseHeader() {
		JSONObject json = new JSONObject();
		try {
			long date = new Date().getTime();
			json.put("os_type", 2);
			json.put("access_token", "YOUR_ACCESS_TOKEN");
			json.put("time_stamp", date);
			json.put("api_version", HttpManager.API_VERSION);
			json.put("app_version", "1");
			json.put("app_key", HttpManager.APP_KEY);
			json.put("device_id", DeviceId.getIMEI(InWatchApp.app.getApplicationContext()));
			
			sign.put("os_type", "2");
			sign.put("access_token", "YOUR_ACCESS_TOKEN");
			sign.put("api_version", HttpManager.API_VERSION);
			sign.put("app_version", "1");
			sign.put("app_key", HttpManager.APP_KEY);
			sign.put("device_id", DeviceId.getIMEI(InWatchApp.app.getApplicationContext()));
			sign.put("time_stamp", date+"");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
