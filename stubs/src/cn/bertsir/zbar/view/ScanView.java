// Stand-in for the zbar scanner (not served): draws the scan frame corners and a scan line.
package cn.bertsir.zbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScanView extends View {
    private final Paint paint = new Paint();
    private int cornerColor = 0xff00ff00, lineColor = 0xff00ff00, cornerWidth = 10;

    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
    }

    public void setCornerColor(int color) {
        cornerColor = color;
        invalidate();
    }

    /**
     * This and setType() and setScanLineStyle() have empty bodies in this stub, so onDraw() keeps
     * the scan line fixed across the middle of the frame, while the library's view moves it.
     */
    public void setLineSpeed(int speed) {
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setCornerWidth(int width) {
        cornerWidth = width;
        invalidate();
    }

    public void setScanLineStyle(int style) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s = Math.min(getWidth(), getHeight()) * 2 / 3, l = (getWidth() - s) / 2, t = (getHeight() - s) / 2, c = s / 8;
        paint.setColor(cornerColor);
        int[][] corners = {{l, t, 1, 1}, {l + s, t, -1, 1}, {l, t + s, 1, -1}, {l + s, t + s, -1, -1}};
        for (int[] k : corners) {
            canvas.drawRect(Math.min(k[0], k[0] + k[2] * c), Math.min(k[1], k[1] + k[3] * cornerWidth), Math.max(k[0], k[0] + k[2] * c), Math.max(k[1], k[1] + k[3] * cornerWidth), paint);
            canvas.drawRect(Math.min(k[0], k[0] + k[2] * cornerWidth), Math.min(k[1], k[1] + k[3] * c), Math.max(k[0], k[0] + k[2] * cornerWidth), Math.max(k[1], k[1] + k[3] * c), paint);
        }
        paint.setColor(lineColor);
        canvas.drawRect(l, t + s / 2f - 2, l + s, t + s / 2f + 2, paint);
    }
}
