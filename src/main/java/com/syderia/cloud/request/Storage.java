/*
 * Uploads a stream for a user to a storage endpoint on a fixed host rather than
 * HttpManager.CloudApi, signing user_id and type the same way the passport requests do.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.TreeMap;

public class Storage
{
	
	
	
	public static void uploadObject(InputStream in,String uid,String type, AsyncHttpResponseHandler responseHandler)
	{
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		params.put("user_id", uid);
		params.put("user_id", in);
		params.put("type", type);
		// The signature covers only user_id and type; the stream content is not part of it.
		TreeMap<String, String> map = HttpManager.sign;
		map.put("user_id", uid);
		map.put("type", type);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		
		client.post("http://infrastructure.api.devicecloud.example"+ "/storage/putobject", params, responseHandler);
		
	}
	
	
	
	
}
