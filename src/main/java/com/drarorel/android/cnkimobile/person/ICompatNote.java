/*
 * Gives the book profile folders of the current and original accounts, and copies from one to the
 * other.
 */
package com.drarorel.android.cnkimobile.person;

public interface ICompatNote {
    void moveBookProfile();
    String getUserBookProfileDir();
    String getOriginalBookProfileDir();
}
