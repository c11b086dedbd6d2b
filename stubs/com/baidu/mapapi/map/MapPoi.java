/*
 * Stand-in for MapPoi of the Baidu map SDK, which no registry here serves: a plain stand-in, a map
 * label the user tapped.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {

    private LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
