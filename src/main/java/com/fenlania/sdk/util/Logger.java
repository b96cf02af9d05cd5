/*
 * Sends SDK messages to Android's log at debug, info, warn and error levels, all under one tag so
 * they can be filtered together.
 */
package com.fenlania.sdk.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Fenlania";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
