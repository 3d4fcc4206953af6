package com.obberex.nyncy.utils.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;

/**
 * The app's route overlay: the route line in the app's green.
 */
public class MyDrivingRouteOverlay extends DrivingRouteOverlay {

    public MyDrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    protected int getLineColor() {
        return Color.parseColor("#1AAD19");
    }
}
