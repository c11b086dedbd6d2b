package com.selnolin.mingjiang.utils;

import com.baidu.location.LocationClientOption;

/**
 * Location options shared by the screens that start a LocationClient.
 */
public class LocationUtils {

    /**
     * Baidu coordinates (bd09ll, as the map and the search use) and an address, since the callers
     * read the city from the fix.
     */
    public static LocationClientOption initOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        return option;
    }
}
