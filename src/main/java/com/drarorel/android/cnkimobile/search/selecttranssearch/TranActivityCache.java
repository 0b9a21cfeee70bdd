/*
 * Keeps, for each Activity, the latest ActionMode and ActionMode.Callback seen for it, so the two
 * can be used together later. Each put method finds the cell whose weakly held activity is the
 * same instance, or creates and adds one. It then replaces only its own field and returns the
 * cell. Cells are matched by reference, and cells whose activity has been collected are skipped
 * but not removed.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.app.Activity;
import android.view.ActionMode;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TranActivityCache {
    /**
     * ActivityCell does not override equals or hashCode, so the set holds cells by identity.
     */
    private Set<ActivityCell> mCache;

    public TranActivityCache() {
        mCache = new HashSet<>();
    }

    /**
     * Updating an existing cell keeps its callback, so a mode and a callback stored in either
     * order end up in the same cell.
     */
    public ActivityCell putActionMode(Activity activity, ActionMode oriActionMode) {
        ActivityCell activityCell = getActivity(activity);
        if (activityCell == null) {
            activityCell = new ActivityCell();
            activityCell.mActivity = new WeakReference<Activity>(activity);
            activityCell.mActionMode = oriActionMode;
            mCache.add(activityCell);
        } else {
            activityCell.mActionMode = oriActionMode;
        }
        return activityCell;
    }

    public ActivityCell putActionModeCallBack(Activity activity, ActionMode.Callback callback) {
        ActivityCell activityCell = getActivity(activity);
        if (activityCell == null) {
            activityCell = new ActivityCell();
            activityCell.mActivity = new WeakReference<Activity>(activity);
            activityCell.mCallBack = callback;
            mCache.add(activityCell);
        } else {
            activityCell.mCallBack = callback;
        }
        return activityCell;
    }

    /**
     * Linear scan. Null elements are removed, and cells with a cleared reference are skipped. A
     * cell created for a null activity is never matched, so each null put adds a new cell.
     */
    private ActivityCell getActivity(Activity activity) {
        if (mCache == null || mCache.size() == 0) {
            return null;
        }
        for (Iterator<ActivityCell> iter = mCache.iterator(); iter.hasNext(); ) {
            ActivityCell element = iter.next();
            if (element == null) {
                iter.remove();
                continue;
            }
            if (element.mActivity == null || element.mActivity.get() == null) {
                continue;
            }
            if (element.mActivity.get() == activity) {
                return element;
            }
        }
        return null;
    }

    /**
     * Plain holder with public fields; mActivity is weak so that cached cells do not keep
     * activities alive.
     */
    public static class ActivityCell {
        public WeakReference<Activity> mActivity;
        public ActionMode mActionMode;
        public ActionMode.Callback mCallBack;
    }
}
