// Stand-in for the Baidu map SDK (not served): great-circle distance in metres (-1 when a point is missing).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) return -1;
        double f1 = Math.toRadians(a.latitude), f2 = Math.toRadians(b.latitude);
        double df = f2 - f1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
