/*
 * Reports whether GPS is enabled by checking the system's allowed location providers setting.
 */
package com.gartenix.lib.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class Device {
    public static boolean getGpsState(Context context) {
        boolean ENABLE = false;
        String allowedLocationProviders = Settings.System.getString(context.getContentResolver(), "location_providers_allowed");
        // A missing or empty setting becomes "" so the contains check reports false.
        if (TextUtils.isEmpty(allowedLocationProviders)) {
            allowedLocationProviders = "";
        }
        if (allowedLocationProviders.contains("gps")) {
            ENABLE = true;
        }
        return ENABLE;
    }
}
