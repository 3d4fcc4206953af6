/*
 * Detects rapid repeat clicks using state shared across all callers.
 */
package com.hmc.utils;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

public class XClickUtil {
    private static final long INTERVAL = 500;
    private static WeakReference<View> lastView = new WeakReference<>(null);
    private static long lastTime;

    /** True when the same view is clicked again within INTERVAL ms. */
    public static boolean isFastDoubleClick(View v) {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastView.get() == v && now - lastTime < INTERVAL;
        // Every call records itself, so with clicks at 0, 300 and 600 ms the second and third are
        // both fast; the weak reference lets the view be collected.
        lastView = new WeakReference<>(v);
        lastTime = now;
        return fast;
    }
}
