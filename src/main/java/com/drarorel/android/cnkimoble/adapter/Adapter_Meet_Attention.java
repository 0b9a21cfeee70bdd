/*
 * Fills FourTextListAdapter rows from MeetBean objects. The parent keeps the list and calls bind
 * for each row shown.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The followed meetings: name, sponsor, city and dates.
 */
public class Adapter_Meet_Attention extends FourTextListAdapter<MeetBean> {

    public Adapter_Meet_Attention(Context context, ArrayList<MeetBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, MeetBean bean) {
        // The upper-case OData fields go through getValidText before display.
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.CONFERENCENAME));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.SPONSORUNIT));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.CITY));
        // Only the begin date is placed on the fourth line.
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.BEGINDATE));
    }
}
