/*
 * Reads screen size in pixels and the theme's action bar height.
 */
package com.hmc.utils;

import android.app.Activity;
import android.util.TypedValue;

public class DeviceInfo {

    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the theme's actionBarSize dimension to pixels for this display; themes
            // without it give 0.
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getScreenWidth(Activity activity) {
        // Pixels of the current display metrics, which follow the current orientation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
