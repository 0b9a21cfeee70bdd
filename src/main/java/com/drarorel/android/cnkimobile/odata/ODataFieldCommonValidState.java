/*
 * Int codes for the combined validity state; the list adapter tests for the text "2".
 */
package com.drarorel.android.cnkimobile.odata;

public interface ODataFieldCommonValidState {
    /**引证状态是否全部是被引关系有效*/
    int not_all_valid = -2;
    int all_valid = 2;
}
