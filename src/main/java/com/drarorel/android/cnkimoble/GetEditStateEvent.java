package com.drarorel.android.cnkimoble;

/**
 * Posted (sticky) when a shelf page starts and wants to know whether the shelf is in edit mode.
 */
public class GetEditStateEvent {
}
