package com.gartenix.lib.http;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * A loopj handler that turns the reply body into a T and hands it to the older callbacks:
 * onSuccess(int, Header[], T), which by default passes it on to onSuccess(int, T) and then
 * onSuccess(T); a failed request or a body that can't be read as a T goes to
 * onFailure(Throwable, String) with the body text.
 */
public abstract class AsyncHttpResponseHandler<T> extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * The reply body as a T; throws when the body is not one.
	 */
	protected abstract T parseResponse(String content) throws Exception;

	public void onSuccess(T response) {
	}

	public void onSuccess(int statusCode, T response) {
		onSuccess(response);
	}

	public void onSuccess(int statusCode, Header[] headers, T response) {
		onSuccess(statusCode, response);
	}

	public void onFailure(Throwable error, String content) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String content = getContent(responseBody);
		T response;
		try {
			response = parseResponse(content);
		} catch (Exception e) {
			onFailure(e, content);
			return;
		}
		onSuccess(statusCode, headers, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(error, getContent(responseBody));
	}

	/**
	 * The body as text in the handler's charset, null when there is none.
	 */
	protected String getContent(byte[] responseBody) {
		if (responseBody == null) {
			return null;
		}
		try {
			return new String(responseBody, getCharset());
		} catch (UnsupportedEncodingException e) {
			return new String(responseBody);
		}
	}
}
