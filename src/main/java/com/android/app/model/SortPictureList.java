/*
 * Orders file paths newest first by last-modified time; a missing file reads as 0 and so sorts
 * last.
 */
package com.android.app.model;

import java.io.File;
import java.util.Comparator;

/**
 * 图片路径按文件修改时间排序，新的在前。
 */
public class SortPictureList implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        long l = new File(lhs).lastModified();
        long r = new File(rhs).lastModified();
        return l == r ? 0 : (l > r ? -1 : 1);
    }
}
