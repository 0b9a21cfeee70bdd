package com.drarorel.android.cnkimoble;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The articles on the shelf: cover, title, and the author with the journal and issue. In edit mode each row shows a check box; the map holds the positions checked.
 */
public class CnkiArticleListViewAdapter extends CnkiShelfListViewAdapter<CnkiArticleBean> {

    public CnkiArticleListViewAdapter(Context context, List<CnkiArticleBean> list) {
        super(context, list, 60, 80);
    }

    @Override
    protected void bind(ViewHolder holder, CnkiArticleBean bean) {
        holder.title.setText(bean.title);
        holder.detail.setText((bean.creator == null ? "" : bean.creator + "  ") + (bean.bookTitle == null ? "" : bean.bookTitle) + (bean.yearIssue == null ? "" : " " + bean.yearIssue));
        Glide.with(mContext).load(bean.photoUrl).into(holder.cover);
    }
}
