/*
 * Plain data row for one favorite entry, with a selection flag that starts false.
 */
package com.drarorel.android.cnkimobile.library.re;

public final class FavoriteCell {
    public String fileid,title,odatatype,time,source,author;
    public int id;
    public boolean selected = false;
}
