/*
 * Base event type; its render hook does nothing unless overridden.
 */
package com.android.app.event;

public class AbstractEvent {

	public void render() {
		
	}
	
}
