/*
 * Keeps one process-wide list of live activities so all can be finished at once.
 */
package com.hmc.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskManager {
    private static final ActivityTaskManager INSTANCE = new ActivityTaskManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void closeAllActivity() {
        // Iterates a copy so the list can change during the loop; clearing afterwards means later
        // removeActivity calls simply find nothing.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
