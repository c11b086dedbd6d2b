/*
 * Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry here serves: a small
 * working replacement written from the app's calls. Requests go out over HttpURLConnection.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
