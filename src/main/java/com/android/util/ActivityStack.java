/*
 * Keeps one shared, ordered list of Activities that callers add and remove, and can finish all of
 * them at once.
 */
package com.android.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录打开着的 Activity。
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the stack.
     */
    public ArrayList<Activity> getAllActivity() {
        return mActivities;
    }

    public void finishAll() {
        // Loops over a copy so the list may change during finish() without breaking the loop; the
        // clear afterwards empties it whatever those calls did.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
