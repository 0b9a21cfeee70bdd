/*
 * A subclass of Adapter_SearchLink that only passes its context and word list straight to the
 * parent.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The search history and hot words of the search screen, one word a row, shown like the search
 * suggestions.
 */
public class Adapter_Search_LV extends Adapter_SearchLink {

    public Adapter_Search_LV(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
