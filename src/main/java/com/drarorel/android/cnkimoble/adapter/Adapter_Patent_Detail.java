/*
 * Fills FourTextListAdapter rows from PatentBean objects. The parent owns the list and the rows
 * and calls bind once per position.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.PatentBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The patents of an inventor or applicant: title, inventor, applicant and publication date.
 */
public class Adapter_Patent_Detail extends FourTextListAdapter<PatentBean> {

    public Adapter_Patent_Detail(Context context, ArrayList<PatentBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, PatentBean bean) {
        // The lower-case bean fields, including the name as spelled, go through getValidText
        // before display.
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.tittle));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.inventor));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.applyPerson));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.openDate));
    }
}
