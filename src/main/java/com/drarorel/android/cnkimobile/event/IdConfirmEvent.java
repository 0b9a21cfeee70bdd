/*
 * Event whose only payload is a public flag that any holder can change, false by default.
 */
package com.drarorel.android.cnkimobile.event;

public class IdConfirmEvent {

    public boolean refresh;

}
