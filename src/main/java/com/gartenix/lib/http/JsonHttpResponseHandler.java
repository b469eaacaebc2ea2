package com.gartenix.lib.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply body as a JSON object. A failed request whose body is a JSON object goes to
 * onFailure(Throwable, JSONObject); any other failure to onFailure(Throwable, String).
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler<JSONObject> {

	@Override
	protected JSONObject parseResponse(String content) throws JSONException {
		if (content == null) {
			throw new JSONException("empty reply");
		}
		return new JSONObject(content);
	}

	public void onFailure(Throwable error, JSONObject errorResponse) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String content = getContent(responseBody);
		JSONObject errorResponse = null;
		if (content != null) {
			try {
				errorResponse = new JSONObject(content);
			} catch (JSONException e) {
				errorResponse = null;
			}
		}
		if (errorResponse != null) {
			onFailure(error, errorResponse);
		} else {
			onFailure(error, content);
		}
	}
}
