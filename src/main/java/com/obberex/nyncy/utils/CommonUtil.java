/*
 * Map helpers built on Baidu map types. isApprovedPolygon checks that a polygon's outline does not
 * cross itself by testing each pair of non-adjacent edges with the segment test in intersection.
 * getBitmapDescriptor turns a drawable resource into a marker icon.
 */
package com.obberex.nyncy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class CommonUtil {

    /**
     * Points are treated as a closed ring, with longitude as x and latitude as y. The edge from
     * point i-1 to i is compared only with later edges that share no vertex with it, plus the
     * closing edge from the last point back to the first; for i==1 that closing edge is skipped
     * because it touches point 0. With 4 points, the pairs p0p1 with p2p3 and p1p2 with p3p0 are
     * checked. With 3 or fewer points there is nothing to compare, so the result is true.
     */
    public static boolean isApprovedPolygon(List<LatLng> points) {
        for (int i = 1; i < points.size(); i++) {
            LatLng x1 = points.get(i - 1);
            LatLng x2 = points.get(i);
            for (int j = i + 2; j <= points.size(); j++) {
                if (j == points.size()) {
                    if (i == 1) {
                        continue;
                    }
                    LatLng x3 = points.get(points.size() - 1);
                    LatLng x4 = points.get(0);
                    if (intersection(x1.longitude, x1.latitude, x2.longitude, x2.latitude, x3.longitude, x3.latitude, x4.longitude, x4.latitude)) {
                        return false;
                    }
                } else {
                    LatLng x3 = points.get(j - 1);
                    LatLng x4 = points.get(j);
                    if (intersection(x1.longitude, x1.latitude, x2.longitude, x2.latitude, x3.longitude, x3.latitude, x4.longitude, x4.latitude)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean intersection(double x1, double y1, double x2, double y2,
                                       double x3, double y3, double x4, double y4) {
        // Quick rejection: when the two segments' bounding boxes do not overlap, they cannot meet.
        // Boxes that only touch still go on to the cross-product test.
        if (!((Math.max(x1, x2) < Math.min(x3, x4))
                || (Math.max(y1, y2) < Math.min(y3, y4))
                || (Math.max(x3, x4) < Math.min(x1, x2))
                || (Math.max(y3, y4) < Math.min(y1, y2)))) {
            double u, v, w, z;
            u = (x3 - x1) * (y2 - y1) - (x2 - x1) * (y3 - y1);
            v = (x4 - x1) * (y2 - y1) - (x2 - x1) * (y4 - y1);
            w = (x1 - x3) * (y4 - y3) - (x4 - x3) * (y1 - y3);
            z = (x2 - x3) * (y4 - y3) - (x4 - x3) * (y2 - y3);
            // 跨立实验
            return !(w * z > 0.0) && !(u * v > 0.0);
        }
        return false;
    }


    public static BitmapDescriptor getBitmapDescriptor(Context context, int drawableId) {
        Bitmap bitmap;
        // On API 22 and above, the drawable is drawn onto an ARGB bitmap at its intrinsic size,
        // which also handles drawables BitmapFactory cannot decode. Older versions decode the
        // resource directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(drawableId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        BitmapDescriptor descriptor = null;
        // When no bitmap is produced, the method returns null; otherwise the local bitmap is
        // recycled once the descriptor has been built from it.
        if (bitmap != null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmap.recycle();
        }
        return descriptor;
    }

}
