/*
 * Logs any object at error or info level under the fixed ALog tag; null prints as null.
 */
package com.hmc.utils;

import android.util.Log;

public class ALog {
    private static final String TAG = "ALog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
