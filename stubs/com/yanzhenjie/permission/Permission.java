/*
 * Stand-in for the AndPermission library (com.yanzhenjie.permission), which no registry here
 * serves: a small working replacement written from the app's calls.
 */
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    /** Permissions asked for together. */
    public static final class Group {
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        private Group() {
        }
    }
}
