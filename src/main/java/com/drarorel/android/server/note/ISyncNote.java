/*
 * Single entry point for starting a note sync run.
 */
package com.drarorel.android.server.note;

public interface ISyncNote {
    public void syncNote();
}
