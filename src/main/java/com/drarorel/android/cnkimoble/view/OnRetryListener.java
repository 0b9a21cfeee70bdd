/*
 * Single no-argument callback interface; implementers supply what retry does.
 */
package com.drarorel.android.cnkimoble.view;

public interface OnRetryListener {
    void retry();
}
