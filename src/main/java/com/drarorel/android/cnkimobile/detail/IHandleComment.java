/*
 * One callback for a detail screen to handle a comment action.
 */
package com.drarorel.android.cnkimobile.detail;

public interface IHandleComment {

    void onCommnet();
}
