/*
 * Value object carrying which reader finished, as one of the CAJ, EPUB or HTML codes.
 */
package com.drarorel.android.cnkimobile.library.re;

public class ReadActivityFinish {
    public static final int CAJ = 1;
    public static final int EPUB = 2;
    public static final int HTML = 3;

    public int iActivity;

    public ReadActivityFinish(int iActivity) {
        this.iActivity = iActivity;
    }
}
