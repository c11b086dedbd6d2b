/*
 * Stand-in for the AndPermission library (com.yanzhenjie.permission), which no registry here
 * serves: a small working replacement written from the app's calls.
 */
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
