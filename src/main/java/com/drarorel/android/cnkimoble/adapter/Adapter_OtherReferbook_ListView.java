/*
 * Maps each OtherReferbookBean onto the four text lines of a FourTextListAdapter row. The parent
 * keeps the list and row views and calls bind per position.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * Entries of other reference books with the same lemma: lemma, book title, publisher and year.
 */
public class Adapter_OtherReferbook_ListView extends FourTextListAdapter<OtherReferbookBean> {

    public Adapter_OtherReferbook_ListView(Context context, ArrayList<OtherReferbookBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, OtherReferbookBean bean) {
        // The title line shows the lemma and the creator line shows the book title. Each value is
        // run through getValidText first.
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.Lemma));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.BookTitle));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.Publisher));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.PublishedYear));
    }
}
