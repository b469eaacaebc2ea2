/*
 * Holds the application Context in a static field and exposes SDK-wide helpers built on it. init
 * must run first: it stores the context, logs any missing permission, throws if the device lacks
 * Bluetooth LE, and only then initialises ValueStorage. The key, secret and debug helpers go
 * through getContext, which throws until init has stored a context, and manifest meta-data lookups
 * return an empty string rather than failing.
 */
package com.syderia.cloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.syderia.cloud.register.inShareboard;
import com.tencent.android.tpush.XGPushConfig;

public class inWatch {
	private static boolean DebugMode = false;
	private static Context context;

	public static void init(Context ctx) {
		// Stored before the checks, since both of them read it through getContext.
		context = ctx;
		checkPermission();
		checkBLE();
		ValueStorage.init(context);
	}

	public static Context getContext() {
		if (context == null) {
			Log.e("inCloud", "程序启动后须调用inWatch.init(Context context)初始化");
			throw new ExceptionInInitializerError("Uninitialized: "
					+ "Context is null ");
		}
		return context;
	}

	private static void checkPermission() {
		checkPermission(android.Manifest.permission.INTERNET);
		checkPermission(android.Manifest.permission.READ_PHONE_STATE);
		checkPermission(android.Manifest.permission.BLUETOOTH);
		checkPermission(android.Manifest.permission.BLUETOOTH_ADMIN);
	}

	private static void checkBLE() {
		boolean hasBLE = getContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		if (!hasBLE) {
			Log.e("inCloud", "Ble was not Support");
			throw new ExceptionInInitializerError("Uninitialized: "
					+ "Context is null ");
		}
	}

	private static void checkPermission(String permission) {
		int flag = getContext().checkCallingOrSelfPermission(permission);
		boolean result = (flag == PackageManager.PERMISSION_GRANTED ? true
				: false);
		if (!result) {
			Log.e("inWatch", "Permission Denial: requires permission "
					+ permission);
		}
	}

	public static void setDebugMode(boolean debugMode) {
		// The flag is set before getContext runs, so calling this before init still changes
		// DebugMode and then throws.
		DebugMode = debugMode;
		XGPushConfig.enableDebug(getContext(), debugMode);
	}

	public static void printLog(String log) {
		if (DebugMode) {
			Log.d("inCloud", log);
		}
	}

	public static String getAppKey() {
		String appkey = getMetaData(getContext(), "APP_KEY");
		// A non-empty value loses its first character, so a six-character manifest value comes
		// back with five.
		if (!appkey.isEmpty() && appkey != null) {
			appkey = appkey.substring(1);
		}
		return appkey;
	}

	public static String getAppSecrt() {
		return getMetaData(getContext(), "INWATCH_APP_SECRT");
	}

	/**
	 * 只限标准的mata数据读取
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            key值
	 * @return String
	 */
	private static String getMetaData(Context context, String key) {
		String metaData = "";
		// The empty result also covers a missing key and any exception during the lookup.
		if (context == null)
			return metaData;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != appInfo) {
				// If the application has no meta-data bundle this throws a NullPointerException,
				// which the catch below turns into an empty result.
				metaData = appInfo.metaData.getString(key);
				if (TextUtils.isEmpty(metaData)) {
					printLog("Could not read " + key
							+ " meta-data from AndroidManifest.xml.");
					metaData = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return metaData;
	}

	/**
	 * 分享
	 * 
	 * @see com.syderia.cloud.register.inShareboard
	 * @param context
	 *            需要弹出分享popwindow的context
	 */
	public static void SocailShare(Context context) {
		// A new share board is built on every call against the given context, not the stored one.
		inShareboard inshareboard = new inShareboard(context);
		inshareboard.show();

	}
}
