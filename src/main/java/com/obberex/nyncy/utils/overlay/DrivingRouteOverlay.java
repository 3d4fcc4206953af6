/*
 * Gathers the way points of every step of a driving route into one list, then draws them as a
 * single polyline and can zoom the map to fit them. addToMap and zoomToSpan both read the list
 * that setData fills, so setData comes first. The line color comes from getLineColor, which
 * subclasses can override.
 */
package com.obberex.nyncy.utils.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on the map as a line through the way points of its steps.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    private final List<LatLng> points = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        // Clearing first means a second setData replaces the earlier route instead of appending to
        // it.
        points.clear();
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
    }

    protected int getLineColor() {
        return Color.BLUE;
    }

    public void addToMap() {
        // A polyline needs at least two points, so with one point or none nothing is drawn.
        if (points.size() > 1) {
            mBaiduMap.addOverlay(new PolylineOptions().points(points).color(getLineColor()));
        }
    }

    public void zoomToSpan() {
        // With no points there are no bounds to fit, so the map is left as it is.
        if (points.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        return false;
    }
}
