/*
 * Empty marker event; subscribers react to its type alone.
 */
package com.drarorel.android.cnkimobile.event;

public class RestartEvent {

}
