/*
 * Supplies a plain string as each row's title to PopupListAdapter. The parent builds the rows and
 * dividers.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

/**
 * The choices of a popup list, one text a row; no divider under the last row.
 */
public class Adapter_PopWindowString extends PopupListAdapter<String> {

    public Adapter_PopWindowString(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected void bindTitle(TextView title, String text) {
        // The text is shown exactly as it appears in the list.
        title.setText(text);
    }
}
