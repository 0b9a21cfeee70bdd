/*
 * Adds a DownSearchPattern.SearchPattern to the shared list-item fields.
 */
package com.drarorel.android.cnkimoble.bean;

import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;

public class ThemeLiteraListItemBean extends BaseLiteraListItemBean {

    public DownSearchPattern.SearchPattern searchPatternBean;

}
