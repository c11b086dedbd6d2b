/*
 * Static read and write helpers over a single private SharedPreferences file, opened afresh
 * through sp on each call.
 */
package com.selnolin.mingjiang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public class PreferencesUtils {

    private static final String NAME = "mingjiang";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a later get in the same process already sees
        // the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    /**
     * Ints share the file with strings. Reading a key stored as a string through getInt throws
     * ClassCastException.
     */
    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** -1 when nothing is stored under the key. */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, -1);
    }
}
