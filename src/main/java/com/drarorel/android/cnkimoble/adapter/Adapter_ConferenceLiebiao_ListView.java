/*
 * Maps each ConferenceListBean onto the four text views of a FourTextListAdapter row. The parent
 * holds the list and builds the rows, and it calls bind for each one.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.ConferenceListBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The papers of a conference: title, author, conference and date.
 */
public class Adapter_ConferenceLiebiao_ListView extends FourTextListAdapter<ConferenceListBean> {

    public Adapter_ConferenceLiebiao_ListView(Context context, ArrayList<ConferenceListBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, ConferenceListBean bean) {
        // Every field goes through ODataFieldValueUtil.getValidText before it is shown, so no raw
        // OData value is put in a view directly.
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.Title));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.Creator));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.ConferenceName));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.Date));
    }
}
