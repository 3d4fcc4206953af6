// Stand-in for the Baidu map SDK (not served): a plain map view (no tiles) drawing its overlays around the map status, turning taps into marker/map clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    static final double MPP0 = 156543.03392;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xffe9efe2);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xffe9efe2);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * onResume() and onPause() are empty in this stub, whereas the SDK's MapView resumes and
     * pauses its map rendering from these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    private double mpp() {
        return MPP0 * Math.cos(Math.toRadians(map.status.target.latitude)) / Math.pow(2, map.status.zoom);
    }

    PointF toScreen(LatLng p) {
        LatLng c = map.status.target;
        double m = mpp();
        return new PointF((float) (getWidth() / 2.0 + (p.longitude - c.longitude) * 111320 * Math.cos(Math.toRadians(c.latitude)) / m),
                (float) (getHeight() / 2.0 - (p.latitude - c.latitude) * 111320 / m));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = map.status.target;
        double m = mpp();
        return new LatLng(c.latitude - (y - getHeight() / 2.0) * m / 111320,
                c.longitude + (x - getWidth() / 2.0) * m / (111320 * Math.cos(Math.toRadians(c.latitude))));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        InfoWindow w = map.infoWindow;
        if (w != null) {
            PointF p = toScreen(w.position);
            w.view.setX(p.x - w.view.getWidth() / 2f);
            w.view.setY(p.y + w.yOffset - w.view.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.overlays) o.draw(canvas, this, paint);
    }

    /**
     * The stub only turns a short tap into a marker or map click. Drags and pinches never move or
     * zoom the map here, unlike the SDK's view, which pans and zooms on these gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && Math.hypot(e.getX() - downX, e.getY() - downY) < 20) {
            performClick();
            for (int i = map.overlays.size() - 1; i >= 0; i--) {
                Overlay o = map.overlays.get(i);
                if (o instanceof Marker) {
                    PointF p = toScreen(((Marker) o).getPosition());
                    if (Math.hypot(p.x - e.getX(), p.y - e.getY()) < 40 && map.markerClickListener != null
                            && map.markerClickListener.onMarkerClick((Marker) o)) return true;
                }
            }
            if (map.mapClickListener != null) map.mapClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
        }
        return true;
    }
}
