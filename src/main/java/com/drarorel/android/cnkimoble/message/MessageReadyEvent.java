/*
 * An empty marker type; its class is all it carries.
 */
package com.drarorel.android.cnkimoble.message;

public class MessageReadyEvent {

}
