package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IBackPress
 * @Description 点击back键处理
 */

public interface IBackPress {
    /**
     * Returns true if the back press was handled here.
     */
    boolean onBackPress();
}
