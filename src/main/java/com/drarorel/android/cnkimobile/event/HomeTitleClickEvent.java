/*
 * Event that carries one code string, unchanged from construction.
 */
package com.drarorel.android.cnkimobile.event;

public class HomeTitleClickEvent {
    private String mStrCode;

    public HomeTitleClickEvent(String code) {
        mStrCode = code;
    }

    public String getCode() {
        return mStrCode;
    }
}
