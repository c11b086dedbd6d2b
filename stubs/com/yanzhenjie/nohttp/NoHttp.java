/*
 * Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry here serves: a small
 * working replacement written from the app's calls.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;

public class NoHttp {

    /** A request whose answer is read as text. */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }
}
