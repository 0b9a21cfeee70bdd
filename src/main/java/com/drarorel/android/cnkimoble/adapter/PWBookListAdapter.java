/*
 * Passes its context and strings straight to Adapter_PopWindowString and adds nothing, so its rows
 * look and behave exactly like that adapter's rows.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The choices of a publication filter popup (years, types), one text a row; no divider under
 * the last row (Adapter_PopWindowString's rows).
 */
public class PWBookListAdapter extends Adapter_PopWindowString {

    public PWBookListAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
