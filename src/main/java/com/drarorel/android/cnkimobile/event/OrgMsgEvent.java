/*
 * Event that carries one flag, read back through isHas.
 */
package com.drarorel.android.cnkimobile.event;

public class OrgMsgEvent {

    private boolean hasOrgMsg;

    public OrgMsgEvent(boolean has) {
        hasOrgMsg = has;
    }

    public boolean isHas() {
        return hasOrgMsg;
    }
}
