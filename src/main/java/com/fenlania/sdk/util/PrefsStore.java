/*
 * RequestStore keeps its list through get and put here. put serializes a value with Java
 * serialization, Base64-encodes it without line breaks and stores it under the key. get reverses
 * these steps and casts the result to the requested type. Both do nothing until SdkCore has a
 * context.
 */
package com.fenlania.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenlania.sdk.SdkCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// Serializable values kept as Base64 strings in the SDK's SharedPreferences
public final class PrefsStore {

    private static final String PREFS_NAME = "fenlania";

    public static <T> T get(String key, Class<T> type) {
        SharedPreferences prefs = prefs();
        // No prefs or no value under the key gives null.
        String value = prefs != null ? prefs.getString(key, null) : null;
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            // A stored object of another type makes cast throw, which the catch turns into null.
            return type.cast(in.readObject());
        } catch (Exception e) {
            Logger.error("Could not read " + key + ": " + e);
            return null;
        }
    }

    public static void put(String key, Serializable value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        // A null value removes the key instead of storing anything.
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream, so the bytes are complete before they are encoded.
            out.close();
            // apply updates the in-memory prefs at once and writes to disk in the background.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            Logger.error("Could not keep " + key + ": " + e);
        }
    }

    // none before SdkCore.initialize
    private static SharedPreferences prefs() {
        Context context = SdkCore.getInstance().getContext();
        return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }
}
