/*
 * Stand-in for Overlay of the Baidu map SDK, which no registry here serves: a plain stand-in, the
 * base of what BaiduMap.addOverlay returns.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
