/*
 * Stand-in for LocationClient of the Baidu location SDK, which no registry here serves: a plain
 * stand-in for the device's position (not the SDK). start() reports one network fix, on the main
 * thread, taken from the system properties mingjiang.location.lat, mingjiang.location.lng and
 * mingjiang.location.city (default: a point in 昆明市); mingjiang.location.type gives another fix
 * type, as a device that can't be located reports (e.g. 167).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(Integer.getInteger("mingjiang.location.type", BDLocation.TypeNetWorkLocation),
                    Double.parseDouble(System.getProperty("mingjiang.location.lat", "25.0430")),
                    Double.parseDouble(System.getProperty("mingjiang.location.lng", "102.7150")),
                    option.isNeedAddress
                            ? System.getProperty("mingjiang.location.city", "昆明市") : null);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(report);
    }

    /** A fix not yet delivered is dropped. */
    public void stop() {
        handler.removeCallbacks(report);
    }
}
