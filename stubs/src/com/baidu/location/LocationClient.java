// Stand-in for the Baidu location SDK (not served): a device that reports one fix (system properties nyncy.lat / nyncy.lng / nyncy.addr) per start.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Posts one fix from system properties and ignores the option; Baidu's client locates the
     * device, repeating at the option's scan span.
     */
    public void start() {
        handler.post(() -> {
            BDLocation l = new BDLocation();
            l.latitude = Double.parseDouble(System.getProperty("nyncy.lat", "36.86"));
            l.longitude = Double.parseDouble(System.getProperty("nyncy.lng", "120.52"));
            l.addrStr = System.getProperty("nyncy.addr");
            for (BDAbstractLocationListener x : new ArrayList<>(listeners)) x.onReceiveLocation(l);
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
