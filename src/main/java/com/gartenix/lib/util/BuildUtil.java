package com.gartenix.lib.util;

import com.syderia.app.InWatchApp;
import com.syderia.cloud.Utils;

/**
 * Build facts of the running app.
 */
public class BuildUtil {

	/**
	 * The versionName of the app's package, or "" when it can't be read.
	 */
	public static String getAppVersionName() {
		// InWatchApp.app is set in the Application's onCreate and is null before that.
		return Utils.getAppVersionName(InWatchApp.app);
	}
}
