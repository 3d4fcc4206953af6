// Stand-in for the Baidu map SDK (not served): a change of map centre/zoom, fixed or fitting bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    MapStatus resolve(int w, int h) {
        if (status != null) return status;
        LatLng c = bounds.getCenter();
        double cos = Math.cos(Math.toRadians(c.latitude));
        double dy = (bounds.northeast.latitude - bounds.southwest.latitude) * 111320;
        double dx = (bounds.northeast.longitude - bounds.southwest.longitude) * 111320 * cos;
        double mpp = Math.max(dx / Math.max(w, 100), dy / Math.max(h, 100)) * 1.2;
        float zoom = mpp <= 0 ? 18f : (float) (Math.log(MapView.MPP0 * cos / mpp) / Math.log(2));
        return new MapStatus(c, Math.max(3f, Math.min(21f, zoom)));
    }
}
