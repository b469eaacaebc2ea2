package com.gartenix.lib.util;

import android.content.Context;

import com.syderia.cloud.Utils;

/**
 * The id of this phone.
 */
public class DeviceId {

	/**
	 * The IMEI when the app may read it, else the device's ANDROID_ID.
	 */
	public static String getIMEI(Context context) {
		// The rule for the id lives in the cloud SDK's Utils.getDeviceID; this only passes the
		// context on.
		return Utils.getDeviceID(context);
	}
}
