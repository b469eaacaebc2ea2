package com.syderia.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.CommonAPI;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the cloud (/app/version) whether a newer app than the installed one exists and remembers
 * the answer for the whole app. A reply with code 0 means there is one, as with the firmware
 * check. With needToast set, the answer, or the failure, is also shown as a toast.
 */
public class AppUpdateUtil {

	/** Sent as the channel of the version check. */
	private static final String CHANNEL = "android";

	private static AppUpdateUtil instance;
	/**
	 * Static, so the answer outlives the instance and destory.
	 */
	private static boolean haveNewVersion = false;

	public boolean needToast = false;
	private Context context;

	public static AppUpdateUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AppUpdateUtil();
		}
		// Replaced on every call, so the newest caller's screen gets the toast.
		instance.context = context;
		return instance;
	}

	/**
	 * What the last answered check said; false before any.
	 */
	public static boolean isHaveNewVersion() {
		return haveNewVersion;
	}

	public void checkNewAppVersion() {
		// Copied now, so changing needToast later does not affect this request's reply.
		final boolean toast = needToast;
		// Stays 0 when the package is not found, and 0 is then sent as the version.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		CommonAPI.updateVersion(UserInfo.getUserinfo().getUserId() + "", versionCode + "", CHANNEL,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// Any other code, or a reply without one (default -1), records no new
						// version.
						haveNewVersion = response.optInt("code", -1) == 0;
						if (toast) {
							show(haveNewVersion ? R.string.new_version_hint : R.string.latest_version);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// A failed check leaves haveNewVersion as it was.
						if (toast) {
							show(R.string.get_update_fail);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						if (toast) {
							show(R.string.get_update_fail);
						}
					}
				});
	}

	/**
	 * Lets go of the screen it was got for; a reply that comes later shows no toast.
	 */
	public void destory() {
		context = null;
		// Clears the shared instance only if it is still this one.
		if (instance == this) {
			instance = null;
		}
	}

	private void show(int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
