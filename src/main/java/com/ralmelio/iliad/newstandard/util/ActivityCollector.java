package com.ralmelio.iliad.newstandard.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存在的Activity。Activity在onCreate中addActivity，在onDestroy中removeActivity
 */
public class ActivityCollector {
    /**
     * Kept in order of addition, newest last, so getActivity scans backwards. Guarded by the class
     * lock that the synchronized methods take.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * Whether an activity of exactly this class is alive.
     */
    public static boolean isActivityExist(Class<? extends Activity> clazz) {
        // Not synchronized itself; getActivity takes the lock.
        return getActivity(clazz) != null;
    }

    /**
     * The most recently added live activity of exactly this class, or null.
     */
    public static synchronized <T extends Activity> T getActivity(Class<T> clazz) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i);
            // Exact class match, so subclasses of clazz are not found.
            if (activity.getClass() == clazz) {
                return clazz.cast(activity);
            }
        }
        return null;
    }
}
