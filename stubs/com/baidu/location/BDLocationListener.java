/*
 * Stand-in for BDLocationListener of the Baidu location SDK, which no registry here serves: a plain
 * stand-in (not the SDK).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
