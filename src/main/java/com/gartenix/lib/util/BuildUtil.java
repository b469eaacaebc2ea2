package com.gartenix.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syderia.app.InWatchApp;

/**
 * Build facts of the running app.
 */
public class BuildUtil {

	/**
	 * The versionName of the app's package, or "" when it can't be read.
	 */
	public static String getAppVersionName() {
		Context context = InWatchApp.app;
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
