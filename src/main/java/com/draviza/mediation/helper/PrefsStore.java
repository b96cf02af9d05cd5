/*
 * Reads and writes a private preferences file, fetched on every call through the mediation
 * singleton's activity, so initialize must have set that activity first. putString uses apply,
 * which updates memory at once and writes to disk later.
 */
package com.draviza.mediation.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviza.mediation.DraviZa;

public class PrefsStore {

    private static SharedPreferences prefs() {
        return DraviZa.Instance().getActivity().getSharedPreferences("DraviZa", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }
}
