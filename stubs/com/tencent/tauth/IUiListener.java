/*
 * Stand-in for the Tencent QQ open SDK's share listener, which no registry here serves: only the
 * callbacks the app implements.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onCancel();
}
