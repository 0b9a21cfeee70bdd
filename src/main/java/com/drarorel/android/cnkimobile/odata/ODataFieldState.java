/*
 * Per-field counterpart of the combined codes, using -1 and 1 instead of -2 and 2.
 */
package com.drarorel.android.cnkimobile.odata;

public interface ODataFieldState {
    /**字段是否有效*/
    int invalid = -1;
    int valid = 1;
}
