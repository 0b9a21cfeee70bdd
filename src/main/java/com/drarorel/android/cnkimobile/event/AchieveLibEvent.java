/*
 * Signal event with no data; the constructor leaves the isLogin field false.
 */
package com.drarorel.android.cnkimobile.event;

public class AchieveLibEvent {
    private boolean isLogin;

    public AchieveLibEvent(){
    }
}
