/*
 * Two flags that mark a note as deleted or as new.
 */
package com.drarorel.android.server.note;

public class NoteSyncProp {
public boolean deleted;
 public boolean isnew;
}
