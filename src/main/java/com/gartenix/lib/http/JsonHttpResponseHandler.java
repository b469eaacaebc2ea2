package com.gartenix.lib.http;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loopj's JSON handler offering the older callbacks the health-plan screens override:
 * onSuccess(int, Header[], JSONObject) goes on to onSuccess(int, JSONObject) and onSuccess(JSONObject);
 * a JSON-object failure to onFailure(Throwable, JSONObject), any other to onFailure(Throwable, String).
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// Overrides of the two older onSuccess are reached only through this chain. A subclass
		// overriding this method without calling super skips both.
		onSuccess(statusCode, response);
	}

	public void onFailure(Throwable error, JSONObject errorResponse) {
	}

	public void onFailure(Throwable error, String content) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onFailure(throwable, errorResponse);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		// A JSON array has no JSONObject form, so its failure reaches the String callback as the
		// array's text. A null array gives null content.
		onFailure(throwable, errorResponse == null ? null : errorResponse.toString());
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(throwable, responseString);
	}
}
