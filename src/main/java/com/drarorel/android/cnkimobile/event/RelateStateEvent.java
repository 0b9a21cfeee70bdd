/*
 * Event that carries one related flag in a public, mutable field.
 */
package com.drarorel.android.cnkimobile.event;

public class RelateStateEvent {
    public boolean isRelated;

    public RelateStateEvent(boolean isRelated) {
        this.isRelated = isRelated;
    }
}
