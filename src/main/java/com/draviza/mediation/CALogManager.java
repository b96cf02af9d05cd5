/*
 * Lazily created singleton that writes each log line under one tag, in the form class.method:
 * message value.
 */
package com.draviza.mediation;

import android.util.Log;

public class CALogManager {
    private static final String TAG = "DraviZa";
    private static CALogManager _instance;
    boolean logEnabled = false;

    public enum LogType { INFO, DEV, ERROR }

    public static CALogManager Instance() {
        if (_instance == null) {
            _instance = new CALogManager();
        }
        return _instance;
    }

    /**
     * ERROR lines are always written. INFO and DEV lines are written only while logEnabled is
     * true, which EnableLog on the mediation singleton sets.
     */
    public void Log(LogType type, String className, String method, String message, String value) {
        String line = className + "." + method + ": " + message + " " + value;
        if (type == LogType.ERROR) {
            Log.e(TAG, line);
        } else if (logEnabled) {
            Log.d(TAG, line);
        }
    }

    public static void printWarningMessage(String message) {
        Log.w(TAG, message);
    }
}
