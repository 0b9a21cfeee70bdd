/*
 * A sort option that reports whether it is the default sort.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName ISortCell
 */

public interface ISortCell {
    boolean defaultSort();
}
