/*
 * Writes error-level log lines under one fixed tag.
 */
package com.selnolin.mingjiang.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "mingjiang";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
