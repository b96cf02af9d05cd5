/*
 * Reads screen orientation, display density and device name for reporting.
 */
package com.fenlania.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public final class SystemInfo {

    public static String getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Only landscape is reported as landscape; every other value, including undefined, gives
        // "portrait".
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    public static String getDensity(Context context) {
        // The density is the float as text, for example "2.0".
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
