/*
 * Contract for showing whether a scholar header is claimed.
 */
package com.drarorel.android.cnkimobile.person.achieve;

import android.view.View;

public interface ScholarHeadHolder {
    void setClainmStatus(View view, boolean isClaimed);
}
