/*
 * Sends the cloud requests for the Bluetooth communication protocol: fetching the latest protocol,
 * checking a protocol version, and uploading raw device data. The three path constants are
 * appended to HttpManager.CloudApi to form the URLs. Every method follows the same steps: base
 * parameters, then arguments added to both the request and the shared HttpManager.sign map, then a
 * signature computed from that map and added as sign, then an asynchronous call whose result goes
 * to the caller's handler.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

/**
 * 蓝牙通信协议相关的云端接口
 */
public class BleProtocol {
	
	/**
	 * These are relative paths only; each is joined to HttpManager.CloudApi when a request is
	 * made.
	 */
	public static final String LastestVersion="/devices/ble/lastestversion";
	public static final String BleData="/devices/ble/rawdata";
	public static final String CheckVersion="/devices/ble/version";
	
	/**
     *获取最新的通信协议
     *@param version
     *@param devicekey
     *@param callBackHttpResponse
     */
	public static void getProtocol(String version,String devicekey,AsyncHttpResponseHandler callBackHttpResponse){
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("version", version);
		params.put("device_key", devicekey);
		TreeMap<String, String> sign=HttpManager.sign;
		// The devicekey argument is signed under device_key, the same key used in params, so the
		// signed and sent values line up.
		sign.put("version", version);
		sign.put("device_key", devicekey);
    	String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		client.get(HttpManager.CloudApi+LastestVersion, params, callBackHttpResponse);
	}
	
	/**
     * 检测更新版本
     * @param version
     * @param devicekey
     * @param callBackHttpResponse
     */
	
	public static void checkProtocol(String version,String devicekey,AsyncHttpResponseHandler callBackHttpResponse){
		// Uses the same parameters and signing as getProtocol; only the endpoint differs,
		// CheckVersion instead of LastestVersion.
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("version", version);
		params.put("device_key", devicekey);
		TreeMap<String, String> sign=HttpManager.sign;
		sign.put("version", version);
		sign.put("device_key", devicekey);
    	String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		client.get(HttpManager.CloudApi+CheckVersion, params, callBackHttpResponse);
	}
	
	/**
     * 上传数据
     * @param user_id
     * @param methodname
     * @param device_key
     * @param firmware_version
     * @param value
     * @param summary
     * @param callBackHttpResponse
     */
	public static void uploadBleData(String user_id, String methodname, String device_key, String firmware_version,
			String value, String summary, AsyncHttpResponseHandler callBackHttpResponse) {
		AsyncHttpClient client=HttpManager.getHttpClientInstance();
		RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("firmware_version", firmware_version);
		params.put("user_id", user_id);
		params.put("summary", summary);
		params.put("value", value);
		// The methodname argument is sent and signed under the key method.
		params.put("method", methodname);
		params.put("device_key", device_key);
		TreeMap<String, String> sign=HttpManager.sign;
		sign.put("firmware_version", firmware_version);
		sign.put("user_id", user_id);
		sign.put("summary", summary);
		sign.put("value", value);
		sign.put("method", methodname);
		sign.put("device_key", device_key);
    	// This must follow all six sign puts; moving it earlier would leave the later fields out
    	// of the signature.
    	String First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
		// The upload uses POST, while both version lookups use GET.
		client.post(HttpManager.CloudApi+BleData, params, callBackHttpResponse);
	}
}
