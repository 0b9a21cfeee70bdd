package com.drarorel.android.cnkimobile.tts;

/**
 * Marks the speech classes whose messages go to the main thread's handler.
 */
public interface MainHandlerConstant {
}
