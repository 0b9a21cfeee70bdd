/*
 * Maps each ForeignJournalContentsBean onto the rows of FourTextListAdapter. Only three of the
 * four lines are used.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;

import com.drarorel.android.cnkimoble.bean.ForeignJournalContentsBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The contents of a foreign journal issue: title, authors and pages.
 */
public class Adapter_ForeignJournal_Contents extends FourTextListAdapter<ForeignJournalContentsBean> {

    public Adapter_ForeignJournal_Contents(Context context, ArrayList<ForeignJournalContentsBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, ForeignJournalContentsBean bean) {
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.Title));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.Creator));
        // The source line shows the page range.
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.PAGES));
        // There is no fourth value, so the issue view is removed from the layout instead of being
        // left blank.
        holder.issue.setVisibility(View.GONE);
    }
}
