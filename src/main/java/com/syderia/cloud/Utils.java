package com.syderia.cloud;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * Helpers of the cloud SDK: the app's version name and the device id for the request header, and
 * bitmap bytes for share thumbnails.
 */
public class Utils {

	/**
	 * The versionName of the installed package, or "" when it can't be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName may be null in the package info, so null is returned as "".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The phone's IMEI when the app may read it, else the ANDROID_ID of the device.
	 */
	public static String getDeviceID(Context context) {
		String id = null;
		// Reading the IMEI without the phone permission throws SecurityException, which falls back
		// to ANDROID_ID.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		// An empty IMEI, for example on a device without telephony, also falls back.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The result is never null.
		return id == null ? "" : id;
	}

	/**
	 * The bitmap as PNG bytes; with needRecycle the bitmap is recycled afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect here.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The bitmap is recycled only after compress, and must not be drawn after that.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
