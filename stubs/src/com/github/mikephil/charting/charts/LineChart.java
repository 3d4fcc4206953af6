// Stand-in for MPAndroidChart (not served): draws its lines scaled to the view, x labels through the axis formatter, and the marker at the tapped entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {
    private final YAxis left = new YAxis(), right = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Highlight highlight;
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? left : right;
    }

    private boolean bounds() {
        if (mData == null) return false;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (ILineDataSet s : mData.getDataSets())
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                // The y range here always reaches zero, while the library fits its y axis to the
                // data's own minimum and maximum.
                minY = Math.min(minY, Math.min(0, e.getY()));
                maxY = Math.max(maxY, e.getY());
            }
        return minX <= maxX;
    }

    private float px(float x) {
        return 40 + (maxX == minX ? 0.5f : (x - minX) / (maxX - minX)) * (getWidth() - 80);
    }

    private float py(float y) {
        return getHeight() - 40 - (maxY == minY ? 0.5f : (y - minY) / (maxY - minY)) * (getHeight() - 80);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The legend, description, grid lines and both y axes are never drawn here, though the
        // library draws them when enabled.
        if (!bounds()) return;
        for (ILineDataSet s : mData.getDataSets()) {
            paint.setColor(s.getColor());
            paint.setStrokeWidth(s.getLineWidth() * getResources().getDisplayMetrics().density);
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                if (i > 0) {
                    Entry p = s.getEntryForIndex(i - 1);
                    canvas.drawLine(px(p.getX()), py(p.getY()), px(e.getX()), py(e.getY()), paint);
                }
                if (s.isDrawCirclesEnabled()) canvas.drawCircle(px(e.getX()), py(e.getY()), 6, paint);
            }
        }
        if (mXAxis.isEnabled() && !mData.getDataSets().isEmpty()) {
            paint.setColor(0xff666666);
            paint.setTextSize(24);
            paint.setTextAlign(Paint.Align.CENTER);
            ILineDataSet s = mData.getDataSets().get(0);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? 28 : getHeight() - 10;
            for (int i = 0; i < s.getEntryCount(); i++) {
                float x = s.getEntryForIndex(i).getX();
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x), px(x), y, paint);
            }
        }
        if (highlight != null && mMarker != null) mMarker.draw(canvas, px(highlight.getX()), py(highlight.getY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A tap counts only on finger-up and picks the entry nearest in x across all sets, whereas
        // the library also highlights while dragging.
        if (ev.getAction() == MotionEvent.ACTION_UP && bounds()) {
            performClick();
            Entry best = null;
            for (ILineDataSet s : mData.getDataSets())
                for (int i = 0; i < s.getEntryCount(); i++) {
                    Entry e = s.getEntryForIndex(i);
                    if (best == null || Math.abs(px(e.getX()) - ev.getX()) < Math.abs(px(best.getX()) - ev.getX())) best = e;
                }
            highlight = best == null ? null : new Highlight(best.getX(), best.getY());
            if (highlight != null && mMarker != null) mMarker.refreshContent(best, highlight);
            invalidate();
        }
        return true;
    }
}
