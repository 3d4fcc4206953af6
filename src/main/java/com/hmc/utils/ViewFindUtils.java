/*
 * Finds views with the result cast to the caller's type; a wrong type throws at the assignment,
 * and a missing id gives null.
 */
package com.hmc.utils;

import android.app.Activity;
import android.view.View;

@SuppressWarnings("unchecked")
public class ViewFindUtils {

    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
