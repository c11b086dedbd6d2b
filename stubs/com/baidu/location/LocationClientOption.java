/*
 * Stand-in for LocationClientOption of the Baidu location SDK, which no registry here serves: a
 * plain stand-in (not the SDK) that records the options utils.LocationUtils sets.
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType;
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Without an address the fix carries no city, as on a device. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
