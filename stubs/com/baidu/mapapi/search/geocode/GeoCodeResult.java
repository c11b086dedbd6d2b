/*
 * Stand-in for GeoCodeResult of the Baidu search SDK, which no registry here serves: a plain stand-
 * in (the app asks for no forward geocode).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
