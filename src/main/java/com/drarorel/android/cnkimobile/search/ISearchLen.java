/*
 * Reports the page length and start offset used for paged search requests.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName ISearchLen
 */

public interface ISearchLen {

    int getLen();
    int getStart();
}
