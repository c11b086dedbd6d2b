/*
 * Stand-in for BitmapDescriptorFactory of the Baidu map SDK, which no registry here serves: a plain
 * stand-in.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
