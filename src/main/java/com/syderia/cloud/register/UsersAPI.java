package com.syderia.cloud.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Weibo users API (users/show) for inWeiboLogin. show() GETs inWeiboLogin.WeiboApi + "users/show.json"
 * with this token and the uid on a worker thread, and hands the body to the listener's onComplete on
 * the main looper; onWeiboException when the request fails or is answered with an error status.
 */
public class UsersAPI {
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(String uid, final RequestListener listener) {
		// The URL is built on the calling thread, so the token in force when show() is called is
		// the one sent, even if the token changes before the worker runs.
		final HttpGet request = new HttpGet(inWeiboLogin.WeiboApi + "users/show.json" + "?access_token="
				+ accessToken.getToken() + "&uid=" + uid);
		// Both listener callbacks are posted to the main looper, so they run on the UI thread
		// whichever thread called show().
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String body = null, error;
				try {
					HttpResponse response = new DefaultHttpClient().execute(request);
					// The body is read before the status is checked, so an error status can carry
					// the server's reply in its message.
					body = EntityUtils.toString(response.getEntity(), "UTF-8");
					int status = response.getStatusLine().getStatusCode();
					error = status == HttpStatus.SC_OK ? null : "users/show: HTTP " + status + " " + body;
				} catch (Exception e) {
					// Any failure, including one while reading the body, is reported to
					// onWeiboException. onComplete then never runs, even if a body was read.
					error = "users/show: " + e;
				}
				// Exactly one of onComplete and onWeiboException runs, and onComplete only after
				// an HTTP 200.
				final String result = body, failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onComplete(result);
						} else {
							listener.onWeiboException(new WeiboException(failure));
						}
					}
				});
			}
		}.start();
	}
}
