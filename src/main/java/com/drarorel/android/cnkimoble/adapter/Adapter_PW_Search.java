/*
 * Adapts Adapter_Property_PW_Search to callers that hold a selected index instead of the selected
 * text.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The literature types offered in the search popup, the one at the given position selected
 * (the first when the position is outside the list); shown like the property popup.
 */
public class Adapter_PW_Search extends Adapter_Property_PW_Search {

    public Adapter_PW_Search(Context context, List<String> list, int selectedIndex) {
        // The index is turned into the item text the parent expects. For example, index 2 of [A,
        // B, C] gives "C", while -1 or 3 gives null. An empty list gives null for any index.
        super(context, list, selectedIndex >= 0 && selectedIndex < list.size() ? list.get(selectedIndex) : null);
    }
}
