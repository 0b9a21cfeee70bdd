/*
 * Holds the three int codes for a share item's download state: downloaded (1), not downloaded (2)
 * and other (3), plus a runtime-retained marker annotation.
 */
package com.drarorel.android.cnkimobile.library.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


public class ShareTypeStatus {


    /**
     * 已下载
     */
    public static final int DOWNLOAD = 1;
    /**
     * 未下载
     */
    public static final int UNDOWNLOAD = 2;
    /**
     * 其他
     */
    public static final int NON = 3;

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ShareDOWNStatus {
    }

}
