/*
 * Stand-in for PoiInfo of the Baidu search SDK, which no registry here serves: a plain stand-in,
 * one place of a search answer.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
