// Stand-in for the Baidu map SDK (not served): something drawn on the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    BaiduMap map;

    abstract void draw(Canvas canvas, MapView view, Paint paint);

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }
}
