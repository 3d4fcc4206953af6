/*
 * Hides the soft keyboard for the activity's window.
 */
package com.hmc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    public static void hideSoftKeyboard(Activity activity) {
        View v = activity.getCurrentFocus();
        // With nothing focused the decor view supplies the token; either belongs to the same
        // window.
        if (v == null) v = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
