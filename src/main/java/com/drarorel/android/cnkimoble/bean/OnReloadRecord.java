package com.drarorel.android.cnkimoble.bean;

/**
 * Event posted when the search history changed and the record list must be loaded again.
 */
public class OnReloadRecord {
}
