/*
 * Single-method callback, onNoLocalBooks, taking no arguments and returning nothing.
 */
package com.drarorel.android.cnkimobile.library.re;

public interface OnNoLocalBooks {
    void onNoLocalBooks();
}
