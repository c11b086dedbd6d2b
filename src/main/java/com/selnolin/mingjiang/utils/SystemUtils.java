package com.selnolin.mingjiang.utils;

import android.os.Build;

/**
 * Facts about the device's system.
 */
public class SystemUtils {

    /** True on Xiaomi devices, which run MIUI. */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
