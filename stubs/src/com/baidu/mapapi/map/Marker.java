// Stand-in for the Baidu map SDK (not served): a point marker.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    @Override
    void draw(Canvas canvas, MapView view, Paint paint) {
        PointF p = view.toScreen(position);
        if (icon != null && icon.getBitmap() != null)
            canvas.drawBitmap(icon.getBitmap(), p.x - icon.getBitmap().getWidth() / 2f, p.y - icon.getBitmap().getHeight(), paint);
        else {
            // With no icon this stub draws a red dot; the Baidu SDK rejects a marker without an
            // icon.
            paint.setColor(0xffe53935);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }
}
