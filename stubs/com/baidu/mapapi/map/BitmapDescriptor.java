/*
 * Stand-in for BitmapDescriptor of the Baidu map SDK, which no registry here serves: a plain stand-
 * in naming a marker icon by its resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
