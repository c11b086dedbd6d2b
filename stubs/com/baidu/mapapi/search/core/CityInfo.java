/*
 * Stand-in for CityInfo of the Baidu search SDK, which no registry here serves: a plain stand-in, a
 * city suggested for a keyword found elsewhere.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
