/*
 * Event that carries one flag, read back through isHas.
 */
package com.drarorel.android.cnkimobile.event;

public class StaMsgEvent {

    private boolean hasStaMsg;

    public StaMsgEvent(boolean has) {
        hasStaMsg = has;
    }

    public boolean isHas() {
        return hasStaMsg;
    }
}
