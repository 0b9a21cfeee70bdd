/*
 * Signal event with no data; its constructor does nothing.
 */
package com.drarorel.android.cnkimobile.event;

public class RelateAccountUpdateEvent {

    public RelateAccountUpdateEvent() {

    }
}
