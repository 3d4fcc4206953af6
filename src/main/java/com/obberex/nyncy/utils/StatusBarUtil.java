/*
 * Sets the status bar color and chooses light or dark status bar icons by toggling one system UI
 * flag.
 */
package com.obberex.nyncy.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与文字颜色
 */
public class StatusBarUtil {

    public static void setStatusBarColorAndStatusBarMode(Activity activity, int color, boolean whiteText) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes and the other visibility flags are kept: whiteText
        // clears the bit for light icons, false sets it for dark icons.
        decor.setSystemUiVisibility(whiteText ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
