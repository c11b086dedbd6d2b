/*
 * Stand-in for the AndPermission library (com.yanzhenjie.permission), which no registry here
 * serves: a small working replacement written from the app's calls.
 * Explains to the user why permissions are wanted, then goes on or cancels through executor.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);
}
