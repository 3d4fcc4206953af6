/*
 * Static helpers that each build a fresh Toast, short or long, and keep it in mToast before
 * showing it.
 */
package com.obberex.nyncy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Replaced on every call; an earlier toast is not cancelled.
     */
    private static Toast mToast;

    /**
     * 显示提示语,短暂显示
     */
    public static void toastResponseMessage(Context context, String message) {
        // Created with empty text, and the real message is set afterwards.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        mToast.setText(message);
        mToast.show();
    }

    /**
     * 显示提示语,短暂显示
     */
    public static void toastResponseMessage(Context context, int errorCode) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Every branch, -2, -1 and any other code, sets the same text, so the code does not change
        // what is shown.
        switch (errorCode) {
            case -2:
                mToast.setText("error");
                mToast.show();
                break;

            case -1:
                mToast.setText("error");
                mToast.show();
                break;

            default:
                mToast.setText("error");
                mToast.show();
                break;
        }
    }

    /**
     * 短暂显示Toast提示(来自String)
     */
    public static void toast(Context context, String text) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        mToast.setText(text);
        // Null or empty text still builds the toast but does not show it.
        if (!TextUtils.isEmpty(text))
            mToast.show();
    }

    /**
     * 长时间显示Toast提示(来自String)
     */
    public static void longToast(Context context, String text) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        mToast.setText(text);
        mToast.show();
    }

}
