// Stand-in for NiceRatingBar (not served): five drawn stars; with a listener set, touching picks 1-5 stars.
package com.kaelli.niceratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NiceRatingBar extends View {
    private static final int TOTAL = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float size = 20 * getResources().getDisplayMetrics().density, gap = size / 5;
    private float rating;
    private OnRatingChangedListener listener;

    public NiceRatingBar(Context context) {
        super(context);
    }

    /**
     * The XML attributes are ignored here, while the library reads the star count, images and
     * rating from them.
     */
    public NiceRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(TOTAL, rating));
        invalidate();
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (TOTAL * (size + gap)), widthMeasureSpec), resolveSize((int) size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < TOTAL; i++) {
            star.reset();
            float cx = i * (size + gap) + size / 2, cy = size / 2;
            for (int k = 0; k < 10; k++) {
                double a = Math.PI / 5 * k - Math.PI / 2;
                float r = k % 2 == 0 ? size / 2 : size / 5;
                float px = cx + (float) (r * Math.cos(a)), py = cy + (float) (r * Math.sin(a));
                if (k == 0) star.moveTo(px, py);
                else star.lineTo(px, py);
            }
            star.close();
            // With a rating of 2.6, three stars fill, since 2.5 ≤ 2.6. There are no half stars as
            // in the library.
            paint.setColor(i + 0.5f <= rating ? 0xffffb400 : 0xffdddddd);
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (listener == null) return super.onTouchEvent(e);
        float r = Math.max(1, Math.min(TOTAL, (int) (e.getX() / (size + gap)) + 1));
        if (r != rating) {
            setRating(r);
            listener.onRatingChanged(r);
        }
        if (e.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }
}
