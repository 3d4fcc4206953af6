// Stand-in for the Baidu location SDK (not served): location request options (kept, no effect on the stand-in device).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy, Battery_Saving, Device_Sensors}

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private boolean needAddress, openGps, ignoreKillProcess = true, enableSimulateGps;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /**
     * This setter and setLocationNotify(), setIsNeedLocationDescribe(), setIsNeedLocationPoiList()
     * and SetIgnoreCacheException() drop their argument in this stub, whereas the SDK's option
     * records each of them.
     */
    public void setCoorType(String type) {
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean b) {
        needAddress = b;
    }

    public void setIsNeedAddress(boolean b) {
        needAddress = b;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean b) {
        openGps = b;
    }

    public void setLocationNotify(boolean b) {
    }

    public void setIsNeedLocationDescribe(boolean b) {
    }

    public void setIsNeedLocationPoiList(boolean b) {
    }

    public boolean isIgnoreKillProcess() {
        return ignoreKillProcess;
    }

    public void setIgnoreKillProcess(boolean b) {
        ignoreKillProcess = b;
    }

    public void SetIgnoreCacheException(boolean b) {
    }

    public boolean isEnableSimulateGps() {
        return enableSimulateGps;
    }

    public void setEnableSimulateGps(boolean b) {
        enableSimulateGps = b;
    }
}
