/*
 * Adds nothing to Adapter_Right_Layout. The constructor passes the context and the FilterBean list
 * straight to the parent.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.FilterBean;

import java.util.ArrayList;

/**
 * The group-by list at the right of the attention search results: names and hit counts, shown
 * like the right-hand filter list of the search results.
 */
public class Adapter_Attention_Right extends Adapter_Right_Layout {

    public Adapter_Attention_Right(Context context, ArrayList<FilterBean> list) {
        super(context, list);
    }
}
