/*
 * A subclass of Adapter_SearchLink that only passes its context and related word list to the
 * parent.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The related search words under the search box, shown like the search suggestions (the
 * search key marked in each word).
 */
public class Adapter_Search_Relative extends Adapter_SearchLink {

    public Adapter_Search_Relative(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
