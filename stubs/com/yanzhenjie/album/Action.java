/*
 * Stand-in for the Album library (com.yanzhenjie.album), which no registry here serves: a small
 * working replacement written from the app's calls.
 */
package com.yanzhenjie.album;

public interface Action<T> {

    void onAction(T result);
}
