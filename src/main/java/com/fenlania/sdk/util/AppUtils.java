/*
 * Reports the device's network connection type and mobile carrier name for a given context.
 */
package com.fenlania.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class AppUtils {

    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // No active network, or one that is not connected, gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected network that is not Wi-Fi, for example Ethernet, is reported as
        // "cellular".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
    }

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string when the telephony service is missing; the operator name itself can also
        // be empty.
        return manager != null ? manager.getNetworkOperatorName() : "";
    }
}
