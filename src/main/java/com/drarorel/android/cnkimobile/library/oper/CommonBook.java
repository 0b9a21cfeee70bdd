/*
 * Plain holder with public fields for a path, a count, info text and an id.
 */
package com.drarorel.android.cnkimobile.library.oper;

public class CommonBook {
    public String mPath;
    public int mUserNum;
    public String mInfo;
    public int id;
}
