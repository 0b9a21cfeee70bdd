/*
 * Fills FourTextListAdapter rows from NewsPaperListBean objects. The parent owns the list and the
 * row views and calls bind once per row.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.NewsPaperListBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The articles of a newspaper: title, author, newspaper and date.
 */
public class Adapter_NewsPaper_Content_ListView extends FourTextListAdapter<NewsPaperListBean> {

    public Adapter_NewsPaper_Content_ListView(Context context, ArrayList<NewsPaperListBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, NewsPaperListBean bean) {
        // Each value passes through getValidText before it reaches a TextView.
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.Title));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.Creator));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.NewsPaperTitle));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.UpdateDate));
    }
}
