/*
 * Stand-in for MapView of the Baidu map SDK, which no registry here serves: a plain stand-in for
 * the map renderer. It draws nothing and only holds the map state (BaiduMap).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The screen is gone; there is nothing drawn to release. */
    public void onDestroy() {
    }
}
