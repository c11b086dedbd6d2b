/*
 * Stand-in for OverlayOptions of the Baidu map SDK, which no registry here serves: a plain stand-
 * in.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
