/*
 * Maps each ConferenceBean onto the four text lines of a FourTextListAdapter row. The parent owns
 * the list and the rows, and calls bind once per position.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.ConferenceBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The conferences of a series: name, society, venue and date.
 */
public class Adapter_Conference_Series_ListView extends FourTextListAdapter<ConferenceBean> {

    public Adapter_Conference_Series_ListView(Context context, ArrayList<ConferenceBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, ConferenceBean bean) {
        // All four values are passed through ODataFieldValueUtil.getValidText, the same as in the
        // other four-text adapters.
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.ConferenceName));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.SocietyName));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.ConferenceVenue));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.ConferenceDate));
    }
}
