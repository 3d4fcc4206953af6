// Stand-in for the Baidu location SDK (not served): a location fix.
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    String addrStr, adCode;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getAdCode() {
        return adCode;
    }
}
