/*
 * Declares no members; it is an empty abstract base class.
 */
package com.drarorel.android.cnkimobile.search;

public abstract class AbsSearchReultTranassHandle {
}
