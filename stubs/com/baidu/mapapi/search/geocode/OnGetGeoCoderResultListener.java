/*
 * Stand-in for OnGetGeoCoderResultListener of the Baidu search SDK, which no registry here serves:
 * a plain stand-in.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
