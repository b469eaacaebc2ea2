/*
 * Requests the food combo list for one provider as a signed GET to /health/food/combo, with the
 * JSON reply going to the caller's handler.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public class Food {

	
	public static void getFoodCombo(String provider_id, JsonHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();

		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		params.put("provider_id", provider_id);
		TreeMap<String, String> sign = HttpManager.sign;
		sign.put("provider_id",provider_id);
		// provider_id is the only field added to the shared sign map before the signature is
		// computed.
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + "/health/food/combo";

		client.get(url, params, aHttpResponseHandler);
	}
}
