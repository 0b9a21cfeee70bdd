/*
 * Lets subclasses supply data loaders for each account state. startGetUserData runs getLoginedData
 * when logged in and getVisitorData in every other state.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.activity.MainActivity;

public abstract class CommonUserDataGetManager {

    public abstract void getLoginedData();

    public abstract void getVisitorData();

    public abstract void getOutlineData();

    public void startGetUserData() {
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            getLoginedData();
        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            getVisitorData();
        } else {
            getVisitorData();
        }
    }
}
