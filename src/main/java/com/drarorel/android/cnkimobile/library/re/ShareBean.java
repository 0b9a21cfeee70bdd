package com.drarorel.android.cnkimobile.library.re;

import android.app.Activity;

/**
 * Plain holder for the data passed to a share action.
 */
public class ShareBean {
    public String id;
    public String text;
    public String image;
    public String type;
    public Activity activity;
}
