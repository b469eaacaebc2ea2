/*
 * Pairs one AsyncHttpClient with its own sign map. Its constructor fills both in a single header
 * build, so the map matches this client's inWatch-base header rather than the shared
 * HttpManager.sign.
 */
package com.syderia.app.network;

import com.loopj.android.http.AsyncHttpClient;

import java.util.TreeMap;

import org.apache.http.client.params.HttpClientParams;

public class InwatchHttpRequest {
	/**
	 * Field initializers run before the constructor body, so both fields exist when it uses them.
	 */
	TreeMap<String, String> sign = new TreeMap<String, String>();
	AsyncHttpClient client = new AsyncHttpClient();
	public AsyncHttpClient getClient(){
		return client;
	}
	
	public TreeMap<String, String> getSign(){
		return sign;
	}

	public InwatchHttpRequest() {
		if (client != null) {
			client.addHeader("Connection", "Keep-Alive");
			client.addHeader("Charset", "UTF-8");
			client.addHeader("inWatch-base", HttpManager.initBaseHeader(sign));
		}
		HttpClientParams.setCookiePolicy(client.getHttpClient().getParams(),
				"compatibility");

	}


}
