/*
 * An empty class with no fields or methods.
 */
package com.drarorel.android.cnkimobile.search;

public class TranassResultListAdapter {
}
