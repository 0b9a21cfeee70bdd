/*
 * Declares an empty abstract subtype of AbsClassSync, adding no members.
 */
package com.drarorel.android.server.bookclass;

public abstract class AbsSyncClassDb extends AbsClassSync {
}
