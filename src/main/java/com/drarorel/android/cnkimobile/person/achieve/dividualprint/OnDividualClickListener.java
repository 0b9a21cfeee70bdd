/*
 * Callback for clicks on an individual print item, passing a type.
 */
package com.drarorel.android.cnkimobile.person.achieve.dividualprint;

public interface OnDividualClickListener {
    void onDividualClickListener(int type);
}
