/*
 * Stand-in for PoiDetailResult of the Baidu search SDK, which no registry here serves: a plain
 * stand-in (the app asks for no such answer).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
