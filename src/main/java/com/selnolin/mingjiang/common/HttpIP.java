package com.selnolin.mingjiang.common;

/**
 * The backend's address. The system property mingjiang.server points it elsewhere; by default it is
 * the stub server on this machine.
 */
public class HttpIP {

    public static String IP = System.getProperty("mingjiang.server", "http://127.0.0.1:8686/");
}
