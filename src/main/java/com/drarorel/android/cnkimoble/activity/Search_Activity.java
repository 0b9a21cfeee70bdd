/*
 * Gives code that reads these values from its host a fixed answer from a SearchActivity subclass.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.search.SearchActivity;

/**
 * The literature search screen under its older name: the screen is SearchActivity; this name
 * keeps what the older search fragments read from their host. The new screen chooses the
 * literature type by key rather than by a tab index, so the tab index and the property index
 * they ask for are both the first (all types, title).
 */
public class Search_Activity extends SearchActivity {

    /**
     * The field is public and writable, and nothing here ever resets it to 0.
     */
    public int mPropertyIndex = 0;

    public int getScrollTabIndex() {
        // The result is always 0, whatever type the screen shows.
        return 0;
    }
}
