/*
 * Stand-in for BDLocation of the Baidu location SDK, which no registry here serves: a plain stand-
 * in (not the SDK), holding the fix that LocationClient reports.
 */
package com.baidu.location;

public class BDLocation {

    /** Fix types the app accepts (the screens compare them by these names). */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
